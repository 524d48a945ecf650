/*
 * Holds one navigation menu entry as seven strings that the constructor fills and plain getters
 * and setters expose, with no checks or conversions.
 */
package com.ixnolix.model;

public class NavigationMenuItem {

    private String menuItemName;

    private String menuItemIcon;

    private String menuItemType;

    /**
     * The flag is a String rather than a boolean, so callers must compare its text; its getter is
     * isWebview() and its setter is setIsWebview().
     */
    private String isWebview;

    private String webviewUrl;

    private String menuIdentifier;

    /**
     * Order is stored as text, so if entries are sorted on it as strings, "10" sorts before "9"
     * unless callers parse it first.
     */
    private String menuItemOrder;

    /**
     * Arguments map in order to the fields, with menu_icon going to menuItemIcon; nulls are stored
     * as given.
     */
    public NavigationMenuItem(String menu_item_name, String menu_icon, String menu_item_type, String is_webview, String webview_url, String menu_identifier, String menu_item_order) {
        this.menuItemName = menu_item_name;
        this.menuItemIcon = menu_icon;
        this.menuItemType = menu_item_type;
        this.isWebview = is_webview;
        this.webviewUrl = webview_url;
        this.menuIdentifier = menu_identifier;
        this.menuItemOrder = menu_item_order;
    }

    public String getMenuItemOrder() {
        return menuItemOrder;
    }

    public void setMenuItemOrder(String menuItemOrder) {
        this.menuItemOrder = menuItemOrder;
    }

    public String getMenuItemIcon() {
        return menuItemIcon;
    }

    public void setMenuItemIcon(String menuItemIcon) {
        this.menuItemIcon = menuItemIcon;
    }

    public String getMenuItemName() {
        return menuItemName;
    }

    public void setMenuItemName(String menuItemName) {
        this.menuItemName = menuItemName;
    }

    public String isWebview() {
        return isWebview;
    }

    public String getMenuItemType() {
        return menuItemType;
    }

    public void setMenuItemType(String menuItemType) {
        this.menuItemType = menuItemType;
    }

    public String getWebviewUrl() {
        return webviewUrl;
    }

    public void setWebviewUrl(String webviewUrl) {
        this.webviewUrl = webviewUrl;
    }

    public String getMenuIdentifier() {
        return menuIdentifier;
    }

    public void setMenuIdentifier(String menuIdentifier) {
        this.menuIdentifier = menuIdentifier;
    }

    public void setIsWebview(String isWebview) {
        this.isWebview = isWebview;
    }
}

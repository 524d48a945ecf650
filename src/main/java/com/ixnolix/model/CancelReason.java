package com.ixnolix.model;

/**
 * A cancellation reason from the setup-service reply; isSelected is the dialog's selection.
 */
public class CancelReason {
    public String id_reason;
    public String title;
    public boolean isSelected = false;

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return isSelected;
    }
}

package com.ixnolix.listener;

/**
 * Generic callback for support screen
 */

public interface SupportRecyclerListner {

    /**
     * Called with the position of the item that was clicked.
     */
    public void onClickedItem(int position);
}

package com.ixnolix.utils;

/**
 * Told the position of the cancellation reason that was tapped.
 */
public interface CancelReasonSelectionListner {
    void cancelRequestResonSelectedListner(int position);
}

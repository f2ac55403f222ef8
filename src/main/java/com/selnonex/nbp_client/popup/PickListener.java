package com.selnonex.nbp_client.popup;

/**
 * Told which row of an ActionPopup was tapped.
 */
public interface PickListener {
    void onPickAction(ActionPopup popup, int position);
}

package com.quavavex.jremote.Fragments;

/**
 * Callbacks from a server list for each item's button and for the add button.
 */
public interface IServerListCallbacks {
    /**
     * User pressed the button of a server item
     * @param position position of the server in the list
     */
    void onServerItemButtonClicked(int position);

    /**
     * User pressed add button
     */
    void onAddServerClicked();

}

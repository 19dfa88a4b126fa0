package com.quavavex.jremote.Fragments;

public interface IServerListCallbacks {
    /**
     * User pressed the button of a server item
     * @param serverID server ID
     */
    void onServerItemButtonClicked(int serverID);

    /**
     * User pressed add button
     */
    void onAddServerClicked();

}

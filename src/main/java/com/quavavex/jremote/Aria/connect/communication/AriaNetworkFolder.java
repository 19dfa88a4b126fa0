package com.quavavex.jremote.Aria.connect.communication;

/**
 * A folder, share or computer on or seen by the Aria: the name shown and the path the server knows it by.
 */
public class AriaNetworkFolder {
    String name;
    String path;

    public AriaNetworkFolder() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

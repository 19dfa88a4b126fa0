/*
 * Mutable holder for a server's name, one AriaHardDrive and its AriaServerType, filled through
 * setters. Each field stays null until its setter is called, and nothing here checks the three
 * values against each other.
 */
package com.quavavex.jremote.Aria.connect.communication;

public class AriaServerProperties {
    String name;
    AriaHardDrive hdd;
    AriaServerType type;

    public AriaServerProperties() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AriaHardDrive getHdd() {
        return hdd;
    }

    public void setHdd(AriaHardDrive hdd) {
        this.hdd = hdd;
    }

    public AriaServerType getType() {
        return type;
    }

    public void setType(AriaServerType type) {
        this.type = type;
    }
}

/*
 * Methods an activity implements to show a current title, a zone view and an item's metadata.
 */
package com.quavavex.jremote.Activities;

public interface INowPlayingActivity {
    public abstract void setCurrentTitle(String trackName, String album);
    public abstract void showZoneActivity();
    public abstract void showMetaData(int itemID);
}

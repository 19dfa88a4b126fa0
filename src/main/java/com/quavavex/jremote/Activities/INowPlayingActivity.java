package com.quavavex.jremote.Activities;

public interface INowPlayingActivity {
    public abstract void setCurrentTitle(String zone, String title);
    public abstract void showZoneActivity();
    public abstract void showMetaData(int index);
}

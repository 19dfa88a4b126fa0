package com.quavavex.jremote.Aria.connect.communication;

/**
 * CD ripper settings: format 0 = FLAC, 1 = WAVE, 2 = Apple Lossless; path "*" = the Aria itself.
 */
public class AriaRipperSettings {
    int format;
    String path = "";

    public AriaRipperSettings() {

    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

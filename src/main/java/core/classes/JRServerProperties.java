/*
 * Holds server properties: image scale factors as float and int, a numeric and a full version, a
 * remote-connection flag, an app path, and whether device output can be changed. That last flag
 * has no setter of its own. setMcVersion turns it on for versions below 18; otherwise it keeps its
 * false default.
 */
package core.classes;

public class JRServerProperties {
    float imageScaleFactorFloat;
    int imageScaleFactor;
    int mcVersion;
    String mcVersionFull;
    boolean remoteConnection;
    boolean canChangeDeviceOutput;
    String appPath;

    public float getImageScaleFactorFloat() {
        return imageScaleFactorFloat;
    }

    public void setImageScaleFactorFloat(float imageScaleFactorFloat) {
        this.imageScaleFactorFloat = imageScaleFactorFloat;
    }

    public int getImageScaleFactor() {
        return imageScaleFactor;
    }

    public void setImageScaleFactor(int imageScaleFactor) {
        this.imageScaleFactor = imageScaleFactor;
    }

    public int getMcVersion() {
        return mcVersion;
    }

    public void setMcVersion(int mcVersion) {
        this.mcVersion = mcVersion;
        // The flag is only ever raised here, never cleared, so setting 17 and then 20 leaves it
        // true. Versions 18 and up leave whatever value was there before.
        if (this.mcVersion < 18) this.canChangeDeviceOutput = true;
    }

    public String getMcVersionFull() {
        return mcVersionFull;
    }

    public void setMcVersionFull(String mcVersionFull) {
        this.mcVersionFull = mcVersionFull;
    }

    public boolean isRemoteConnection() {
        return remoteConnection;
    }

    public void setRemoteConnection(boolean remoteConnection) {
        this.remoteConnection = remoteConnection;
    }

    public boolean canChangeDeviceOutput() {
        return this.canChangeDeviceOutput;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }
}

/*
 * Describes one playback device by a fixed id and a name, with a plugin string and a flag telling
 * whether the device is reached only through that plugin.
 */
package core.classes;

public class PlayBackDevice {
    private int id;
    private String name;
    /**
     * Empty until setPlugin is called; isPluginOnly starts false.
     */
    private String plugin = "";
    private boolean isPluginOnly;

    public PlayBackDevice(int id, String name) {
        this.id = id;
        // A null name is stored as the empty string.
        this.name = name == null ? "" : name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlugin() {
        return plugin;
    }

    public void setPlugin(String plugin) {
        this.plugin = plugin;
    }

    public boolean isPluginOnly() {
        return isPluginOnly;
    }

    public void setIsPluginOnly(boolean isPluginOnly) {
        this.isPluginOnly = isPluginOnly;
    }
}

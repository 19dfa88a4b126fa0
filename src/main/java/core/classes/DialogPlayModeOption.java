/*
 * Dialog option with a name and an icon resource that also carries the PlayMode it stands for,
 * read back through getMode.
 */
package core.classes;

public class DialogPlayModeOption extends DialogOption {
    private PlayMode mode;
    public DialogPlayModeOption(String name, int iconResource,PlayMode mode) {
        super(name, iconResource);
        this.mode = mode;

    }
    public PlayMode getMode(){
        return this.mode;
    }
}

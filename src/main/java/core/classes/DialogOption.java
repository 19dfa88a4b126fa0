/*
 * Holds the name and icon resource of one dialog option.
 */
package core.classes;

public class DialogOption {
    private String name;
    private int iconResource;

    public DialogOption(String name, int iconResource) {
        this.name = name;
        this.iconResource = iconResource;
    }

    public String getName() {
        return name;
    }

    public int getIconResource() {
        return iconResource;
    }
}

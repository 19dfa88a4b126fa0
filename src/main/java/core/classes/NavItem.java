/*
 * Navigation entry with an id, a display name, header and separator flags, icon resource ids for
 * normal and selected states, and a content type.
 */
package core.classes;

public class NavItem {


    boolean isHeader;
    boolean isSeparator;
    int itemID;
    /**
     * Both constructors overwrite this empty default, so passing a null name stores null.
     */
    String name = "";

    int IconBitmapId;

    int IconBitmapSelectedId;

    QuavaVexContentType navType;

    /**
     * Leaves navType null and both icon ids at 0 until their setters run.
     */
    public NavItem(int id, String name) {
        this.itemID = id;
        this.name = name;
    }

    /**
     * Same as the two-argument form, but also sets the content type.
     */
    public NavItem(int id, String name, QuavaVexContentType itemType) {
        this.itemID = id;
        this.name = name;
        this.navType = itemType;
    }


    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public boolean isSeparator() {
        return isSeparator;
    }

    public void setSeparator(boolean separator) {
        isSeparator = separator;
    }

    public int getItemID() {
        return itemID;
    }

    public String getName() {
        return name;
    }

    public int getIconBitmapId() {
        return IconBitmapId;
    }

    public void setIconBitmapId(int iconBitmapId) {
        IconBitmapId = iconBitmapId;
    }
    public int getIconBitmapSelectedId() {
        return IconBitmapSelectedId;
    }

    public void setIconBitmapSelectedId(int iconBitmapSelectedId) {
        IconBitmapSelectedId = iconBitmapSelectedId;
    }
    public QuavaVexContentType getNavType() {
        return navType;
    }

    public void setNavType(QuavaVexContentType navType) {
        this.navType = navType;
    }
}

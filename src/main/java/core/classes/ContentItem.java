/*
 * A named, numbered list entry with its list position and image resource. setName maps null to "",
 * so the name is never null, and getSortName can test and index it directly.
 */
package core.classes;

public class ContentItem {
    private int id;
    private String name = "";
    private int listIndex;
    private int imageResourceId;

    public ContentItem() {
    }

    public ContentItem(String name, int id) {
        setName(name);
        this.id = id;
    }

    /**
     * Copies name, id, list index and image resource into a new ContentItemDetailed.
     */
    public static ContentItemDetailed toContentItemDetailed(ContentItem item) {
        ContentItemDetailed detailed = new ContentItemDetailed(item.getName(), item.getId());
        detailed.setListIndex(item.getListIndex());
        detailed.setImageResourceId(item.getImageResourceId());
        return detailed;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public int getListIndex() {
        return listIndex;
    }

    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }

    /**
     * The letter the item is listed under: the upper-cased first letter of the name, '#' otherwise
     */
    public Character getSortName() {
        // For example, "abba" gives 'A', while "2Pac" and "" both give '#'. Any Unicode letter
        // counts, not only Latin ones.
        if (name.isEmpty() || !Character.isLetter(name.charAt(0)))
            return '#';
        return Character.toUpperCase(name.charAt(0));
    }
}

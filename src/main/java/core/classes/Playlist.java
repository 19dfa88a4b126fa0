/*
 * One node of a playlist tree. Each node holds its id, name, path, node type and depth level, and
 * keeps its children in a list that AddChild appends to and getChildList exposes.
 */
package core.classes;

import java.util.ArrayList;
import java.util.List;

public class Playlist {
    private int id;
    private String name = "";
    private String path = "";
    /**
     * A new node counts as a plain playlist until setType says otherwise.
     */
    private PlaylistNodeType type = PlaylistNodeType.Playlist;
    /**
     * The depth is not computed here; whoever builds the tree sets it.
     */
    private int level;
    /**
     * getChildList returns this list itself, so changes made through it change the tree.
     */
    private List<Playlist> childList = new ArrayList<>();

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
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public PlaylistNodeType getType() {
        return type;
    }

    public void setType(PlaylistNodeType type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Appends without any duplicate check and records no parent link, so adding the same node
     * twice lists it twice.
     */
    public void AddChild(Playlist child) {
        childList.add(child);
    }

    public List<Playlist> getChildList() {
        return childList;
    }
}

/*
 * SAX handler that builds a playlist tree from a flat list of Items whose backslash-separated
 * paths encode nesting. When an Item closes, a group is stored by path with its depth. A playlist
 * without a backslash becomes a root list, and a nested playlist is attached to its parent group
 * if that group has already been seen. endDocument then nests groups inside their parent groups,
 * deepest paths first. It publishes the remaining groups and then the root playlists to the
 * response.
 */
package core.download.parsers;

import core.classes.Playlist;
import core.classes.PlaylistNodeType;
import core.download.reponse.PlaylistTreeResponse;
import core.util.Convert;
import core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PlayListTreeParser extends DefaultHandler {


    private String path;

    PlaylistTreeResponse response;
    Playlist currentItem;

    String currentField;
    StringBuilder currentValue = new StringBuilder();



    /**
     * Keyed by full path and sorted, so a parent path such as "A" sorts before its children such
     * as "A\B".
     */
    TreeMap<String,Playlist> playlistGroups;
    List<Playlist>rootLists;

    public PlayListTreeParser(PlaylistTreeResponse response) {
        this.response = response;
        playlistGroups = new TreeMap<>();
        rootLists = new ArrayList<>();

    }


    @Override
    public void endDocument() throws SAXException {
        // A snapshot of the keys, because entries are removed from the map inside the loop.
        ArrayList<String> keys = new ArrayList<>(playlistGroups.keySet());
        // Walking the keys in reverse handles children before parents. For paths "Music",
        // "Music\Rock" and "Music\Rock\80s", 80s moves under Rock, then Rock, which already holds
        // 80s, moves under Music.
        for (int i = playlistGroups.size()-1; i>=0; --i) {
            final String path = keys.get(i);
            Playlist current = playlistGroups.get(path);
            if (current.getLevel() > 0) {
                // make path the next level up
                String strippedPath = path.substring(0, path.lastIndexOf("\\"));
                // add the item to the list of items if the stripped path
                //  matches a known node type
                if (playlistGroups.containsKey(strippedPath)) {
                    playlistGroups.remove(path);
                    Playlist parent = playlistGroups.get(strippedPath);
                    parent.AddChild(current);
                }
            }
        }

        // Only top-level groups and groups whose parent path is unknown are left here, added in
        // path order before the root playlists.
        for (Playlist list : playlistGroups.values()) {
            response.getPlaylistTree().add(list);
        }
        for (Playlist list : rootLists) {
            response.getPlaylistTree().add(list);
        }

    }

     @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {

        if ("Field".equals(localName)) {
            currentValue.setLength(0);
            if (attributes != null && attributes.getLength() == 1) {
                String strType = attributes.getValue(0);
                if (!strType.isEmpty()) {
                    currentField = attributes.getValue(0);
                }
            }
        } else if ("Item".equals(localName)) {
            currentItem = new Playlist();
            // Reset so a Field without an attribute matches none of the prefixes below.
            currentField="";
        }



    }

    @Override
    public void endElement(String uri, String localName,
                           String qName) throws SAXException {
        if ("Item".equals(localName)) {
           final String path = currentItem.getPath();
            // The number of backslashes is the depth: "A\B\C" has 2.
            final int slashCount = StringUtil.CharacterCount(path, '\\');

            if (currentItem.getType()==PlaylistNodeType.Group) {
                currentItem.setLevel(slashCount);
                playlistGroups.put(path, currentItem);
            } else {
                if (slashCount==0) {
                    rootLists.add(currentItem);
                } else {
                    // make path the next level up
                    String strippedPath = path.substring(0, path.lastIndexOf("\\"));
                    // add the item to the list of items if the stripped path
                    //  matches a known node type
                    if (playlistGroups.containsKey(strippedPath)) {
                        Playlist parent = playlistGroups.get(strippedPath);
                        parent.AddChild(currentItem);
                    }
                }
            }
            currentItem=null;
        } else if ("Field".equals(localName)) {
            String value = currentValue.toString().trim();
            if (value.length()!=0) {
                if (currentField.startsWith("N")) {
                    currentItem.setName(value);
                }  else if (currentField.startsWith("I")) {
                    currentItem.setId( Convert.StringToInt(value));
                }  else if (currentField.startsWith("P")) {
                    currentItem.setPath(value);
                }  else if (currentField.startsWith("T")) {
                    currentItem.setType(PlaylistNodeType.fromString(value));
                }
            }
        }
    }

    @Override
    public void characters(char ch[], int start, int length)
            throws SAXException {
        currentValue.append(ch, start, length);
    }
}

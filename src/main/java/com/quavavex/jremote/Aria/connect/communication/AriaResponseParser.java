/*
 * Turns already parsed server XML DOM documents into model objects and single values: drive lists,
 * folder lists, share names, ripper settings, error text, server type and server name. Each method
 * finds elements by tag name and reads their attributes; under the DOM API a missing attribute
 * reads as an empty string. The list builders return an empty list for a null document, while
 * checkErrorCode, getServerType and getNameFromServer use the document without a null check.
 * XmlToHDD catches any exception and getServerType catches bad numbers, but XmlToRipperSettings
 * lets NumberFormatException reach its caller.
 */
package com.quavavex.jremote.Aria.connect.communication;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class AriaResponseParser {

    /**
     * Builds one AriaHardDrive per drive element. totalspace and freespace must be numbers: if
     * either is missing or not numeric, Integer.valueOf throws, the exception is logged and the
     * loop stops. The list then holds only the drives before the failing one. For example, three
     * drives with a bad second one give a one-entry result.
     */
    public static List<AriaHardDrive> XmlToHDD(Document document) {
        List<AriaHardDrive> list = new ArrayList<>();
        if (document != null) {
            try {
                NodeList nodeList = document.getElementsByTagName("drive");
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node node = nodeList.item(i);
                    if (node instanceof Element) {
                        AriaHardDrive hdd = new AriaHardDrive();
                        hdd.setLabel(((Element) node).getAttribute("label"));
                        hdd.setDriveLetter(((Element) node).getAttribute("name"));
                        hdd.setTotalSize(Integer.valueOf(((Element) node).getAttribute("totalspace")));
                        hdd.setSpaceRemaining(Integer.valueOf(((Element) node).getAttribute("freespace")));
                        // mapID is optional; without it the drive keeps the default mapID of 0.
                        if (((Element) node).hasAttribute("mapID")) {
                            hdd.setMapID(Integer.valueOf(((Element) node).getAttribute("mapID")));
                        }
                        hdd.setType(stringToLocationType(((Element) node).getAttribute("type")));
                        list.add(hdd);
                    }
                }
            } catch (Exception e) {
                Log.e("AriaResponseParser", "XmlToHDD", e);
            }
        }
        return list;
    }

    /**
     * Translates the server's type text case-sensitively: Network, Fixed and Removable become
     * Network, HDD and Removable. Null and any other text, including an empty attribute, become
     * Folder.
     */
    static AriaLocationType stringToLocationType(String serverText) {
        return serverText == null ? AriaLocationType.Folder : serverText.equals("Network") ? AriaLocationType.Network :
                serverText.equals("Fixed") ? AriaLocationType.HDD :
                        serverText.equals("Removable") ? AriaLocationType.Removable :
                                AriaLocationType.Folder;
    }

    /**
     * Reads folder elements with name as the display name and fullname as the path.
     * XmlToNetworkFolders reads the same tag with different attributes.
     */
    public static List<AriaNetworkFolder> XmlToFolderList(Document document) {
        List<AriaNetworkFolder> list = new ArrayList<>();
        if (document != null) {
            NodeList nodeList = document.getElementsByTagName("folder");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node instanceof Element) {
                    AriaNetworkFolder folder = new AriaNetworkFolder();
                    folder.setName(((Element) node).getAttribute("name"));
                    folder.setPath(((Element) node).getAttribute("fullname"));
                    list.add(folder);
                }
            }
        }
        return list;
    }

    /**
     * Starts from fresh default settings and overwrites format and path for each ripper element,
     * so with several elements the last one wins. A non-numeric format throws out of this method.
     */
    public static AriaRipperSettings XmlToRipperSettings(Document document) {
        AriaRipperSettings settings = new AriaRipperSettings();
        if (document != null) {
            NodeList nodeList = document.getElementsByTagName("ripper");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node instanceof Element) {
                    settings.setFormat(Integer.parseInt(((Element) node).getAttribute("format")));
                    settings.setPath(((Element) node).getAttribute("path"));
                }
            }
        }
        return settings;
    }

    /**
     * Same folder tag as XmlToFolderList, but the display name comes from netname and the path
     * from name.
     */
    public static List<AriaNetworkFolder> XmlToNetworkFolders(Document document) {
        List<AriaNetworkFolder> list = new ArrayList<>();
        if (document != null) {
            NodeList nodeList = document.getElementsByTagName("folder");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node instanceof Element) {
                    AriaNetworkFolder folder = new AriaNetworkFolder();
                    folder.setName(((Element) node).getAttribute("netname"));
                    folder.setPath(((Element) node).getAttribute("name"));
                    list.add(folder);
                }
            }
        }
        return list;
    }

    /**
     * Collects the name attribute of each share element in document order; duplicates are kept.
     */
    public static List<String> XmlToServerList(Document document) {
        List<String> list = new ArrayList<>();
        if (document != null) {
            NodeList nodeList = document.getElementsByTagName("share");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node instanceof Element) {
                    list.add(((Element) node).getAttribute("name"));
                }
            }
        }
        return list;
    }

    /**
     * Returns the msg attribute of the first error element, or an empty string when no error
     * element exists. The first match is cast to Element.
     */
    public static String checkErrorCode(Document document) {
        String errorCode = "";
        NodeList error = document.getElementsByTagName("error");
        if (error.getLength() > 0)
            errorCode = ((Element) error.item(0)).getAttribute("msg");
        return errorCode;
    }

    /**
     * Defaults to Aria when there is no props element. fromInt maps any code other than 0 or 1 to
     * AriaKit, so servertype 5 gives AriaKit, while a non-numeric value falls back to 0 and gives
     * Aria.
     */
    public static AriaServerType getServerType(Document document) {
        AriaServerType type = AriaServerType.Aria;
        NodeList props = document.getElementsByTagName("props");
        if (props.getLength() > 0) {
            // A missing or malformed value falls back to 0 (Aria)
            int serverType = 0;
            try {
                serverType = Integer.parseInt(((Element) props.item(0)).getAttribute("servertype"));
            } catch (NumberFormatException e) {
                serverType = 0;
            }
            type = AriaServerType.fromInt(serverType);
        }
        return type;
    }

    /**
     * Returns the name attribute of the first ariasettings element, or an empty string when none
     * exists.
     */
    public static String getNameFromServer(Document document) {
        NodeList serverName = document.getElementsByTagName("ariasettings");
        return serverName.getLength() > 0 ? ((Element) serverName.item(0)).getAttribute("name") : "";
    }
}

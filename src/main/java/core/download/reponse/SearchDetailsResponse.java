/*
 * Job response holding search detail results as ContentItemDetailed items, plus section headers
 * keyed by an Integer. Both collections start empty, and the setters can replace either one whole.
 */
package core.download.reponse;

import core.classes.ContentItemDetailed;
import core.classes.JobResponse;
import core.classes.SearchDetailSection;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchDetailsResponse extends JobResponse {

    HashMap<Integer, SearchDetailSection> headers = new HashMap<Integer, SearchDetailSection>();
    ArrayList<ContentItemDetailed> items = new ArrayList<ContentItemDetailed>();


    /**
     * Returns the live map rather than a copy, so a caller's edits change this response.
     */
    public HashMap<Integer, SearchDetailSection> getHeaders() {
        return headers;
    }

    public void setHeaders(HashMap<Integer, SearchDetailSection> headers) {
        this.headers = headers;
    }

    /**
     * Returns the live list rather than a copy, so items a caller adds become part of this
     * response.
     */
    public ArrayList<ContentItemDetailed> getItems() {
        return items;
    }

    public void setItems(ArrayList<ContentItemDetailed> items) {
        this.items = items;
    }

}

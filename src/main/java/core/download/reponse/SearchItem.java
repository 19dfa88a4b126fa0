/*
 * One search result text paired with the index of its header in the header list that
 * SearchCategorizedResponse builds.
 */
package core.download.reponse;

public class SearchItem {

    String text;
    int headerID;

    public SearchItem(String text, int headerID)
    {
        this.text = text;
        this.headerID = headerID;
    }

    public String getText() {
        return this.text;
    }

    public int getHeaderID() {
        return this.headerID;
    }
}

/*
 * Flattens a category-to-values multimap into a header list and a flat item list. generateItemList
 * walks the categories in the multimap's key order. For each category it adds one SearchSection
 * with that category's value count, then one SearchItem per value, tagged with that header's
 * index. Both lists are appended to and never cleared.
 */
package core.download.reponse;

import com.google.common.collect.TreeMultimap;

import core.classes.JobResponse;
import core.classes.SearchSection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class SearchCategorizedResponse extends JobResponse {

	ArrayList<SearchSection> listHeaders = new ArrayList<SearchSection>();
    ArrayList<SearchItem> items = new ArrayList<SearchItem>();

    public ArrayList<SearchItem> getItems() {
        return this.items;
    }

    public ArrayList<SearchSection> getHeaders() {
        return this.listHeaders;
    }

    public void generateItemList(TreeMultimap<String, String> categorisedList)
    {
        // Starts at -1 so that the first header gets index 0 after the increment below.
        int currentHeaderIndex = -1;

        Set<String> categories =  categorisedList.keySet();

        for (Iterator<String> iterator = categories.iterator(); iterator.hasNext();) 
        {
            String category = iterator.next();
            SearchSection header = new SearchSection(category);
            this.listHeaders.add(header);

            // This index equals the header's position in listHeaders only when listHeaders was
            // empty before the call.
            currentHeaderIndex++;

            Set<String> listItems = categorisedList.get(category);
            header.setCount(listItems.size());

            for (Iterator<String> listItemIterator = listItems.iterator(); listItemIterator.hasNext();)
            {
                String listItem = listItemIterator.next();

                // Example: keys Album{a,b} and Artist{c} give headers Album(2) and Artist(1) and
                // items a/0, b/0, c/1, because TreeMultimap sorts both keys and values.
                this.items.add(new SearchItem(listItem, currentHeaderIndex));
            }
        }
    }	
}

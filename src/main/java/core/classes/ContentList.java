/*
 * Job response holding an item id, an item count and a list of child ContentList entries that
 * starts empty.
 */
package core.classes;

import java.util.ArrayList;
import java.util.List;

public class ContentList extends JobResponse {
    int itemID;
    int itemCount;
    List<ContentList> items = new ArrayList< >();
}

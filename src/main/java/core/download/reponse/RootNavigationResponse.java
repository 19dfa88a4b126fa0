/*
 * Job response exposing its live NavItem list, which is empty at start; with no setter, entries
 * are added through the returned list.
 */
package core.download.reponse;

import core.classes.JobResponse;
import core.classes.NavItem;

import java.util.ArrayList;
import java.util.List;

public class RootNavigationResponse extends JobResponse {
    
	List<NavItem> navigationList = new ArrayList<NavItem>();

	public List<NavItem> getNavigationList() {
		return navigationList;
	}
	
	
}

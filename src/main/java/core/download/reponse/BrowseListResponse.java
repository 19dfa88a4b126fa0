/*
 * Job response that collects ContentItem entries for one browse level, with the content type and
 * parent ID they belong to. Both addItem overloads append in call order, and getCount reports the
 * list size. An optional character-to-integer map marks the result as sorted by alphabet.
 */
package core.download.reponse;

import core.classes.ContentItem;
import core.classes.QuavaVexContentType;
import core.classes.JobResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BrowseListResponse extends JobResponse {
	List<ContentItem> list = new ArrayList<ContentItem>();
	QuavaVexContentType contentType;
	int parentID;
	/**
	 * Null by default, and isSortedByAlphabet only checks for null, so setting any map, even an
	 * empty one, makes it return true.
	 */
	protected Map<Character, Integer> mSortArray;

	public Map<Character, Integer> getSortArray() {
		return mSortArray;
	}

	public void setSortArray(Map<Character, Integer> sortArray) {
		this.mSortArray = sortArray;
	}

	public boolean isSortedByAlphabet()
	{
		return mSortArray != null;
	}
	
	public QuavaVexContentType getContentType()
	{
		return contentType;
	}
	
	public void setContentType(QuavaVexContentType contentType)
	{
		this.contentType = contentType;
	}
	
	public int getParentID() {
		return parentID;
	}
	
	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	/**
	 * Returns the live list, so items the caller adds show up in getCount.
	 */
	public List<ContentItem> getList() {
		return list;
	}

	public int getCount() 
	{
		return list.size(); 
	}

	public void addItem(String name, int id) {
		list.add(new ContentItem(name, id));		
	}	
	
	public void addItem(ContentItem item) {
		list.add(item);		
	}		
}

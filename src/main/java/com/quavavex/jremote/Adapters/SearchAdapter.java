/*
 * Feeds a sticky-header list with the results of a SearchCategorizedResponse. Each row shows an
 * item's text, and the header of a row shows the section picked by that item's header ID, with its
 * name and count. updateData swaps in a new response and refreshes the list.
 */
package com.quavavex.jremote.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavavex.jremote.R;

import core.classes.SearchSection;
import core.download.reponse.SearchCategorizedResponse;
import core.download.reponse.SearchItem;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SearchAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    SearchCategorizedResponse mSearchResponse;
    private LayoutInflater inflater;

    public SearchAdapter(Context context, SearchCategorizedResponse searchResponse) {
        inflater = LayoutInflater.from(context);
        mSearchResponse = searchResponse;
    }

    public void updateData(SearchCategorizedResponse list) {
        mSearchResponse = list;
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ViewHolderHeader holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.section_header_search, parent, false);
            holder = new ViewHolderHeader(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderHeader) convertView.getTag();
        }
        // The item's header ID is used as an index into getHeaders(), so it must be a valid
        // position there; header ID 2 shows the third section.
        holder.SetItemData(mSearchResponse.getHeaders().get(getItem(position).getHeaderID()));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows that return the same ID share one sticky header.
        return getItem(position).getHeaderID();
    }

    @Override
    public int getCount() {
        return mSearchResponse.getItems().size();
    }

    @Override
    public SearchItem getItem(int position) {
        return mSearchResponse.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row ID, so IDs are not stable across updateData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its text is replaced, after a fresh view lookup.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_result, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.textView)).setText(getItem(position).getText());
        return convertView;
    }

    /**
     * Kept in the header view's tag, so recycled headers skip the view lookups.
     */
    public static class ViewHolderHeader {
        public final TextView name;
        public final TextView count;

        public ViewHolderHeader(View view) {
            name = (TextView) view.findViewById(R.id.textView_title);
            count = (TextView) view.findViewById(R.id.textView_count);
        }

        public void SetItemData(SearchSection item) {
            name.setText(item.getName());
            count.setText(String.valueOf(item.getCount()));
        }
    }
}

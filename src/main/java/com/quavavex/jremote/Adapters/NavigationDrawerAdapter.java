/*
 * Fills the navigation drawer from NavItem entries with three row kinds: headers, icon-and-text
 * items, and separators. getItemViewType classifies each entry, and getViewTypeCount gives the
 * list three recycle pools, so a recycled view always comes from a row of the same kind. Only item
 * rows have data bound; header and separator rows are shown as inflated.
 */
package com.quavavex.jremote.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavex.jremote.App;
import com.quavavex.jremote.R;

import core.classes.NavItem;

import java.util.List;

public class NavigationDrawerAdapter extends ArrayAdapter<NavItem> {

    Context mContext;
    int layoutResID;
    List<NavItem> drawerItemList;
    LayoutInflater mInflater;

    public NavigationDrawerAdapter(Context context, int layoutResourceID,
                                   List<NavItem> listItems) {
        super(context, layoutResourceID, listItems);
        this.mContext = context;
        this.drawerItemList = listItems;
        this.layoutResID = layoutResourceID;
        mInflater = ((Activity) context).getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;
        ViewHolderHeader holderHeader;
        final int rowType = getItemViewType(position);

        switch (rowType) {
            case 0:
                if (convertView == null) {
                    // Header rows get a holder in the tag, but nothing from the NavItem is written
                    // to them.
                    convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.nav_header, null);
                    holderHeader = new ViewHolderHeader(convertView);
                    convertView.setTag(holderHeader);
                } else {
                    // get holder back...much faster than inflate
                    holderHeader = (ViewHolderHeader) convertView.getTag();
                }
                break;
            case 1:
                if (convertView == null) {
                    convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_image_text, null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    // get holder back...much faster than inflate
                    holder = (ViewHolder) convertView.getTag();
                }

                // getItem comes from ArrayAdapter and reads the list given to the constructor,
                // which is the same list getItemViewType indexes.
                NavItem item = getItem(position);
                holder.setData(item);
                break;
            case 2:
                // Separators carry no data, so a recycled separator is returned as it is.
                if (convertView == null) {
                    convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_separator, null);
                }
        }

        return convertView;
    }

    /**
     * Separator is checked first, so an entry flagged as both separator and header is drawn as a
     * separator. For example, separator false and header true gives 0, and both false gives 1.
     */
    @Override
    public int getItemViewType(int position) {
        NavItem nav = drawerItemList.get(position);
        return nav.isSeparator() ? 2 : (nav.isHeader() ? 0 : 1);
    }


    @Override
    public int getViewTypeCount() {
        // Matches the three values, 0 to 2, that getItemViewType returns.
        return 3;
    }

    private static class ViewHolderHeader {
        private TextView nameTextView;
        private ImageView imageView;

        public ViewHolderHeader(View view) {

        }

        public void setData() {

        }
    }

    private static class ViewHolder {
        private TextView nameTextView;
        private ImageView imageView;

        public ViewHolder(View view) {
            nameTextView = (TextView) view.findViewById(R.id.textView);
            imageView = (ImageView) view.findViewById(R.id.imageView);
        }

        public void setData(NavItem item) {
            nameTextView.setText(item.getName());
            // Decodes a fresh bitmap from the icon resource on every bind, including rebinds of a
            // recycled row.
            Bitmap bm = BitmapFactory.decodeResource(App.getContext().getResources(), item.getIconBitmapId());
            imageView.setImageBitmap(bm);
        }
    }


}

/*
 * Lists key and value pairs from MetaData entries, one row each, reusing inflated rows through a
 * holder stored in the view's tag. The context is held weakly and cast to an Activity for its
 * inflater. Rows are therefore built only while that activity is reachable.
 */
package com.quavavex.jremote.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavavex.jremote.R;

import core.classes.MetaData;

import java.lang.ref.WeakReference;
import java.util.List;

public class MetaDataAdapter extends BaseAdapter {

    WeakReference<Context> mContext;
    List<MetaData> mList;

    public MetaDataAdapter(Context context, List<MetaData> list) {
        mContext = new WeakReference<>(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MetaData getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;


        if (convertView == null) {
            // Inflated without a parent, so the root layout attributes of item_metadata are not
            // applied.
            convertView = ((Activity) mContext.get()).getLayoutInflater().inflate(R.layout.item_metadata, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // get holder back...much faster than inflate
            holder = (ViewHolder) convertView.getTag();
        }


        MetaData curItem = getItem(position);
        holder.SetValues(curItem);
        return convertView;
    }

    /**
     * Holds the two text views of an item_metadata row. SetValues overwrites both on every bind,
     * so a recycled row shows nothing of its old entry.
     */
    private static class ViewHolder {
        public TextView KeyTextView;
        public TextView ValueTextView;

        public ViewHolder(View container) {
            KeyTextView = (TextView) container.findViewById(R.id.textView);
            ValueTextView = (TextView) container.findViewById(R.id.textView2);
        }

        public void SetValues(MetaData meta) {
            KeyTextView.setText(meta.getKey());
            ValueTextView.setText(meta.getValue());
        }
    }
}

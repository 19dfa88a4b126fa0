/*
 * Shows connection progress messages as rows. Spacer entries become blank rows. Every other entry
 * shows its message, an icon chosen by feedback type, and a background that shades headers and sub
 * sections. getItemViewType and getViewTypeCount keep the two row layouts in separate recycle
 * pools, so getView can trust that a reused view matches the row's type.
 */
package com.quavavex.jremote.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavex.jremote.App;
import com.quavavex.jremote.R;

import core.classes.ServerConnectorFeedback;
import core.classes.ServerConnectorFeedbackType;

import java.lang.ref.WeakReference;
import java.util.List;

public class ConnectionFeedbackAdapter extends BaseAdapter {
    /**
     * Held weakly, and getView casts it to an Activity to inflate rows. Rows can therefore only be
     * built while that activity is still reachable.
     */
    WeakReference<Context> mContext;
    List<ServerConnectorFeedback> mList;

    public ConnectionFeedbackAdapter(Context context, List<ServerConnectorFeedback> list) {
        mContext = new WeakReference<>(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, which here is 0 for message rows and 1
        // for spacers.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getType().equals(ServerConnectorFeedbackType.Spacer) ? 1 : 0;
    }

    @Override
    public ServerConnectorFeedback getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;


        switch (getItemViewType(position)) {
            case 0:
                if (convertView == null) {
                    // Inflated with no parent, so the layout's root layout attributes are not
                    // applied.
                    convertView = ((Activity) mContext.get()).getLayoutInflater().inflate(R.layout.item_image_text_multiline, null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.setData(getItem(position), convertView);
                break;
            case 1:
                if (convertView == null) {
                    // Spacer rows carry no data, so a recycled spacer is returned untouched.
                    convertView = ((Activity) mContext.get()).getLayoutInflater().inflate(R.layout.item_spacer, null);
                }
                break;
        }

        return convertView;
    }

    private static class ViewHolder {
        private TextView nameTextView;
        private ImageView imageView;

        public ViewHolder(View view) {
            nameTextView = (TextView) view.findViewById(R.id.textView);
            imageView = (ImageView) view.findViewById(R.id.imageView);
        }

        /**
         * Sets both the icon and the background on every bind, so a recycled row does not keep the
         * look of the entry it showed before. Header and Spacer clear the icon.
         */
        public void setData(ServerConnectorFeedback item, View container) {
            nameTextView.setText(item.getMessage());
            //Set Icon
            switch (item.getType()) {
                case Info:
                    imageView.setImageResource(R.drawable.con_info);
                    break;
                case Warning:
                    imageView.setImageResource(R.drawable.con_warning);
                    break;
                case Error:
                    imageView.setImageResource(R.drawable.con_error);
                    break;
                case Success:
                    imageView.setImageResource(R.drawable.con_ok);
                    break;
                case Header:
                    imageView.setImageBitmap(null);
                    break;
                case Spacer:
                    imageView.setImageBitmap(null);
                    break;
                case AccessKeyFetch:
                    imageView.setImageResource(R.drawable.con_accesskey);
                    break;
                case Connect:
                    imageView.setImageResource(R.drawable.con_connect);
                    break;
            }

            //Set Back Ground
            if (!item.isHeader() && !item.getIsSubSection())//Headers and sub sections get the shaded background
            {
                // For example, a Warning entry that is neither a header nor a sub section gets the
                // item background. The same entry flagged as a sub section gets the shade.
                container.setBackgroundResource(App.getInstance().getThemeHelper().getColorItemBackGround());
            } else {
                container.setBackgroundResource(App.getInstance().getThemeHelper().getColorBackGroundShade());
            }
        }
    }

    private static class ViewHolderSpacer {

    }
}

/*
 * Inflates a feedback panel with an icon, header and body, and fills all three from fixed
 * resources chosen by an AriaAction. init stores the action and applies its content at once, so
 * the panel shows only its inflated defaults until then. Some actions share artwork: AddNetwork
 * and ShowNetworkShares use the network icon with different texts, and AddMusicFromExternalDisk
 * and CDRipper share icon and texts alike. An action with no case leaves the panel unchanged.
 */
package com.quavavex.jremote.Aria.connect.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavex.jremote.Aria.connect.AriaAction;
import com.quavavex.jremote.R;

public class FeedbackView extends LinearLayout {
    TextView txtHeader;
    TextView txtBody;
    ImageView imgIcon;
    AriaAction action;
    String title = "";

    public FeedbackView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.fragment_aria_server_feedback, this);

        txtHeader = (TextView)v.findViewById(R.id.textView1);
        txtBody = (TextView)v.findViewById(R.id.textView2);
        imgIcon = (ImageView)v.findViewById(R.id.imageView1);
    }

    /**
     * Can be called again with another action; each case overwrites the icon, header and body
     * together, so no content from the previous action remains.
     */
    public void init(AriaAction action) {
        this.action = action;
        setFeedbackContent();
    }

    /**
     * Switches on the action field, so init must have set it first. A null action makes the enum
     * switch throw a NullPointerException.
     */
    void setFeedbackContent() {
        switch (action) {
            case Backup:
                imgIcon.setImageResource(R.drawable.feedback_backup);
                txtHeader.setText(R.string.aria_feedback_nobackuplocation_header);
                txtBody.setText(R.string.aria_feedback_nobackuplocation_body);
                break;
            case AddNetwork:
                imgIcon.setImageResource(R.drawable.feedback_network);
                txtHeader.setText(R.string.aria_feedback_nonetworklocations_header);
                txtBody.setText(R.string.aria_feedback_nonetworklocations_body);
                break;
            case AddMusicFromExternalDisk:
            case CDRipper:
                imgIcon.setImageResource(R.drawable.feedback_hdd);
                txtHeader.setText(R.string.aria_feedback_noexternaldrives_header);
                txtBody.setText(R.string.aria_feedback_noexternaldrives_body);
                break;
            case ViewMappedDrives:
                imgIcon.setImageResource(R.drawable.feedback_mapped);
                txtHeader.setText(R.string.aria_feedback_nolinkedlocations_header);
                txtBody.setText(R.string.aria_feedback_nolinkedlocations_body);
                break;
            // NoConnection uses the server-unavailable image and the unable-to-connect header and
            // body, rather than one of the feedback_ drawables the other cases use.
            case NoConnection:
                imgIcon.setImageResource(R.drawable.server_unavailable);
                txtHeader.setText(R.string.aria_unable_connect_header);
                txtBody.setText(R.string.aria_unable_connect_body);
                break;
            case ShowNetworkShares:
                imgIcon.setImageResource(R.drawable.feedback_network);
                txtHeader.setText(R.string.aria_feedback_nosharedfolders_header);
                txtBody.setText(R.string.aria_feedback_nosharedfolders_body);
                break;
        }
    }
}

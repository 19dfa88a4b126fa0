/*
 * Offers copy, link and cancel buttons and reports the pressed one as a LinkOrCopySelection to a
 * listener supplied through setData. Unlike the other panels in this package, the listener is held
 * by a strong reference, so it stays reachable for as long as this view is. setData must run
 * before any button is pressed, since each click handler calls the delegate directly; it also
 * picks the icon from the action.
 */
package com.quavavex.jremote.Aria.connect.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavavex.jremote.Aria.connect.AriaAction;
import com.quavavex.jremote.R;

public class LinkOrCopyView extends LinearLayout {
    Button btnCopy, btnLink, btnCancel;
    ImageView imgIcon;
    /**
     * Strong reference assigned by setData; null before that call.
     */
    LinkOrCopyListener delegate;
    AriaAction action;

    public interface LinkOrCopyListener {
        void onLinkOrCopyViewSelection(LinkOrCopySelection selection);
    }

    /**
     * One value per button, passed unchanged to the listener.
     */
    public enum LinkOrCopySelection {
        Copy,
        Link,
        Cancel
    }

    public LinkOrCopyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.fragment_aria_copyorlink, this);

        btnCopy = (Button)v.findViewById(R.id.button_copy);
        btnLink = (Button)v.findViewById(R.id.button_link);
        btnCancel = (Button)v.findViewById(R.id.button_cancel);
        imgIcon = (ImageView)v.findViewById(R.id.imageView_icon);

        btnCopy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onLinkOrCopyViewSelection(LinkOrCopySelection.Copy);
            }
        });

        btnLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onLinkOrCopyViewSelection(LinkOrCopySelection.Link);
            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onLinkOrCopyViewSelection(LinkOrCopySelection.Cancel);
            }
        });
    }

    /**
     * Only AddMusicFromExternalDisk gets the drive icon. Every other action, including null, falls
     * through to the network icon, because the check is a plain equality test.
     */
    public void setData(AriaAction action, LinkOrCopyListener listener) {
        delegate = listener;
        this.action = action;

        if (action == AriaAction.AddMusicFromExternalDisk)
            imgIcon.setImageResource(R.drawable.feedback_hdd);
        else
            imgIcon.setImageResource(R.drawable.feedback_network);
    }
}

/*
 * Inflates a confirmation panel with a description line and OK and cancel buttons, and reports the
 * choice to a weakly held listener as true for OK and false for cancel. setData must run before
 * either button is tapped, because both click handlers read the listener field that setData fills.
 * The description is built from the action and a name; actions without a case leave the inflated
 * text as it is.
 */
package com.quavavex.jremote.Aria.connect.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavex.jremote.App;
import com.quavavex.jremote.Aria.connect.AriaAction;
import com.quavavex.jremote.R;

import java.lang.ref.WeakReference;

public class AriaLastFolderView extends LinearLayout {
    TextView txtDescription;
    ImageView imgIcon;
    /**
     * Held weakly so this view does not keep the listener alive; null until setData runs.
     */
    WeakReference<LastFolderListener> listener;

    public AriaLastFolderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.fragment_aria_lastfolder, this);

        txtDescription = (TextView)v.findViewById(R.id.textView_description);
        imgIcon = (ImageView)v.findViewById(R.id.imageView1);

        Button ok = (Button)v.findViewById(R.id.button_ok);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK reports true; the cancel handler below reports false through the same
                // callback.
                listener.get().onLastFolderSelection(true);
            }
        });

        Button cancel = (Button)v.findViewById(R.id.button_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.get().onLastFolderSelection(false);
            }
        });
    }


    /**
     * Stores the listener, then formats the action's string resource with name. For example,
     * Backup puts the name into the create-backup-in text. AddNetwork and AddMusicFromExternalDisk
     * share one text, and any other action leaves the description unchanged.
     */
    public void setData(AriaAction action, String name, LastFolderListener listener) {
        this.listener = new WeakReference<>(listener);
        switch (action) {
            case Backup:
                txtDescription.setText(String.format(App.getContext().getString(R.string.aria_access_create_backup_in), name));
                break;
            case CDRipper:
                txtDescription.setText(String.format(App.getContext().getString(R.string.aria_ripper_destination_confirm), name));
                break;
            case AddNetwork:
            case AddMusicFromExternalDisk:
                txtDescription.setText(String.format(App.getContext().getString(R.string.aria_access_add_music_from), name));
                break;
            default:
                break;
        }
    }

    public interface LastFolderListener {
        void onLastFolderSelection(boolean bSelected);
    }
}

/*
 * Dialog for editing one metadata tag value, either for a single track or for every id in a
 * comma-separated list. newInstance packs the ids, key and value into arguments, and
 * onCreateDialog reads them back into fields and fills the form. Saving sends the new value
 * through PlaybackProvider.setTagValue. Progress then arrives as MetaDataSaveResponse events on
 * the EventBus, which is registered in onCreateDialog and unregistered in onDestroy. A finished
 * save colours the status panel orange or green, and the panel hides itself four seconds later.
 */
package com.quavavex.jremote.Fragments.Metadata;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.quavavex.jremote.App;
import com.quavavex.jremote.R;

import core.download.reponse.MetaDataSaveResponse;
import core.providers.PlaybackProvider;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MetaDataEditFragment extends DialogFragment {
    /**
     * MetaDataListFragment looks up this tag to avoid opening a second edit dialog.
     */
    public static String TAG = "MetaDataEdit";

    // to track updates
    int mItemId;
    /**
     * Comma-separated ids such as "12,15,20". The count is only shown in the save-all checkbox
     * label and is not derived from this string.
     */
    String mIdList;
    int mIdListCount;
    /**
     * saveData sends this original key, not the text in the key field, so edits made to the key
     * field are not saved.
     */
    String mKey;
    String mValue;


    // views
    EditText mEditTextKey, mEditTextValue;
    Button mButtonSave;
    View mProgressContainer;
    ProgressBar mProgressBar;
    CheckBox mCheckBoxSaveAll;

    TextView mTextViewStatus;
    /**
     * The default colours are captured so that each new save resets the panel after an earlier
     * orange or green result.
     */
    ColorStateList mDefaultTextColor;
    Drawable mDefaultProgressBackGround;


    /**
     * Creates a new instance of {@link MetaDataEditFragment}, adding the passed in values as arguments.
     */
    public static MetaDataEditFragment newInstance(int itemID, String idList, int idListCount,
                                                   String key, String value) {
        // These argument keys must match the ones read back in onCreateDialog.
        final MetaDataEditFragment fragment = new MetaDataEditFragment();
        final Bundle args = new Bundle();
        args.putInt("ARGS_ID", itemID);
        args.putString("ARGS_SEL_ITEM", idList);
        args.putInt("ARGS_COUNT", idListCount);
        args.putString("ARGS_KEY", key);
        args.putString("ARGS_VALUE", value);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Registration here is paired with the unregister in onDestroy, so status events only
        // reach the dialog while it exists.
        EventBus.getDefault().register(this);
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_metadata_edit, null);

        mEditTextKey = (EditText) v.findViewById(R.id.editText_key);
        mEditTextValue = (EditText) v.findViewById(R.id.editText_value);
        mButtonSave = (Button) v.findViewById(R.id.button_save);
        mCheckBoxSaveAll = (CheckBox) v.findViewById(R.id.checkBox_all);
        mTextViewStatus = (TextView) v.findViewById(R.id.textView_bottomText);
        mDefaultTextColor = mTextViewStatus.getTextColors();
        mProgressContainer = v.findViewById(R.id.progressContainer);
        // The feedback panel stays hidden until the first save.
        mProgressContainer.setVisibility(View.GONE);
        mDefaultProgressBackGround = mProgressContainer.getBackground();

        mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);


        // register button
        mButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });

        // set bundle args
        mItemId = getArguments().getInt("ARGS_ID");
        mIdList = getArguments().getString("ARGS_SEL_ITEM");
        mIdListCount = getArguments().getInt("ARGS_COUNT");
        mKey = getArguments().getString("ARGS_KEY");
        mValue = getArguments().getString("ARGS_VALUE");

        // fill in key and value
        mEditTextKey.setText(mKey);
        mEditTextValue.setText(mValue);

        // set numbers
        mCheckBoxSaveAll.setText(String.format(getActivity().getString(R.string.metadata_saveall), mIdListCount));


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // create() builds the dialog without showing it, so the no-title window feature below is
        // still requested before any content is displayed.
        AlertDialog dialog = builder.setView(v).create();
        // no title needed
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // check button state to se if only have one or array
    void saveData() {
        // Collects the target ids first, then resets the feedback panel, then sends the request,
        // which reports back asynchronously through onEventMainThread.
        ArrayList<String> idList;

        // When the box is checked, a list such as "12,15,20" becomes ["12", "15", "20"]. Otherwise
        // only mItemId is sent, as a one-element list.
        if (mCheckBoxSaveAll.isChecked()) {
            // save all - convert string to array
            idList = Lists.newArrayList(Splitter.on(",").split(mIdList));

        } else {
            // add single value
            idList = new ArrayList<String>();
            idList.add(String.valueOf(mItemId));
        }

        // get new value
        String value = mEditTextValue.getText().toString();

        // Restores the neutral background and text colour, because an earlier completed save may
        // have changed them.
        mProgressContainer.setBackground(mDefaultProgressBackGround);
        mProgressContainer.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mTextViewStatus.setTextColor(mDefaultTextColor);

        // App.getContext() is used here instead of the activity, and the results come back later
        // as events.
        PlaybackProvider.setTagValue(App.getContext(), mKey, value, idList);

    }


    // show status
    public void onEventMainThread(MetaDataSaveResponse status) {
        // show progress
        if (status.isFinished()) {
            // Once the save finishes, the spinner is hidden and the text turns white so it stays
            // readable on the coloured background.
            mProgressBar.setVisibility(View.GONE);
            mTextViewStatus.setTextColor(getActivity().getResources().getColor(R.color.white));
            // display in different colors
            if (status.getFailCount() > 0) {
                // Orange means at least one track failed. For example, 8 saved out of 10 shows "8
                // of 10 saved."
                mProgressContainer.setBackgroundColor(this.getActivity().getResources().getColor(R.color.material_orange));
                mTextViewStatus.setText("Operation complete, " + status.getSuccessCount() + " of "+status.getTotalCount()+" saved.");
            } else {
                mProgressContainer.setBackgroundColor(this.getActivity().getResources().getColor(R.color.material_green));
                mTextViewStatus.setText("Operation complete, all tracks saved");
            }


            // The finished result stays visible for four seconds before the panel hides.
            hideFeedbackPanel();
        } else {
            // still running, show running counts
            if(status.getFailCount()>0){
                // While running, failures switch the message to separate saved and failed counts.
                // Otherwise it shows progress such as "Saved 3 of 10".
                mTextViewStatus.setText("Saved: "+status.getSuccessCount()+" Failed: "+status.getFailCount());
            }else{
                mTextViewStatus.setText("Saved "+status.getSuccessCount()+" of "+status.getTotalCount());
            }
        }
    }

    void hideFeedbackPanel() {
        // The Handler is created on the main thread, where the event method runs, so the hiding
        // Runnable also runs on the main thread after 4000 ms.
        Handler timerHandler = new Handler();

        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               mProgressContainer.setVisibility(View.GONE);
            }
        }, 4000);
    }
}

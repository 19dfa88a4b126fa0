/*
 * Shared flow for Aria pages that browse locations: subclasses fill listView and react to taps,
 * while this class switches which of six views is visible and carries out the chosen action. A tap
 * leads to confirmActionOnFolder, which stores the path and shows the last-folder view. A yes then
 * backs up to that folder, hands it to the ripper settings, or offers link or copy. Linking a
 * network folder maps it first; if mapping fails, the credentials view appears and an entry there
 * retries. Every Aria request goes through a new client carrying the last credentials, and its
 * outcome reaches mActionListener.
 */
package com.quavavex.jremote.Aria.connect.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavex.jremote.Activities.MyServersActivity;
import com.quavavex.jremote.Aria.connect.AriaAction;
import com.quavavex.jremote.Aria.connect.Views.AriaLastFolderView;
import com.quavavex.jremote.Aria.connect.Views.CredentialsView;
import com.quavavex.jremote.Aria.connect.Views.FeedbackView;
import com.quavavex.jremote.Aria.connect.Views.LinkOrCopyView;
import com.quavavex.jremote.Aria.connect.communication.AriaServerType;
import com.quavavex.jremote.Aria.connect.connect.AriaCredentials;
import com.quavavex.jremote.Aria.connect.connect.AriaCredentialsMode;
import com.quavavex.jremote.Aria.connect.connect.AriaServerClient;
import com.quavavex.jremote.Fragments.BaseFragment;
import com.quavavex.jremote.R;

/**
 * Base of the Aria pages that list locations: switches between the list, loading, feedback and credentials views,
 * and carries out the page's action (ARGS_MODE) on the folder the user picks.
 * <p/>
 * Arguments:
 * ARGS_TYPE: Aria Server type
 * ARGS_MODE: Action mode
 */
public abstract class AriaBaseFragment extends BaseFragment implements CredentialsView.CredentialsListener,
        AriaLastFolderView.LastFolderListener, LinkOrCopyView.LinkOrCopyListener {

    ListView listView;
    FeedbackView feedbackView;
    /**
     * The last credentials entered; each new client and each re-shown credentials form start from
     * them.
     */
    AriaCredentials creds;

    View mLoadingView;
    CredentialsView mCredentialsView;
    LinkOrCopyView mLinkOrCopyView;
    AriaLastFolderView mLastFolderView;
    AriaCredentialsMode mCredentialsMode;
    /**
     * Stored by confirmActionOnFolder and used by each later step of the same action.
     */
    String mSelectedPath;

    public abstract void onListViewItemSelected(int position);

    public abstract void onListViewItemHold(int position);

    public abstract void credentialsWasEntered(AriaCredentials cred);

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.listView);
        feedbackView = (FeedbackView) view.findViewById(R.id.feedbackView);
        mLoadingView = view.findViewById(R.id.progressContainer);
        mCredentialsView = (CredentialsView) view.findViewById(R.id.credentialsView);
        mLinkOrCopyView = (LinkOrCopyView) view.findViewById(R.id.linkOrCopyView);
        mLastFolderView = (AriaLastFolderView) view.findViewById(R.id.lastFolderView);

        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Header rows come before the items, so the position is shifted; a tap on a
                    // header gives a negative index and is ignored.
                    int item = position - listView.getHeaderViewsCount();
                    if (item >= 0)
                        onListViewItemSelected(item);
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                    int item = position - listView.getHeaderViewsCount();
                    if (item >= 0)
                        onListViewItemHold(item);
                    // The long press is consumed even on a header, so no click follows it.
                    return true;
                }
            });
        }
    }

    public AriaAction getAction() {
        Bundle args = getArguments();
        // Without arguments or ARGS_MODE, -1 matches no action and fromInt falls back to
        // NoConnection.
        return AriaAction.fromInt(args != null ? args.getInt("ARGS_MODE", -1) : -1);
    }

    public AriaServerType getServerType() {
        Bundle args = getArguments();
        return AriaServerType.fromInt(args != null ? args.getInt("ARGS_TYPE", 0) : 0);
    }

    public AriaCredentialsMode getCredentialsMode() {
        return mCredentialsMode;
    }

    void showView(View shown) {
        // At most one of the six views is visible; views missing from a subclass layout are null
        // and skipped.
        for (View v : new View[]{listView, feedbackView, mLoadingView, mCredentialsView, mLinkOrCopyView, mLastFolderView}) {
            if (v != null)
                v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
        }
    }

    public void showLoadingView() {
        showView(mLoadingView);
    }

    public void showMainView() {
        showView(listView);
    }

    /**
     * Shows that the list is empty, in the words of the page's action
     */
    public void showFeedbackView() {
        AriaAction action = getAction();
        // Share and location pages replace the argument's action, so the empty-list message speaks
        // of their own content.
        if (this instanceof AriaNetworkShareFragment)
            action = AriaAction.ShowNetworkShares;
        else if (this instanceof AriaNetworkLocationFragment)
            action = AriaAction.AddNetwork;
        feedbackView.init(action);
        showView(feedbackView);
    }

    public void showConnectionFailed() {
        feedbackView.init(AriaAction.NoConnection);
        showView(feedbackView);
    }

    public void setListViewHeader(String text) {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.item_header, listView, false);
        ((TextView) header.findViewById(R.id.textView_title)).setText(text);
        // Added as not selectable; this header is why the click handlers subtract the header
        // count.
        listView.addHeaderView(header, null, false);
    }

    public void showCredentialsView(AriaCredentialsMode mode, String accessPath) {
        mCredentialsMode = mode;
        mCredentialsView.init(mode, accessPath, this);
        // Earlier credentials prefill the form.
        if (creds != null)
            mCredentialsView.setInitialValues(creds);
        showView(mCredentialsView);
    }

    @Override
    public void onCredentialsEntered(AriaCredentials cred) {
        creds = cred;
        // Only a failed mapping is retried here; in every mode the subclass also receives the
        // credentials afterwards.
        if (mCredentialsMode == AriaCredentialsMode.DriveMappingFailed) {
            showLoadingView();
            linkNetworkFolder();
        }
        credentialsWasEntered(cred);
    }

    /**
     * Asks to confirm the page's action on a folder (backup to it, rip to it, add music from it)
     */
    public void confirmActionOnFolder(String path, String name) {
        mSelectedPath = path;
        // Any other action, such as ViewMappedDrives, keeps the path but changes no view.
        switch (getAction()) {
            case Backup:
            case CDRipper:
            case AddNetwork:
            case AddMusicFromExternalDisk:
                mLastFolderView.setData(getAction(), name, this);
                showView(mLastFolderView);
                break;
        }
    }

    @Override
    public void onLastFolderSelection(boolean bSelected) {
        if (!bSelected) {
            showMainView();
            return;
        }
        // Backup goes straight to the Aria, the ripper hands the path to the hosting activity, and
        // adding music asks whether to link or copy.
        switch (getAction()) {
            case Backup:
                showLoadingView();
                newClient().createBackup(mSelectedPath, mActionListener);
                break;
            // The cast requires the page to be hosted by MyServersActivity when the action is the
            // ripper.
            case CDRipper:
                ((MyServersActivity) getActivity()).navigateToRipperSettings(mSelectedPath);
                break;
            default:
                mLinkOrCopyView.setData(getAction(), this);
                showView(mLinkOrCopyView);
                break;
        }
    }

    @Override
    public void onLinkOrCopyViewSelection(LinkOrCopyView.LinkOrCopySelection selection) {
        switch (selection) {
            case Copy:
                showLoadingView();
                newClient().addMusicFromPath(mSelectedPath, true, mActionListener);
                break;
            case Link:
                showLoadingView();
                // A network folder must be mapped by the Aria before it can be linked; any other
                // path is added with the false flag, where Copy passes true.
                if (getAction() == AriaAction.AddNetwork)
                    linkNetworkFolder();
                else
                    newClient().addMusicFromPath(mSelectedPath, false, mActionListener);
                break;
            // Any other selection returns to the list and keeps the stored path.
            default:
                showMainView();
                break;
        }
    }

    /**
     * Links a network folder into the library; when the Aria can't map it, asks for credentials and tries again
     */
    void linkNetworkFolder() {
        // A successful mapping counts as a finished action. A failure asks for credentials, but
        // only while the fragment is attached, because the answer may arrive after it has left.
        newClient().mapLinkedLocation(mSelectedPath, false, "", new AriaServerClient.BooleanResponseListener() {
            @Override
            public void OnResponse(boolean success) {
                if (success)
                    mActionListener.OnResponse(true);
                else if (getActivity() != null)
                    showCredentialsView(AriaCredentialsMode.DriveMappingFailed, mSelectedPath);
            }
        });
    }

    AriaServerClient newClient() {
        // A fresh client per request, so credentials entered later apply to the next call.
        AriaServerClient client = new AriaServerClient();
        if (creds != null)
            client.setCredentials(creds);
        return client;
    }

    /**
     * Done: back to the Aria server page. Failed: back to the list.
     */
    AriaServerClient.BooleanResponseListener mActionListener = new AriaServerClient.BooleanResponseListener() {
        @Override
        public void OnResponse(boolean success) {
            // The answer can arrive after the fragment has been detached, when there is no
            // activity left to update.
            if (getActivity() == null)
                return;
            if (success) {
                getBaseActivity().popToFirstFragment();
            } else {
                // On failure the list and the stored path remain, so the user can choose again.
                showMainView();
                Snackbar.make(listView, "The Aria could not carry this out", Snackbar.LENGTH_LONG).show();
            }
        }
    };
}

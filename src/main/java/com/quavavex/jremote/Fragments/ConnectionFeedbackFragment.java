/*
 * Lists the feedback entries of a failed server connection under the title "Connection failed".
 * The list comes in through setFeedbackList before the view is created and is bound to a
 * ConnectionFeedbackAdapter in onCreateView.
 */
package com.quavavex.jremote.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quavavex.jremote.Adapters.ConnectionFeedbackAdapter;
import com.quavavex.jremote.R;

import core.classes.ServerConnectorFeedback;

import java.util.List;

public class ConnectionFeedbackFragment extends BaseFragment {

    List<ServerConnectorFeedback> mFeedbackList;

    public void setFeedbackList(List<ServerConnectorFeedback> feedbackList) {
        mFeedbackList = feedbackList;
    }

    @Override
    protected String getFragmentTitle() {
        return "Connection failed";
    }

    @Override
    protected boolean enableEventBus() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is not written to the saved state, so the instance is retained to keep
        // mFeedbackList across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_generic_list, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(new ConnectionFeedbackAdapter(getActivity(), mFeedbackList));
        return rootView;
    }
}

/*
 * Holds the metadata screen's state so it survives configuration changes: a metadata container, a
 * track list, an id list string with its count, and a styled biography. Callers store values
 * through the setters and read them back after the host is recreated. The values live only in
 * fields, so they survive only because onCreate asks the framework to keep this instance instead
 * of destroying it.
 */
package com.quavavex.jremote.Fragments.Metadata;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spanned;

import core.classes.MetaDataContainer;
import core.classes.TrackList;

public class MetaDataStateRetain extends Fragment {
    public static String TAG = "MetaDataStateRetain";
    private MetaDataContainer mMetadata;
    private TrackList mAssetList;
    private int mIdListCount;
    private String mIdList;
    private Spanned mBio;

    public int getIdListCount() {
        return mIdListCount;

    }

    /**
     * The count is stored on its own and is not derived from mIdList, so callers must keep the two
     * consistent.
     */
    public void setIdListCount(int idListCount) {
        this.mIdListCount = idListCount;
    }

    public void setIdList(String idList) {
        this.mIdList = idList;
    }

    public String getIdList() {
        return mIdList;
    }

    public Spanned getBio() {
        return mBio;
    }

    public void setBio(Spanned bio) {
        this.mBio = bio;
    }

    public MetaDataContainer getMetadata() {
        return mMetadata;
    }

    public void setMetadata(MetaDataContainer metadata) {
        this.mMetadata = metadata;
    }

    public TrackList getAssetList() {
        return mAssetList;
    }

    public void setAssetList(TrackList assetList) {
        this.mAssetList = assetList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps this same object, and so its fields, across activity recreation. Without
        // it, a rotation would produce a fresh fragment with every field null or zero.
        setRetainInstance(true);
    }




}

/*
 * Lists the metadata key/value pairs of one file below a header that shows its name, play count,
 * rating and thumbnail. All the data comes from the retainer of the hosting activity, which has to
 * be a MetadataActivity, because each getActivity() call is cast to it. Tapping a row opens a
 * MetaDataEditFragment for that key, unless an edit dialog is already attached. Changing the
 * rating by hand sends the rounded value to the current player.
 */
package com.quavavex.jremote.Fragments.Metadata;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quavavex.jremote.Activities.MetadataActivity;
import com.quavavex.jremote.Adapters.MetaDataAdapter;
import com.quavavex.jremote.App;
import com.quavavex.jremote.R;
import com.squareup.picasso.Picasso;

import core.classes.MetaData;
import core.classes.MetaDataContainer;
import core.providers.PathManager;

public class MetaDataListFragment extends MetaDataBaseFragment {

    private MetaDataAdapter mAdapter;


    private ListView mListView;

    // header view
    View mHeaderView;
    ImageView mContentSmallImage;
    TextView mHeaderTextTop, mHeaderTextBottom;
    RatingBar mRatingBar;
    View mTrackHeaderView;


    /**
     * Holds the most recently created dialog, which is replaced on every tap even when the
     * existing-dialog check stops it from being shown.
     */
    MetaDataEditFragment mEditFragmentDialog;



    /**
     * Creates a new instance of {@link MetaDataListFragment}.
     */
    public static Fragment newInstance() {
        return new MetaDataListFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_metadata_list, container, false);

        mHeaderView = inflater.inflate(R.layout.metadata_header, mListView, false);

        mContentSmallImage = (ImageView) mHeaderView.findViewById(R.id.imageView_cover_small);
        mTrackHeaderView = mHeaderView.findViewById(R.id.trackView_header);
        mHeaderTextTop = (TextView) mHeaderView.findViewById(R.id.textView_header_top);
        mHeaderTextBottom = (TextView) mHeaderView.findViewById(R.id.textView_header_bottom);
        mRatingBar = (RatingBar) mHeaderView.findViewById(R.id.ratingBar);

        mListView = (ListView) mainView.findViewById(R.id.listView);
        // The header is added here, before the adapter is set in onViewCreated, and it takes list
        // position 0, which moves every metadata row down by one.
        mListView.addHeaderView(mHeaderView);


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the header row has no metadata entry
                if (position < 1) {
                    // The header row is ignored. In the lookup below, position 3 maps to metadata
                    // index 2.
                    return;
                }
                // get parent data
                MetadataActivity dataActivity = (MetadataActivity) getActivity();
                // set position -header, start at zero

                MetaData data = dataActivity.getRetainer().getMetadata().getListOfMetadata().get(position - 1);
                // The dialog receives the file key as its single id, together with the retained id
                // list and count for the save-all option.
                MetaDataStateRetain retainer = dataActivity.getRetainer();

                // create dialog window - editTag
                mEditFragmentDialog = MetaDataEditFragment.newInstance(
                        retainer.getMetadata().getFileKey(),
                        retainer.getIdList(),
                        retainer.getIdListCount(),
                        data.getKey(),
                        data.getValue()
                );

                // get current edit window, if one is there
                Fragment fr = getActivity().getSupportFragmentManager().findFragmentByTag(MetaDataEditFragment.TAG);

                // A dialog is shown only if none with the edit tag is attached to the activity's
                // fragment manager.
                if (fr == null) {
                    mEditFragmentDialog.show(getActivity().getSupportFragmentManager(),
                            MetaDataEditFragment.TAG);
                }

            }
        });

        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // only user changes
                if (fromUser) {
                    // set rating
                    MetaDataContainer data = ((MetadataActivity) getActivity()).getRetainer().getMetadata();
                    // The fromUser check keeps setHeaderData's own setRating from being sent back
                    // to the player. Math.round turns a rating of 3.5 into 4.
                    App.getInstance().getPlayer().getCurrentPlayer().setRating(data.getFileKey(), Math.round(rating));


                }

            }
        });

        return mainView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bind data from activity
        MetadataActivity parent = (MetadataActivity) getActivity();
        // set data
        mAdapter = new MetaDataAdapter(getActivity(), parent.getRetainer().getMetadata().getListOfMetadata());
        // The adapter wraps the same retained metadata list that the click handler indexes with
        // position - 1.
        mListView.setAdapter(mAdapter);
        setHeaderData();
    }


    /**
     * Fills the header from the retained container and starts loading the thumbnail
     * asynchronously.
     */
    void setHeaderData() {
        MetaDataContainer data = ((MetadataActivity) getActivity()).getRetainer().getMetadata();
        mHeaderTextTop.setText(data.getName());
        mHeaderTextBottom.setText("Played " + data.getPlayCount() + " times");
        mRatingBar.setRating(data.getRating());
        // image
        final int pixelSize = getResources().getDimensionPixelSize(R.dimen.grid_column_size);
        // The thumbnail URL asks for an image of the grid column size, and the hex colour string
        // is passed to the URL builder. Picasso shows the audio placeholder until the image
        // arrives, then resizes it to a square of that size, with centerInside keeping the aspect
        // ratio.
        String path = PathManager.getInstance(getActivity()).getTrackThumbUrl(data.getFileKey(), pixelSize, "f9f9f9");


        // load pixel size image
        Picasso.with(getActivity())
                .load(path)
                .placeholder(R.drawable.placeholder_gallery_audio)
                .resize(pixelSize, pixelSize)
                .centerInside()
                .into(mContentSmallImage);


    }
}

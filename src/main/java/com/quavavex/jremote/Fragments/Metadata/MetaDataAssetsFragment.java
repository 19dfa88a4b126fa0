/*
 * Shows the asset files of a TrackList in a grid and downloads PDF files when they are tapped. The
 * parent hands the list in through setAssetList, and that call has to come before the view is
 * created, because onViewCreated binds the list straight away. onCreate reads the cell size and
 * spacing into static fields. The binding step then waits for the first measured layout before it
 * turns the grid width into a column count and a cell height. Tapping a PDF entry queues a system
 * download into the public Downloads folder, and tapping any other format does nothing.
 */
package com.quavavex.jremote.Fragments.Metadata;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quavavex.jremote.Adapters.TrackAdapterGrid;
import com.quavavex.jremote.App;
import com.quavavex.jremote.R;

import core.classes.ContentItemDetailed;
import core.classes.TrackList;
import core.classes.Util;
import core.providers.PathManager;

public class MetaDataAssetsFragment extends MetaDataBaseFragment {
    protected GridView mGridView;
    private TrackAdapterGrid mAdapter;

    // set by parent
    TrackList mAssetList;

    /**
     * Metadata columnwidth
     */
    private static int mImageSize=0;
    /**
     * Both sizes are static, so every instance shares them, and each onCreate overwrites them with
     * the same dimension resources.
     */
    private static int mImageSpacing=0;



    /**
     * Creates a new instance of {@link MetaDataAssetsFragment}.
     */
    public static Fragment newInstance() {
        return new MetaDataAssetsFragment();
    }

    /**
     * onBindAssets and the click handler both read mAssetList, so it must be set before
     * onViewCreated runs.
     */
    public void setAssetList(TrackList assetList){
        mAssetList=assetList;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the instance retained, onCreate does not run again on a configuration change, and
        // the asset list set by the parent survives.
        setRetainInstance(true); // want the the adapter and the like

        // get names sizes once
        mImageSize = getResources().getDimensionPixelSize(R.dimen.grid_column_size);
        mImageSpacing = getResources().getDimensionPixelSize(R.dimen.grid_spacing);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_gridview, container, false);

        mGridView = (GridView) mainView.findViewById(R.id.grid);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is cast and used as an index into the asset list, so this relies on
                // the adapter's ids matching list positions.
                ContentItemDetailed file = mAssetList.getListOfFiles().get((int)id);
                // The comparison ignores case, so "PDF" and "pdf" both start a download.
                if(file.getFormat().toLowerCase().equals("pdf")){
                    downloadPdf(file);
                }
            }
        });
        return mainView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bind data
        onBindAssets();


    }


    /**
     * Creates the adapter and the padding now, but defers the column count until the grid has a
     * measured width.
     */
    void onBindAssets() {

        // bind
        mAdapter = new TrackAdapterGrid(getActivity(), mAssetList.getListOfFiles());


        // this part is used to create the grid with variable number of columns and variable sizes



        // add padding
        int padding = (int)getResources().getDimension(R.dimen.margin_small);
        mGridView.setPadding(padding,0,padding,0);

        // add listener to handle drawing
        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if(mGridView==null)
                            return;

                        // Integer division already floors the result. For example, a width of 1080
                        // with size 300 and spacing 20 gives 1080 / 320 = 3 columns, and any width
                        // under 320 is raised to 1 column.
                        final int numColumns = Math.max(1, (int) Math.floor(mGridView.getMeasuredWidth() / (mImageSize + mImageSpacing)));
                        final int viewWidth=mGridView.getMeasuredWidth();

                        // A zero width means the grid has not been laid out yet. The listener
                        // stays registered and tries again on the next layout pass.
                        if(viewWidth==0) // check exists
                            return;

                        // calcute height to full fill screen
                        int colHeight = (viewWidth / numColumns) - mImageSpacing;

                        // Continuing the example, colHeight is 1080 / 3 - 20 = 340. The grid and
                        // the adapter are both given the same column count.
                        mGridView.setNumColumns(numColumns);
                        mAdapter.setNumColumns(numColumns);
                        mAdapter.setItemHeight(colHeight);

                        // Removing the listener makes the calculation run once for each bind
                        // instead of on every layout pass.
                        Util.RemoveTreeObserver(this, mGridView);
                    }
                });


        // The adapter is attached before the measurement runs, and it receives the column count
        // and item height later from the layout listener.
        mGridView.setAdapter(mAdapter);
    }

    // GENERAL ACTION CALL
    void downloadPdf(ContentItemDetailed item) {


            // PathManager builds the download URL from the item's id.
            String url = PathManager.getInstance(App.getContext()).getFileUrl(item.getId());

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDescription(item.getAlbum());
            request.setTitle(item.getName());
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The saved file is named from the item's name plus its format, for example
            // "Booklet.pdf" in the Downloads directory.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, item.getName() + "." + item.getFormat());
            // get download service and enqueue file
            DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            // The returned download id is not kept. The transfer and its completion notification
            // are handled by the system DownloadManager.
            manager.enqueue(request);

    }

}

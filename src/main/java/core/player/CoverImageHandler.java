/*
 * Downloads the now-playing cover sized to the screen's shorter side, derives a blurred copy, and
 * notifies the IPlayerManager delegate after each change. getCoverImage drops repeat requests
 * using the in-flight and last-finished ids, clears both bitmaps and starts a Picasso load into
 * downloadTarget. Its callbacks record the finished id, store the cover and start AsyncBlurTask,
 * whose result is kept only if it still matches the current cover.
 */
package core.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.Display;
import android.view.WindowManager;

import com.quavavex.jremote.App;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import core.providers.PathManager;
import core.util.BlurUtil;

/**
 * Handles requesting the large cover image and its blurred version
 */
public class CoverImageHandler {

    private Bitmap mBitmapLargeCover;
    private Bitmap mBitmapBlurredCover;
    private int mCurrentFileId;
    //only try to download last file that needs download - don't keep trying dropped downloads
    private int mLastCoverDownloaded, mCurrentDownloadId = -100;
    private IPlayerManager mDelegate;
    private Target mDownloadTarget;


    public CoverImageHandler(IPlayerManager delegate) {
        mDelegate = delegate;
        mDownloadTarget = new downloadTarget();
    }

    public Bitmap getLargeCover() {
        return mBitmapLargeCover;
    }

    public Bitmap getBlurredCover() {
        return mBitmapBlurredCover;
    }

    public void getCoverImage(int fileid) {
        // While id 12 is loading, or after it has finished or failed, getCoverImage(12) returns at
        // once; because mLastCoverDownloaded starts at 0, a first call with 0 also returns without
        // notifying.
        if (mLastCoverDownloaded == fileid || mCurrentDownloadId == fileid) {
            return;
        }
        resetBitmaps();
        // Ids below 1 mean no cover: the bitmaps stay cleared, the id counts as done and the
        // delegate is told to redraw.
        if (fileid < 1) {
            mCurrentDownloadId = -100;
            mLastCoverDownloaded = fileid;
            mDelegate.setCoverImageChanged();
            return;
        }
        mCurrentDownloadId = fileid;
        Context context = App.getContext();
        int size = getScreenWidth();
        String url = PathManager.getInstance(context).getNowPlayingCoverUrl(mCurrentDownloadId, size, "000000");
        // Cancelling the earlier request on the shared target keeps an older, slower download from
        // landing after this one.
        Picasso.with(context).cancelRequest(mDownloadTarget);
        Picasso.with(context)
                .load(url)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(mDownloadTarget);
    }

    void resetBitmaps() {
        if (mBitmapLargeCover != null) {
            mBitmapLargeCover = null;
        }
        if (mBitmapBlurredCover != null) {
            mBitmapBlurredCover = null;
        }
    }

    int getScreenWidth() {
        WindowManager wm = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Using the shorter side gives the same size in both orientations, e.g. 1080 for a 1080 by
        // 1920 display.
        return Math.min(size.x, size.y);
    }

    private class AsyncBlurTask extends AsyncTask<Bitmap, Void, Bitmap> {
        private Bitmap mSource;

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            // Each side is cut to a sixth before blurring, e.g. 1080 by 1080 becomes 180 by 180.
            mSource = params[0];
            //scale bitmap for cheaper blur
            Bitmap toBlur = Bitmap.createScaledBitmap(params[0], params[0].getWidth() / 6, params[0].getHeight() / 6, false);
            //blur bitmap
            return BlurUtil.blurBitmap(toBlur, 9, true, true);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            //a blur of an earlier cover is dropped
            if (mSource != mBitmapLargeCover)
                return;
            mBitmapBlurredCover = result;
            mDelegate.setCoverImageChanged();
        }
    }

    private class downloadTarget implements Target {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            mLastCoverDownloaded = mCurrentDownloadId;
            mCurrentDownloadId = -100;
            mBitmapLargeCover = bitmap;
            mDelegate.setCoverImageChanged();
            new AsyncBlurTask().execute(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // A failed id is recorded as done too, so it is not requested again until a different
            // id has been requested in between.
            mLastCoverDownloaded = mCurrentDownloadId;
            mCurrentDownloadId = -100;
            mDelegate.setCoverImageChanged();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }
}

/*
 * Fetches a 400-pixel cover for the track at mCurrentIndex through Picasso and keeps it, then
 * makes a blurred copy off the main thread. getCoverImage starts the load, downloadTarget receives
 * the bitmap and launches AsyncBlurTask, and the blur is stored on completion only if the large
 * cover is still the same bitmap.
 */
package core.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.quavavex.jremote.App;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import core.classes.GenericCache;
import core.providers.PathManager;
import core.util.BlurUtil;

public class BasePlayer {
    protected static String KEY_NOWPLAYINGLARGE = "key_playing_large_";

    protected int mCurrentFileId;
    protected int mCurrentIndex;
    private int lastCoverDownloaded;
    Bitmap mBitmapLargeCover;
    Bitmap mBitmapBlurredCover;

    /**
     * Picasso holds only a weak reference to a Target, so keeping it in a field stops it from
     * being collected before the load completes.
     */
    private Target mDownloadTarget = new downloadTarget();

    /**
     * Both memory policies bypass Picasso's memory cache for reading and writing, so each call
     * downloads again; resize with centerInside fits the image within 400 by 400 without cropping.
     */
    protected void getCoverImage() {
        Context context = App.getContext();
        int size = 400;
        String url = PathManager.getInstance(context).getTrackThumbUrl(mCurrentIndex, size, "000000");
        Picasso.with(context)
                .load(url)
                .resize(size, size)
                .centerInside()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(mDownloadTarget);
    }

    private class FileLoadTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            GenericCache.getInstance().getBitmap(KEY_NOWPLAYINGLARGE + mCurrentFileId);
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

        }
    }

    public class AsyncBlurTask extends AsyncTask<Bitmap, Void, Bitmap> {
        private Bitmap mSource;

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            // The source is kept so onPostExecute can compare it by identity with the current
            // cover; a 400 by 400 cover, for example, is shrunk to 100 by 100 before blurring.
            mSource = params[0];
            //scale bitmap for cheaper blur
            Bitmap toBlur = Bitmap.createScaledBitmap(params[0], params[0].getWidth() / 4, params[0].getHeight() / 4, false);
            //blur bitmap
            return BlurUtil.blurBitmap(toBlur, 7, true, false);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            //a blur of an earlier cover is dropped
            if (mSource != mBitmapLargeCover)
                return;
            mBitmapBlurredCover = result;
        }
    }

    public class downloadTarget implements Target {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The cover is stored before the blur starts so the blur task's identity check sees
            // this bitmap as current.
            mBitmapLargeCover = bitmap;
            new AsyncBlurTask().execute(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }
}

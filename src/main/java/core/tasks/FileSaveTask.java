/*
 * Writes the first Bitmap passed to execute to the path given at construction, through
 * FileUtil.saveImageToDisk on the AsyncTask background thread, and returns no result.
 */
package core.tasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import core.util.FileUtil;

public class FileSaveTask extends AsyncTask<Bitmap, Void, Void> {
    String mFilePath;

    public FileSaveTask(String filepath) {
        super();
        this.mFilePath = filepath;
    }

    @Override
    protected Void doInBackground(Bitmap... params) {
        Bitmap bm = params[0];
        FileUtil.saveImageToDisk(bm, mFilePath);
        return null;
    }
}

/*
 * Decodes the image at the first path passed to execute into a Bitmap on the AsyncTask background
 * thread.
 */
package core.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;

public class FileLoadTask extends AsyncTask<String, Void, Bitmap> {

    public FileLoadTask() {
        super();
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap result = null;
        String filename = params[0];
        File imgFile = new File(filename);
        // A missing file, or data that decodeFile cannot decode, leaves the result null.
        if (imgFile.exists()) {
            result = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        }
        return result;
    }
}

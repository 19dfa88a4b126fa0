/*
 * Writes bitmaps to disk as JPEG and resolves cache directories, preferring external cache storage
 * and falling back to internal cache when the external one is unavailable. Errors while saving are
 * printed and swallowed, so callers get no signal of failure.
 */
package core.util;

import android.graphics.Bitmap;

import com.quavavex.jremote.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    public static void saveImageToDisk(Bitmap image, String filename) {
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(filename);
            // Quality 100 is the highest JPEG setting, and JPEG keeps no alpha channel.
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file handle whether or not compress succeeded.
            try{
                if(out != null) {
                    out.close();
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void getImageFromDisk(Bitmap image, String filename) {

    }

    public static File getCacheDirectory() {
        File newCacheDir = App.getContext().getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is not available.
        if(newCacheDir == null) {
            newCacheDir = App.getContext().getCacheDir();
        }
        return newCacheDir;
    }

    public static File getCacheDirectory(String additionalCacheDirectory) {
        File newCacheDir = App.getContext().getExternalCacheDir();
        if(newCacheDir == null) {
            newCacheDir = App.getContext().getCacheDir();
        }
        // The subfolder, with any missing parents, is created only when it is absent.
        File subFolder = new File(newCacheDir, additionalCacheDirectory);
        if(!subFolder.exists()) {
            subFolder.mkdirs();
        }
        return subFolder;
    }
}

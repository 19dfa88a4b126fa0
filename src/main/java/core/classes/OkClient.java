/*
 * Lazily creates one shared OkHttpClient with fixed connect, write and read timeouts and a 10 MiB
 * disk cache under the app cache directory. getInstance builds it on first use by running the
 * constructor, which writes the static field as a side effect.
 */
package core.classes;

import android.content.Context;

import com.quavavex.jremote.App;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import core.util.FileUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class OkClient {

    private static OkHttpClient okInstance = null;

    /**
     * Each constructor call replaces the shared client, so creating an OkClient directly discards
     * the previous instance and its settings.
     */
    public OkClient(File cacheDirectory) {
        int cacheSize = 10 * 1024 * 1024; // 10 MiB
        Cache cache = new Cache(cacheDirectory, cacheSize);

        okInstance = new OkHttpClient();

        okInstance.setConnectTimeout(5, TimeUnit.SECONDS);
        okInstance.setWriteTimeout(10, TimeUnit.SECONDS);
        okInstance.setReadTimeout(30, TimeUnit.SECONDS);

        if (cache != null) {
            okInstance.setCache(cache);
        }
    }

    public static OkHttpClient getInstance() {
        if (okInstance == null) {
            File cacheDir = createDefaultCacheDir(App.getContext(), "OkCache");

            // the constructor assigns the shared instance
            new OkClient(cacheDir);

            return okInstance;

        } else {
            return okInstance;
        }
    }

    /**
     * Creates the named subdirectory under the app cache directory, including any missing parents,
     * when it is absent. The directory is returned either way.
     */
    static File createDefaultCacheDir(Context context, String cacheDir) {
        File cache = new File(FileUtil.getCacheDirectory(), cacheDir);
        if (!cache.exists()) {
            cache.mkdirs();
        }
        return cache;
    }

}

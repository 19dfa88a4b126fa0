/*
 * Lazily builds one shared Picasso instance whose downloads go through the shared OkClient, so
 * image fetches reuse its timeouts and cache. The private constructor stores the instance, and
 * getInstance runs it only while the field is null.
 */
package core.classes;

import com.quavavex.jremote.App;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

public class PicassoClient {
    private static Picasso picassoInstance = null;
    private PicassoClient(){
        Picasso.Builder builder = new Picasso.Builder(App.getContext());
        builder.downloader(new OkHttpDownloader(OkClient.getInstance()));
        picassoInstance=builder.build();

    }
    public static Picasso getInstance() {

        if (picassoInstance == null) {

            // the constructor assigns the shared instance
            new PicassoClient();

            return picassoInstance;

        } else {
            return picassoInstance;
        }
    }
}

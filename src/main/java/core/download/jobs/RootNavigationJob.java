/*
 * Turns the server's name-to-number pairs into the navigation drawer list of a
 * RootNavigationResponse. The list starts with a header, then one NavItem per pair, with the
 * content type and icon chosen by the number. Fixed search, separator, settings, server management
 * and connect entries follow, with labels taken from string resources.
 */
package core.download.jobs;

import android.content.Context;

import com.digibit.aria.R;

import core.classes.QuavaVexContentType;
import core.classes.JobResponse;
import core.classes.NavItem;
import core.download.reponse.RootNavigationResponse;
import core.util.Convert;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Used for Getting the QuavaVex home navigation information
 */
public class RootNavigationJob extends BaseNetworkJob
{
    /**
     * Held weakly so the queued job does not keep the Context from being collected.
     */
    WeakReference<Context> mContext;

    public RootNavigationJob(int pri, String url, Context context)
    {
        super(pri, url, new RootNavigationResponse());
        mContext = new WeakReference<Context>(context);
    }
    @Override
    protected void OnParserStart(JobResponse resp, InputStream inputStream)
    {
        // Use the base class XmlParser
        super.runParser(inputStream);

        RootNavigationResponse response = (RootNavigationResponse)resp;


        // loop through the Field,Item pairs and add the NavItem objects
        if( getResponseValuesCount() >= 1 )
        {
            Context myContext = mContext.get();
            // If the Context was collected, the method returns with nothing added, because the
            // fixed entries need it for their labels.
            if( myContext == null ) return;

            // Header row placed first, with key 0, no name and the Custom type.
            NavItem header = new NavItem(0,"", QuavaVexContentType.Custom);
            header.setHeader(true);
            response.getNavigationList().add(header);

            for(Map.Entry<String,String> entry : getResponseValues().entrySet())
            {
                // Field Tag
                String Name = entry.getKey();

                // Item Tag
                int Key = Convert.StringToInt(entry.getValue());

                // instantiate a new nav item
                NavItem item = new NavItem(Key,Name);
                // Added to the list before its type is set; the switch below updates this same
                // object in place.
                response.getNavigationList().add(item);

                // Set the Navigation Type based on its Key
                switch (Key)
                {
                    // Keys 1 to 4 map to Audio, Images, Video and Playlists with matching icons.
                    // For example, a value of "3" gives a Video item with the movie icon, and any
                    // other key such as 7 falls to Custom.
                    case 1:
                        item.setNavType(QuavaVexContentType.Audio);
                        item.setIconBitmapId(R.drawable.drawer_audio);
                        break;
                    case 2:
                        item.setNavType(QuavaVexContentType.Images);
                        item.setIconBitmapId(R.drawable.drawer_images);
                        break;
                    case 3:
                        item.setNavType(QuavaVexContentType.Video);
                        item.setIconBitmapId(R.drawable.drawer_movie);
                        break;
                    case 4:
                        item.setNavType(QuavaVexContentType.Playlists);
                        item.setIconBitmapId(R.drawable.drawer_playlist);
                        break;
                    default:
                        item.setNavType(QuavaVexContentType.Custom);
                        item.setIconBitmapId(R.drawable.drawer_custom);
                        break;
                }
            }

            // Add Global Search to nav list
            NavItem searchItem = new NavItem(-2,myContext.getString(R.string.global_search),
                    QuavaVexContentType.Search);
            searchItem.setIconBitmapId(R.drawable.drawer_search);
            response.getNavigationList().add(searchItem);

            // The separator row sits between global search and the settings, server management and
            // connect entries.
            NavItem separator = new NavItem(-50,"", QuavaVexContentType.Custom);
            separator.setSeparator(true);
            response.getNavigationList().add(separator);

            // Add settings page
            NavItem setting = new NavItem(-1,myContext.getString(R.string.button_settings),
                    QuavaVexContentType.Settings);
            setting.setIconBitmapId(R.drawable.drawer_settings);
            response.getNavigationList().add(setting);

            // Add Server Manage Page
            NavItem serverPage = new NavItem(-5,myContext.getString(R.string.aria_server_manage),
                    QuavaVexContentType.MyServers);
            serverPage.setIconBitmapId(R.drawable.drawer_aria);
            response.getNavigationList().add(serverPage);


            // Add Connect Page
            NavItem connectPage = new NavItem(-6,myContext.getString(R.string.button_connect),
                    QuavaVexContentType.Connect);
            connectPage.setIconBitmapId(R.drawable.drawer_wifi);
            // Connect is added last, so the list ends with settings, server management and connect
            // in that order.
            response.getNavigationList().add(connectPage);



        }

    }
}

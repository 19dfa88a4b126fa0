// The README's start command: starts the stand-ins on 127.0.0.1, launches JRemote under Robolectric as Android's
// launcher does, lets the screen settle and prints what it shows. Then it reads a user's actions, one a line, from the
// file that -Dactions names, else from the standard input, and prints the screen after each: "tap TEXT", "long TEXT", "enter HINT=TEXT", "menu ID", "back"; it ends at the
// end of the input.
package standin;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class Launcher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        for (org.junit.runner.notification.Failure f : result.getFailures())
            System.out.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        StandIns standIns = Device.standIns(52199);
        // the device's media player plays every stream it is handed, each a minute long
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        System.out.println("Stand-ins: Media Center " + standIns.getServerPath() + " (access key "
                + standIns.mediaCenter.getAccessKey() + "), Aria service 127.0.0.1:" + standIns.aria.getPort());
        Device device = new Device();
        device.launch();
        print(device);
        String actions = System.getProperty("actions", "");
        BufferedReader in = new BufferedReader(actions.isEmpty() ? new InputStreamReader(System.in) : new FileReader(actions));
        for (String line; (line = in.readLine()) != null; ) {
            String action = line.trim(), argument = action.contains(" ") ? action.substring(action.indexOf(' ') + 1) : "";
            try {
                if (action.startsWith("tap "))
                    device.tap(argument);
                else if (action.startsWith("long "))
                    device.longPress(argument);
                else if (action.startsWith("enter ") && argument.contains("="))
                    device.enter(argument.substring(0, argument.indexOf('=')), argument.substring(argument.indexOf('=') + 1));
                else if (action.startsWith("menu "))
                    device.menu(argument.equals("home") ? android.R.id.home
                            : device.top().getResources().getIdentifier(argument, "id", device.top().getPackageName()));
                else if (action.equals("back"))
                    device.back();
                else
                    continue;
            } catch (AssertionError e) {
                System.out.println("!! " + e.getMessage());
            }
            if (!print(device))
                return;
        }
    }

    /** Prints the screen; false, after saying so, once no screen of the app is left. */
    private static boolean print(Device device) throws Exception {
        android.app.Activity top = device.top();
        if (top == null) {
            System.out.println("JRemote was closed.");
            return false;
        }
        System.out.println("== " + top.getClass().getSimpleName());
        for (String text : device.screen())
            System.out.println(text);
        return true;
    }
}

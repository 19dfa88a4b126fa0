// The README's start command: starts the stand-ins on 127.0.0.1, launches JRemote under Robolectric as Android's
// launcher does, lets the screen settle and prints what it shows. With an argument, it first saves the Media Center
// stand-in as a server, so the launch shows it in the server list (and connects to it when auto-connect is on).
package standin;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        for (org.junit.runner.notification.Failure f : result.getFailures())
            System.out.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        StandIns standIns = Device.standIns();
        System.out.println("Stand-ins: Media Center " + standIns.getServerPath() + " (access key "
                + standIns.mediaCenter.getAccessKey() + "), Aria service 127.0.0.1:" + StandIns.ARIA_PORT);
        Device device = new Device();
        device.launch();
        System.out.println("== " + device.top().getClass().getSimpleName());
        for (String text : device.screen())
            System.out.println(text);
    }
}

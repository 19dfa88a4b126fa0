/*
 * Job response carrying a device list that starts empty. getDevices returns the list itself, so
 * callers fill it in place.
 */
package core.classes;

import java.util.ArrayList;
import java.util.List;

public class PlayBackDeviceList extends JobResponse {

    private List<PlayBackDevice> deviceList = new ArrayList<PlayBackDevice>();

    public List<PlayBackDevice> getDevices() {
        return deviceList;
    }


}

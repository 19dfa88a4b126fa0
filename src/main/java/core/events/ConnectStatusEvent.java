/*
 * Event holding one connected-or-not flag, fixed at construction and read with isConnected.
 */
package core.events;

public class ConnectStatusEvent {
    private boolean mIsConnected;

    public ConnectStatusEvent(boolean isConnected) {
        mIsConnected = isConnected;
    }

    public boolean isConnected() {
        return mIsConnected;
    }
}

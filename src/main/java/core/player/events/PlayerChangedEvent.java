/*
 * Carries one flag, true when the player in use is remote.
 */
package core.player.events;

public class PlayerChangedEvent
{
    boolean mIsRemote;
    public PlayerChangedEvent(boolean isRemote)
    {
        mIsRemote = isRemote;
    }

    public boolean isIsRemote()
    {
        return mIsRemote;
    }
}

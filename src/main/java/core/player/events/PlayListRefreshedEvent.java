package core.player.events;

public class PlayListRefreshedEvent
{
    int mCurrentPlayIndex;
    /**
     * The index is zero-based, as its getter states.
     */
    public PlayListRefreshedEvent(int currentPlayIndex)
    {
        mCurrentPlayIndex = currentPlayIndex;
    }

    /**
     *
     * @return returns the current play index (0 - n)
     */
    public int getCurrentPlayIndex()
    {
        return mCurrentPlayIndex;
    }
}

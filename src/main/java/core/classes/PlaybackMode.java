package core.classes;

/**
 * Commands sent to the player, as opposed to the reported PlaybackState.
 */
public enum PlaybackMode
{
    PlayPause,       //Normal 'state = paused ? Play : Pause' behavior
    Pause,           //Forced to Pause
    Next,            //Next Track
    Previous,        //Previous Track
    Stop            //Stop track right now
}

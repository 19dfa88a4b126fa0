package core.player.events;

/**
 * Carries no data; subscribers react to the event type alone.
 */
public class ShuffleModeChangedEvent
{
}

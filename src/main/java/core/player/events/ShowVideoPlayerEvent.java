/*
 * Carries no data; subscribers react to the event type alone.
 */
package core.player.events;

public class ShowVideoPlayerEvent
{
}

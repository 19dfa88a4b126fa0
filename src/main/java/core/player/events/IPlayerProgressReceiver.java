/*
 * Callback contract for objects that receive PositionChangedEvent updates.
 */
package core.player.events;

public interface IPlayerProgressReceiver
{
    public void onPositionChanged(PositionChangedEvent event);
}

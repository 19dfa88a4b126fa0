package core.player.events;

public class ZonesReloadedEvent
{
	// Fired when the zone list changes and doesn't affect the current zone
}

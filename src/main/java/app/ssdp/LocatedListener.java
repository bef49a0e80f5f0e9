/*
 * Takes each search response from the searcher and fetches its description on a new daemon thread,
 * so HTTP work never blocks the searcher's receive loop.
 */
package app.ssdp;

import device.DeviceLocation;

import app.event.Event;
import app.event.EventListener;

final class LocatedListener implements EventListener {
	private DeviceDiscovery owner;

	LocatedListener(DeviceDiscovery owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent(Object sender, Event e) {
		DeviceLocation loc = (DeviceLocation) e;

		String location = loc.getLocation();

		Thread thread = new Thread(new LocationFetchTask(owner, location));
		thread.setDaemon(true);
		thread.setName("Broadcast");
		thread.start();
	}

}

package device;

import app.event.Event;

import java.net.InetAddress;

/**
 * An event that carries the location of a device.
 * 
 */
public final class DeviceLocation extends Event {

	private String location = "";

	public String getLocation() {
		return location;
	}

	/**
	 * 
	 * @param location
	 *            The location of the device
	 */
	public DeviceLocation(final InetAddress source, final String location) {
		super();
		// The location is stored as given, so a null argument replaces the empty default.
		this.location = location;
	}

}

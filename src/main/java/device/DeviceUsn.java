package device;

import app.event.Event;

import java.net.InetAddress;

/**
 * An event that carries the USN of a device.
 * 
 */
public final class DeviceUsn extends Event {

	private String usn = "";

	/**
	 * The USN of the device.
	 * 
	 * @return The USN of the device
	 */
	public String getUsn() {
		return usn;
	}

	/**
	 * 
	 * @param usn
	 *            The USN of the device
	 */
	public DeviceUsn(final InetAddress source, final String usn) {
		super();
		// The usn is stored as given, so a null argument replaces the empty default.
		this.usn = usn;
	}

}

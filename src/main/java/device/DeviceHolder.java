package device;

import upnp.Device;
import app.event.Event;

/**
 * An event that carries a device.
 * 
 */
public final class DeviceHolder extends Event {

	/**
	 * Set only by the constructor and never changed. It may be null.
	 */
	private Device device = null;

	public Device getDevice() {
		return device;
	}

	/**
	 * 
	 * @param device
	 *            The device
	 */
	public DeviceHolder(Device device) {
		super();
		this.device = device;
	}

}

package device;

import upnp.Device;
import app.event.Event;

/**
 * An event that carries a device.
 * 
 */
public final class ServiceHolder extends Event {

	/**
	 * Holds a Device, not a Service object. It is set only by the constructor.
	 */
	private Device service = null;

	public Device getService() {
		return service;
	}

	/**
	 * 
	 * @param service
	 *            The device of the service
	 */
	public ServiceHolder(Device service) {
		super();
		this.service = service;
	}

}

package upnp;

import java.net.InetAddress;
import java.net.URL;
import java.util.List;

/**
 * A root device as read from its description by DeviceParser.
 * 
 */
public final class Device {

	private final String udn;
	private URL location;
	private final InetAddress address;
	private final URL urlBase;
	private final List<Service> services;

	Device(String udn, URL location, InetAddress address, URL urlBase, List<Service> services) {
		this.udn = udn;
		this.location = location;
		this.address = address;
		this.urlBase = urlBase;
		this.services = services;
	}

	/**
	 * The UDN text, e.g. uuid:...
	 */
	public String getUdn() {
		return udn;
	}

	/**
	 * The URL of the device description.
	 */
	public URL getLocation() {
		return location;
	}

	public void setLocation(URL location) {
		this.location = location;
	}

	/**
	 * The address of the description URL's host, as it was when the description was parsed.
	 */
	public InetAddress getAddress() {
		return address;
	}

	/**
	 * The URLBase of the description, else the description URL. Control URLs resolve against it.
	 */
	public URL getUrlBase() {
		return urlBase;
	}

	/**
	 * The service of that type, of this device or an embedded one, or null.
	 */
	public Service getService(ServiceType type) {
		for (Service service : services) {
			if (type.matches(service.getServiceType())) {
				return service;
			}
		}
		return null;
	}

	public boolean hasService(ServiceType type) {
		return getService(type) != null;
	}

}

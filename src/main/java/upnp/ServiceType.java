package upnp;

/**
 * The UPnP AV services that this library controls. A service matches whatever its version.
 * 
 */
public enum ServiceType {

	AV_TRANSPORT("AVTransport"), RENDERING_CONTROL("RenderingControl"), CONNECTION_MANAGER(
			"ConnectionManager"), CONTENT_DIRECTORY("ContentDirectory");

	private final String prefix;

	ServiceType(String name) {
		this.prefix = "urn:schemas-upnp-org:service:" + name + ":";
	}

	public boolean matches(String serviceType) {
		return serviceType != null && serviceType.startsWith(prefix);
	}

}

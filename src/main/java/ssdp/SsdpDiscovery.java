package ssdp;

import lombok.SneakyThrows;
import app.ssdp.MulticastListener;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Simple Service Discovery Protocol (SSDP) Discovery.
 * 
 * The UPnP device architecture uses a discovery protocol called SSDP (Simple
 * Service Discovery Protocol). The SSDP protocol uses the Hypertext Transfer
 * Protocol (HTTP) over multicast UDP to announce device availability and to
 * handle search requests.
 * 
 */
public class SsdpDiscovery extends MulticastListener {

	/**
	 * Constructor.
	 */
	public SsdpDiscovery() {
	}

	/**
	 * SneakyThrows lets the checked UnknownHostException leave this method without a throws
	 * clause.
	 */
	@Override
	@SneakyThrows
	public final InetAddress getGroupAddress() {
		try {
			InetAddress multicastAddress = InetAddress.getByName("239.255.255.250");
			return multicastAddress;
		} catch (UnknownHostException uhe) {
			throw uhe;
		}
	}

}

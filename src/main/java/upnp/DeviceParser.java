/*
 * Builds a Device from a namespace-aware device description DOM. It takes the UDN of the root
 * device, picks the control base URL and collects every service in the tree. It also resolves the
 * description host's address, and each Service gets the user agent it sends with SOAP calls.
 */
package upnp;

import app.UpnpUtils;
import lombok.SneakyThrows;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a device description (parsed namespace aware) into a Device.
 * 
 */
public final class DeviceParser {

	private static final String NS = "urn:schemas-upnp-org:device-1-0";

	/**
	 * @param userAgent
	 *            Sent as User-Agent with the device's SOAP requests.
	 */
	@SneakyThrows
	public static Device parse(Document description, URL descriptionUrl, String userAgent) {
		Element root = description.getDocumentElement();
		// Only the root's first device child gives the UDN, so embedded devices' UDNs are ignored;
		// " uuid:root " becomes "uuid:root" by the trim in text.
		String udn = text(UpnpUtils.getChildElement(root, NS, "device"), "UDN");
		String base = text(root, "URLBase");
		// An absent or empty URLBase falls back to the description URL, so relative control URLs
		// resolve against it.
		URL urlBase = base == null || base.isEmpty() ? descriptionUrl : new URL(base);

		// Services of embedded devices are listed too.
		List<Service> services = new ArrayList<Service>();
		// getElementsByTagNameNS searches all descendants, so services of embedded devices are
		// included in document order; getService returns the first match.
		NodeList serviceNodes = root.getElementsByTagNameNS(NS, "service");
		for (int i = 0; i < serviceNodes.getLength(); i++) {
			Element service = (Element) serviceNodes.item(i);
			services.add(new Service(text(service, "serviceType"), text(service, "controlURL"), userAgent));
		}
		// Resolving the host at parse time can throw UnknownHostException, which SneakyThrows
		// passes on unchecked.
		InetAddress address = InetAddress.getByName(descriptionUrl.getHost());
		return new Device(udn, descriptionUrl, address, urlBase, services);
	}

	private static String text(Element parent, String localName) {
		String text = UpnpUtils.getElementText(UpnpUtils.getChildElement(parent, NS, localName));
		return text == null ? null : text.trim();
	}

}

/*
 * Covers parsing and error paths without any device answering. Descriptions built as strings feed
 * DeviceParser, and hand-made Actions feed BrowseResponseParser. One device points at a closed
 * port, so the SOAP error path runs. The checks cover URLBase fallback, version-free service
 * matching, embedded services, UDN trimming, page fields from the Browse answer, and DIDL typing.
 */
package upnp;

import app.device.BrowseFlag;
import app.media.MediaObject;
import app.media.MediaType;
import app.ssdp.PagedList;
import app.upnp.client.didl.BrowseResponseParser;
import app.upnp.client.didl.ContentDirectoryActions;

import java.io.StringReader;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import static org.junit.Assert.*;

/**
 * The parsing rules and error paths, without devices.
 */
public class ParsingTest {

	/**
	 * Namespace awareness is required because DeviceParser looks elements up by namespace and
	 * local name.
	 */
	static Document document(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * The root device carries a ConnectionManager and one embedded device carries the given
	 * service type. The UDN is padded with spaces to exercise the trim, and urlBase is inserted
	 * raw, so an empty string leaves URLBase out.
	 */
	static String description(String urlBase, String serviceType) {
		return "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">" + urlBase + "<device><UDN> uuid:root </UDN><serviceList>"
				+ "<service><serviceType>urn:schemas-upnp-org:service:ConnectionManager:1</serviceType><controlURL>cm</controlURL>"
				+ "</service></serviceList><deviceList><device><UDN>uuid:embedded</UDN><serviceList><service><serviceType>"
				+ serviceType + "</serviceType><controlURL>/control</controlURL></service></serviceList></device></deviceList>"
				+ "</device></root>";
	}

	@Test
	public void truncatesOnlyTextThatDoesNotFit() {
		// Text exactly as long as the limit comes back unchanged; longer text is cut and ends in
		// "...".
		assertEquals("fits", PagedList.truncateText("fits", 4));
		assertEquals("a long...", PagedList.truncateText("a longer title", 8));
	}

	@Test
	public void readsTheUrlBaseAndEmbeddedServices() throws Exception {
		URL location = new URL("http://127.0.0.1:8080/description.xml");
		// AVTransport:2 still matches AV_TRANSPORT because ServiceType compares only the prefix up
		// to the version, and it is found although it belongs to the embedded device.
		Device device = DeviceParser.parse(document(description("<URLBase>http://127.0.0.1:9090/base/</URLBase>",
				"urn:schemas-upnp-org:service:AVTransport:2")), location, "test");
		assertEquals("uuid:root", device.getUdn());
		assertEquals(new URL("http://127.0.0.1:9090/base/"), device.getUrlBase());
		assertTrue(device.hasService(ServiceType.AV_TRANSPORT));
		assertTrue(device.hasService(ServiceType.CONNECTION_MANAGER));
		assertFalse(device.hasService(ServiceType.RENDERING_CONTROL));

		// With no URLBase the description URL becomes the base. The empty service type matches no
		// ServiceType.
		Device withoutBase = DeviceParser.parse(document(description("", "")), location, "test");
		assertEquals(location, withoutBase.getUrlBase());
		assertEquals("127.0.0.1", withoutBase.getAddress().getHostAddress());
	}

	@Test
	public void anUnreachableDeviceGivesAnEmptyPageNamingTheSoapException() throws Exception {
		// The socket is bound to a free port and closed again. Nothing listens there, and the
		// request fails to connect.
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Device device = DeviceParser.parse(document(description("<URLBase>http://127.0.0.1:" + port + "/</URLBase>",
				"urn:schemas-upnp-org:service:ContentDirectory:1")), new URL("http://127.0.0.1:" + port + "/d.xml"), "test");
		PagedList page = ContentDirectoryActions.browseRequest(device, "0", BrowseFlag.BrowseDirectChildren, "*", 0, 0, "");
		assertTrue(page.getItems().isEmpty());
		// The connection failure turns into a [SOAPException] action, which the browse reports as
		// an empty page titled with that name.
		assertTrue(page.getTitle(), page.getTitle().startsWith("[SOAPException]"));
	}

	@Test
	public void otherAnswersGiveAnEmptyPage() {
		// An answer not named BrowseResponse gives an empty page with count 0 and an empty title.
		PagedList page = BrowseResponseParser.parseBrowse(
				new Action("GetVolumeResponse", Collections.singletonList(Argument.create("Result", Direction.OUT, "x"))), "");
		assertTrue(page.getItems().isEmpty());
		assertEquals(0, page.getPageCount());
		assertEquals("", page.getTitle());
	}

	@Test
	public void readsDidlItemsAfterContainers() {
		// Items come before the container here, so the later assertions show the parser puts
		// containers first.
		String didl = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
				+ " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" xmlns:sec=\"http://www.sec.co.kr/dlna\">"
				+ "<item id=\"i1\" parentID=\"c1\" restricted=\"1\"><dc:title>Photo</dc:title>"
				+ "<upnp:class>object.item.imageItem.photo</upnp:class><sec:dcmInfo>CREATIONDATE=0,BM=42</sec:dcmInfo>"
				+ "<res protocolInfo=\"http-get:*:audio/mpeg:*\" duration=\"0:03:25.500\" dlna:ifoFileURI=\"x\">http://h/1</res></item>"
				+ "<item id=\"i2\" parentID=\"c1\" restricted=\"0\"><dc:title>No class</dc:title><sec:dcmInfo>BM=7,FOLDER=x</sec:dcmInfo>"
				+ "<res protocolInfo=\"http-get:*:audio/mpeg:*\">http://h/2</res></item>"
				+ "<container id=\"c1\" parentID=\"0\" childCount=\"2\" restricted=\"1\"><dc:title>Folder</dc:title></container>"
				+ "</DIDL-Lite>";
		List<Argument> arguments = Arrays.asList(Argument.create("Result", Direction.OUT, didl),
				Argument.create("NumberReturned", Direction.OUT, 3), Argument.create("TotalMatches", Direction.OUT, 9),
				Argument.create("UpdateID", Direction.OUT, 7));
		PagedList page = BrowseResponseParser.parseBrowse(new Action("BrowseResponse", arguments), "uuid:server");
		// Page size comes from NumberReturned, page count from TotalMatches, and title from
		// UpdateID, kept as the text "7".
		assertEquals(3, page.getPageSize());
		assertEquals(9, page.getPageCount());
		assertEquals("7", page.getTitle());

		MediaObject folder = (MediaObject) page.getItems().get(0);
		assertEquals(MediaType.CONTAINER, folder.getMediaType());
		assertEquals(2, folder.getChildCount());
		assertEquals("1", folder.getRestricted());

		MediaObject photo = (MediaObject) page.getItems().get(1);
		// The upnp:class imageItem wins over the resource's audio/mpeg MIME type.
		assertEquals(MediaType.IMAGE, photo.getMediaType());
		assertEquals(42, photo.getBookmark());
		assertEquals("audio/mpeg", photo.getResource().getMimeType());
		// The duration 0:03:25.500 is 3 × 60000 + 25.5 × 1000 = 205500 ms.
		assertEquals(205500, photo.getResource().getDuration());
		assertEquals("http://h/1", photo.getResource().getUrl());
		assertEquals("uuid:server", photo.getUdn());

		MediaObject noClass = (MediaObject) page.getItems().get(2);
		assertEquals("0", noClass.getRestricted());
		// With no upnp:class, the type comes from the resource's audio/mpeg MIME type.
		assertEquals(MediaType.AUDIO, noClass.getMediaType());
		// BM is found even when it is not the first entry of dcmInfo.
		assertEquals(7, noClass.getBookmark());
	}

}

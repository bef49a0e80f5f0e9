/*
 * Runs the client against StandIn devices found by the library's own SSDP search, shared by all
 * tests. findDevices sets up the static finders, queues and devices once, and stopStandIn stops
 * StandIn after the last test. The tests drive ContentDirectory browsing and search, AVTransport,
 * RenderingControl and ConnectionManager through the Actions helpers. A device fault must surface
 * as UpnpException with the device's code and description.
 */
package upnp;

import app.UpnpException;
import app.device.BrowseFlag;
import app.media.MediaObject;
import app.media.MediaType;
import app.ssdp.PagedList;
import app.upnp.client.MediaServerFinder;
import app.upnp.client.didl.ContentDirectoryActions;
import av.AvTransportActions;
import av.RenderingControlActions;
import connectionmanager.ProtocolInfoActions;
import renderer.AudioChannel;
import renderer.MediaRendererDevice;
import renderer.SeekUnit;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * The library against the stand-in devices, found by its own discovery.
 */
public class MediaDevicesTest {

	/**
	 * A class rule, so one folder serves the single StandIn across every test.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	static StandIn standIn;
	static MediaServerFinder serverFinder;
	static MediaRendererDevice rendererFinder;
	static BlockingQueue<Device> serversFound;
	static BlockingQueue<Device> renderersFound;
	static Device server;
	static Device renderer;

	@BeforeClass
	public static void findDevices() throws Exception {
		standIn = new StandIn(folder.getRoot());
		serverFinder = new MediaServerFinder("test");
		rendererFinder = new MediaRendererDevice("test");
		serversFound = StandIn.devices(serverFinder.deviceFoundListener);
		renderersFound = StandIn.devices(rendererFinder.deviceFoundListener);
		// startSearch returns a boolean, which is asserted to be true for each finder.
		assertTrue(serverFinder.startSearch());
		assertTrue(rendererFinder.startSearch());
		server = serversFound.poll(10, TimeUnit.SECONDS);
		renderer = renderersFound.poll(10, TimeUnit.SECONDS);
		assertNotNull("a server is found", server);
		assertNotNull("a renderer is found", renderer);
	}

	@AfterClass
	public static void stopStandIn() throws Exception {
		standIn.stop();
	}

	/**
	 * A missing argument makes getArgument return null, so the test fails with an exception rather
	 * than an assertion message.
	 */
	static String value(Action action, String name) {
		return action.getArgument(name).getValue();
	}

	@Test
	public void findsTheRendererAndNeverTheServer() throws Exception {
		assertTrue(renderer.hasService(ServiceType.AV_TRANSPORT));
		assertTrue(renderer.hasService(ServiceType.RENDERING_CONTROL));
		// A second renderer within a second would mean the server was reported as a renderer or
		// the renderer was reported twice.
		assertNull(renderersFound.poll(1, TimeUnit.SECONDS));
		assertEquals(Arrays.asList(renderer), rendererFinder.getDevices());
	}

	@Test
	public void findsTheServerAndNeverTheRenderer() throws Exception {
		assertTrue(server.hasService(ServiceType.CONTENT_DIRECTORY));
		assertNull("only the server answers", serversFound.poll(2, TimeUnit.SECONDS));
		assertSame(server, serverFinder.getDevice(server.getUdn()));
		assertEquals(Arrays.asList(server), serverFinder.getDevices());
		// containsHost is checked with the loopback address text that StandIn's devices sit on.
		assertTrue(serverFinder.containsHost("127.0.0.1"));
	}

	@Test
	public void browsesContainersBeforeItemsAndPages() {
		// The root holds three objects, with the two containers listed before the video item.
		PagedList root = ContentDirectoryActions.browseRequest(server, "0", BrowseFlag.BrowseDirectChildren, "*", 0, 0, "");
		assertEquals(3, root.getPageCount());
		MediaObject music = (MediaObject) root.getItems().get(0);
		MediaObject pictures = (MediaObject) root.getItems().get(1);
		MediaObject clip = (MediaObject) root.getItems().get(2);
		assertEquals(MediaType.CONTAINER, music.getMediaType());
		assertEquals("music", music.getTitle());
		assertEquals(2, music.getChildCount());
		assertEquals("1", music.getRestricted());
		assertEquals("pictures", pictures.getTitle());
		assertEquals(MediaType.VIDEO, clip.getMediaType());
		assertEquals("video/mp4", clip.getResource().getMimeType());
		// Items carry the UDN of the server they were browsed from.
		assertEquals(server.getUdn(), clip.getUdn());

		// BrowseMetadata returns the object itself as a one-item page, not its children.
		PagedList metadata = ContentDirectoryActions.browseRequest(server, music.getId(), BrowseFlag.BrowseMetadata, "*", 0, 0, "");
		assertEquals(1, metadata.getItems().size());
		assertEquals("music", ((MediaObject) metadata.getItems().get(0)).getTitle());

		// With the last two arguments set to 1 the page holds one object, while the total stays 3.
		PagedList page = ContentDirectoryActions.browseRequest(server, "0", BrowseFlag.BrowseDirectChildren, "*", 1, 1, "");
		assertEquals(1, page.getPageSize());
		assertEquals(3, page.getPageCount());
		assertEquals("music", ((MediaObject) page.getItems().get(0)).getTitle());
	}

	@Test
	public void searchesTheSubtree() {
		// The title criterion matches both mp3 items in the subtree; the second one is typed
		// AUDIO.
		PagedList hits = ContentDirectoryActions.searchRequest(server, "0", "dc:title contains \".mp3\"", "*", 0, 0, "");
		assertEquals(2, hits.getItems().size());
		assertEquals("one.mp3", ((MediaObject) hits.getItems().get(0)).getTitle());
		assertEquals(MediaType.AUDIO, ((MediaObject) hits.getItems().get(1)).getMediaType());
		try {
			// An unknown operator draws a fault; -100 is SoapFaults' fallback when the fault's
			// errorCode is missing or not a number.
			ContentDirectoryActions.searchRequest(server, "0", "dc:title resembles \"one\"", "*", 0, 0, "");
			fail("criteria the server can't read");
		} catch (UpnpException e) {
			assertEquals(-100, e.getCode());
		}
	}

	@Test
	public void readsTheCapabilities() {
		assertEquals("dc:title,upnp:class", value(ContentDirectoryActions.getSearchCapabilities(server), "SearchCaps"));
		// The answer carries SortCaps as an empty string, not as an absent argument.
		assertEquals("", value(ContentDirectoryActions.getSortCapabilities(server), "SortCaps"));
	}

	@Test
	public void drivesTheTransport() {
		try {
			// Play before any SetAVTransportURI must fail with the fault code 701.
			AvTransportActions.play(renderer, 0, 1);
			fail("play with no URI");
		} catch (UpnpException e) {
			assertEquals(701, e.getCode());
		}
		String uri = "http://127.0.0.1/content/music/one.mp3";
		AvTransportActions.setAVTransportURI(renderer, 0, uri, "");
		// GetMediaInfo echoes back the URI just set as CurrentURI.
		assertEquals(uri, value(AvTransportActions.getMediaInfo(renderer, 0), "CurrentURI"));
		AvTransportActions.play(renderer, 0, 1);
		assertEquals("PLAYING", value(AvTransportActions.getTransportInfo(renderer, 0), "CurrentTransportState"));
		// After seeking to 0:01:30 and pausing, the prefix 0:01:3 accepts any position from
		// 0:01:30 to 0:01:39.
		AvTransportActions.seek(renderer, 0, SeekUnit.REL_TIME, "0:01:30");
		AvTransportActions.pause(renderer, 0);
		assertEquals("PAUSED_PLAYBACK", value(AvTransportActions.getTransportInfo(renderer, 0), "CurrentTransportState"));
		assertTrue(value(AvTransportActions.getPositionInfo(renderer, 0), "RelTime").startsWith("0:01:3"));
		// Stop must reset the position to 0:00:00 as well as the state.
		AvTransportActions.stop(renderer, 0);
		assertEquals("STOPPED", value(AvTransportActions.getTransportInfo(renderer, 0), "CurrentTransportState"));
		assertEquals("0:00:00", value(AvTransportActions.getPositionInfo(renderer, 0), "RelTime"));
	}

	@Test
	public void setsVolumeAndMute() {
		RenderingControlActions.setVolume(renderer, 0, AudioChannel.Master, 35);
		assertEquals("35", value(RenderingControlActions.getVolume(renderer, 0, AudioChannel.Master), "CurrentVolume"));
		RenderingControlActions.setMute(renderer, 0, AudioChannel.Master, true);
		// Mute comes back as the text "1", not "true".
		assertEquals("1", value(RenderingControlActions.getMute(renderer, 0, AudioChannel.Master), "CurrentMute"));
		try {
			// 101 must fail, and the exception message is the fault's errorDescription.
			RenderingControlActions.setVolume(renderer, 0, AudioChannel.Master, 101);
			fail("volume out of range");
		} catch (UpnpException e) {
			assertEquals("Argument Value Out of Range", e.getMessage());
		}
	}

	@Test
	public void namesTheServersFormats() {
		// Source lists the server's formats; each MIME type must appear as an http-get:*:type:*
		// entry.
		String source = value(ProtocolInfoActions.getProtocolInfo(server), "Source");
		for (String mime : new String[] { "audio/mpeg", "image/jpeg", "video/mp4" }) {
			assertTrue(source, source.contains("http-get:*:" + mime + ":*"));
		}
	}

}

/*
 * Checks that devices reach the finders through announcements alone, without a search being
 * started. Two ways out are covered. The server leaves by an explicit removeDevice, which fires
 * deviceLeftListener with the same Device. The renderer leaves after StandIn stops.
 */
package upnp;

import app.upnp.client.MediaServerFinder;
import renderer.MediaRendererDevice;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * Devices come and go by their NOTIFY messages alone, with no search.
 */
public class AnnouncementTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void devicesComeByAliveAndLeaveByByebyeOrRemoval() throws Exception {
		MediaServerFinder servers = new MediaServerFinder("test");
		MediaRendererDevice renderers = new MediaRendererDevice("test");
		// All four queues are attached before StandIn is created, so no announcement arrives
		// before a listener exists.
		BlockingQueue<Device> serversFound = StandIn.devices(servers.deviceFoundListener);
		BlockingQueue<Device> serversLeft = StandIn.devices(servers.deviceLeftListener);
		BlockingQueue<Device> renderersFound = StandIn.devices(renderers.deviceFoundListener);
		BlockingQueue<Device> renderersLeft = StandIn.devices(renderers.deviceLeftListener);
		// The renderer finder is refreshed but never searched, so the test also covers a refreshed
		// finder still taking announcements.
		renderers.refresh(); // a refreshed discovery listens as well
		StandIn standIn = new StandIn(folder.getRoot());
		Device renderer;
		try {
			Device server = serversFound.poll(10, TimeUnit.SECONDS);
			renderer = renderersFound.poll(10, TimeUnit.SECONDS);
			assertNotNull("the server's alive", server);
			assertNotNull("the renderer's alive", renderer);

			// removeDevice must both dispatch the leave event with the identical instance and drop
			// the UDN, so getDevice then returns null.
			servers.removeDevice(server.getUdn());
			assertSame(server, serversLeft.poll(5, TimeUnit.SECONDS));
			assertNull(servers.getDevice(server.getUdn()));
		} finally {
			// Stopping in finally frees StandIn even when an assertion fails; the renderer's
			// departure is awaited only after the stop.
			standIn.stop();
		}
		Device left = renderersLeft.poll(10, TimeUnit.SECONDS);
		assertNotNull("the renderer's byebye", left);
		// The departure is matched by UDN, not by identity.
		assertEquals(renderer.getUdn(), left.getUdn());
	}

}

package upnp;

import app.event.EventDispatcher;
import device.DeviceHolder;
import device.ServiceHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * Runs stubs/MediaDevices.java as its own process on a folder of a few media files.
 */
final class StandIn {

	private final Process process;

	StandIn(File folder) throws Exception {
		for (String name : new String[] { "music/one.mp3", "music/two.mp3", "pictures/cat.jpg", "clip.mp4" }) {
			File file = new File(folder, name);
			file.getParentFile().mkdirs();
			java.nio.file.Files.write(file.toPath(), new byte[100]);
		}
		// The relative path to stubs/MediaDevices.java resolves against the test's working
		// directory, and the child runs through the single-file source launcher. Merging stderr
		// into stdout leaves one pipe to drain.
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/MediaDevices.java",
				folder.getPath()).redirectErrorStream(true).start();
		final CountDownLatch ready = new CountDownLatch(1);
		// The reader keeps reading after "ready", because a child whose output pipe fills up
		// blocks on its next write.
		Thread reader = new Thread(() -> {
			try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				for (String line = out.readLine(); line != null; line = out.readLine()) {
					System.out.println("stand-in: " + line);
					if (line.equals("ready")) {
						ready.countDown();
					}
				}
			} catch (Exception e) {
			}
		});
		// As a daemon, the reader does not keep the test JVM alive after the child's output
		// closes.
		reader.setDaemon(true);
		reader.start();
		// Fails the test if the child has not printed "ready" within 60 seconds.
		assertTrue("the stand-in is ready", ready.await(60, TimeUnit.SECONDS));
	}

	/** Ends the stand-in as SIGTERM does, so that it says byebye. */
	void stop() throws InterruptedException {
		process.destroy();
		process.waitFor(10, TimeUnit.SECONDS);
	}

	/** The devices of a discovery's found or left events, in order. */
	static BlockingQueue<Device> devices(EventDispatcher dispatcher) {
		final BlockingQueue<Device> devices = new LinkedBlockingQueue<Device>();
		// DeviceHolder events give their device, and every other event is cast to ServiceHolder
		// and gives its service.
		dispatcher.addListener((sender, e) -> devices.add(
				e instanceof DeviceHolder ? ((DeviceHolder) e).getDevice() : ((ServiceHolder) e).getService()));
		return devices;
	}

}

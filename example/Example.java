// The README's example: finds a media server and a media renderer, browses and searches the
// server, plays its first audio item on the renderer and sets the volume.
// Run it after the build: java -cp "target/classes:$(cat target/classpath.txt)" example/Example.java

import app.device.BrowseFlag;
import app.media.MediaObject;
import app.media.MediaType;
import app.ssdp.PagedList;
import app.upnp.client.MediaServerFinder;
import app.upnp.client.didl.ContentDirectoryActions;
import av.AvTransportActions;
import av.RenderingControlActions;
import device.DeviceHolder;
import renderer.AudioChannel;
import renderer.MediaRendererDevice;
import upnp.Action;
import upnp.Device;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Example {

    /**
     * Both finders search in parallel and report devices through their deviceFoundListener, so
     * each queue collects whatever the discovery threads hand over while main waits on it.
     */
    public static void main(String[] args) throws Exception {
        BlockingQueue<Device> servers = new LinkedBlockingQueue<>();
        BlockingQueue<Device> renderers = new LinkedBlockingQueue<>();
        MediaServerFinder serverFinder = new MediaServerFinder("Example/1.0");
        MediaRendererDevice rendererFinder = new MediaRendererDevice("Example/1.0");
        // The event is cast to DeviceHolder to reach the Device; the queue's add never blocks
        // because LinkedBlockingQueue is unbounded here.
        serverFinder.deviceFoundListener.addListener((sender, e) -> servers.add(((DeviceHolder) e).getDevice()));
        rendererFinder.deviceFoundListener.addListener((sender, e) -> renderers.add(((DeviceHolder) e).getDevice()));
        serverFinder.startSearch();
        rendererFinder.startSearch();
        // Each poll waits up to 10 seconds and returns null on timeout, so main can wait up to 20
        // seconds in total when neither device answers.
        Device server = servers.poll(10, TimeUnit.SECONDS);
        Device renderer = renderers.poll(10, TimeUnit.SECONDS);
        if (server == null || renderer == null) {
            System.out.println("No media server or renderer answered");
            return;
        }
        System.out.println("Media server   " + server.getUdn() + " at " + server.getLocation());
        System.out.println("Media renderer " + renderer.getUdn() + " at " + renderer.getLocation());

        // Object ID "0" is the ContentDirectory root; BrowseDirectChildren lists what lies
        // directly below it.
        PagedList root = ContentDirectoryActions.browseRequest(server, "0", BrowseFlag.BrowseDirectChildren, "*", 0, 0, "");
        print("Root", root);
        // Only the first container found is browsed, which shows one level further down; the break
        // stops it there.
        for (Object o : root.getItems()) {
            MediaObject object = (MediaObject) o;
            if (object.getMediaType() == MediaType.CONTAINER) {
                print(object.getTitle(), ContentDirectoryActions.browseRequest(server, object.getId(),
                        BrowseFlag.BrowseDirectChildren, "*", 0, 0, ""));
                break;
            }
        }
        // The derivedfrom criterion matches every item whose upnp:class starts under
        // object.item.audioItem, anywhere below the root.
        PagedList audio = ContentDirectoryActions.searchRequest(server, "0",
                "upnp:class derivedfrom \"object.item.audioItem\"", "*", 0, 0, "");
        print("Search for audio items", audio);
        if (audio.getItems().isEmpty()) {
            return;
        }

        // The renderer is given the URL of the first resource of the first audio hit.
        String url = ((MediaObject) audio.getItems().get(0)).getResource().getUrl();
        // The URI must be set before Play; a renderer with no URI answers Play with a fault, which
        // the tests expect as code 701.
        AvTransportActions.setAVTransportURI(renderer, 0, url, "");
        AvTransportActions.play(renderer, 0, 1);
        System.out.println("Playing " + url);
        System.out.println("Transport state: " + value(AvTransportActions.getTransportInfo(renderer, 0), "CurrentTransportState"));
        System.out.println("Position: " + value(AvTransportActions.getPositionInfo(renderer, 0), "RelTime"));
        // 35 lies inside the renderer's range; the tests show that 101 is refused with a fault.
        RenderingControlActions.setVolume(renderer, 0, AudioChannel.Master, 35);
        System.out.println("Volume: " + value(RenderingControlActions.getVolume(renderer, 0, AudioChannel.Master), "CurrentVolume"));
    }

    /**
     * Prints the number of objects in the page against the total, then one line per object, adding
     * the MIME type only when the object has a resource.
     */
    static void print(String title, PagedList page) {
        System.out.println(title + ": " + page.getPageSize() + " of " + page.getPageCount());
        for (Object o : page.getItems()) {
            MediaObject object = (MediaObject) o;
            System.out.println("  " + object.getMediaType() + " " + object.getTitle()
                    + (object.getResource() == null ? "" : " (" + object.getResource().getMimeType() + ")"));
        }
    }

    /**
     * Reads the text of the named OUT argument of an answer, such as CurrentVolume.
     */
    static String value(Action action, String argument) {
        return action.getArgument(argument).getValue();
    }
}

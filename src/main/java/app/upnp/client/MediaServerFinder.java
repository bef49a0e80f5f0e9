/*
 * Turns the generic device discovery into media-server discovery by supplying the pieces the base
 * class asks for: a MediaServerSearcher for outgoing searches, a MediaServerFilter as the
 * multicast listener, and DeviceParser to build a Device from a fetched description document.
 */
package app.upnp.client;

import upnp.Device;
import upnp.DeviceParser;
import app.ssdp.DeviceDiscovery;
import app.ssdp.MulticastListener;
import app.ssdp.SsdpSearcher;

import java.net.URL;

import org.w3c.dom.Document;

public class MediaServerFinder extends DeviceDiscovery {

    public MediaServerFinder(String userAgent) {
        super(userAgent);
    }

    @Override
    protected final  SsdpSearcher createSearcher(String userAgent) {
        return new MediaServerSearcher(userAgent);
    }

    @Override
    protected final  MulticastListener createListener() {
        return new MediaServerFilter();
    }

    @Override
    protected  Device parseDevice(Document dom, URL descriptionUrl, String userAgent) {
        return DeviceParser.parse(dom, descriptionUrl, userAgent);
    }
}

package renderer;

import upnp.Device;
import upnp.DeviceParser;
import upnp.ServiceType;
import app.ssdp.DeviceDiscovery;
import app.ssdp.MulticastListener;
import app.ssdp.SsdpSearcher;

import java.net.URL;

import org.w3c.dom.Document;

/**
 * A simple MediaRenderer scanner.
 * 
 * Only devices exposing both the AVTransport and the RenderingControl
 * services are passed on.
 * 
 */
public class MediaRendererDevice extends DeviceDiscovery {

    /**
     * Constructor.
     * 
     * @param userAgent
     *            The User-Agent sent when fetching device descriptions.
     */
    public MediaRendererDevice(final String userAgent) {
        super(userAgent);
    }

    /**
     * The searcher and the listener narrow discovery to MediaRenderer announcements before any
     * device is parsed.
     */
    @Override
    protected final SsdpSearcher createSearcher(final String userAgent) {
        return new MediaRendererSearcher(userAgent);
    }

    @Override
    protected final MulticastListener createListener() {
        return new MediaRendererFilter();
    }

    /**
     * Parsing is passed through unchanged. Filtering by service happens later, in onDeviceFound.
     */
    @Override
    protected Device parseDevice(Document metadata, URL descriptionUrl,
            String userAgent) {

        return DeviceParser.parse(metadata, descriptionUrl, userAgent);
    }

    /**
     * A device must expose both AVTransport and RenderingControl. A device lacking either is
     * dropped silently and never reaches super.onDeviceFound.
     */
    @Override
    protected void onDeviceFound(final Device controlPoint) {
        // exposes AVTransport service?
        if (!controlPoint.hasService(ServiceType.AV_TRANSPORT)) {
            return;
        }

        // exposes RenderingControl service?
        if (!controlPoint.hasService(ServiceType.RENDERING_CONTROL)) {
            return;
        }

        super.onDeviceFound(controlPoint);
    }
}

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
     * @param customDeviceType
     *            The custom device type handed to the searcher.
     */
    public MediaRendererDevice(final String customDeviceType) {
        super(customDeviceType);
    }

    /**
     * The searcher and the listener narrow discovery to MediaRenderer announcements before any
     * device is parsed.
     */
    @Override
    protected final SsdpSearcher createSearcher(final String customDeviceType) {
        return new MediaRendererSearcher(customDeviceType);
    }

    @Override
    protected final MulticastListener createListener() {
        return new MediaRendererFilter();
    }

    /**
     * Parsing is passed through unchanged. Filtering by service happens later, in onDeviceFound.
     */
    @Override
    protected Device parseDevice(Document metadata, URL urlBase,
            String deviceUsn) {

        Device extracted = DeviceParser
                .parse(metadata, urlBase, deviceUsn);

        return extracted;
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

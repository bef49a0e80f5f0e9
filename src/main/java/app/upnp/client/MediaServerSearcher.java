/*
 * Narrows the base SSDP search to MediaServer:1 devices.
 */
package app.upnp.client;

import ssdp.SsdpSearchRequest;

/**
 * An M-SEARCH for MediaServer devices only.
 */
public final class MediaServerSearcher extends SsdpSearchRequest {

    public MediaServerSearcher(String userAgent) {
        super(userAgent);
    }

    @Override
    protected String getSearchMessage() {
        // String.replace swaps every upnp:rootdevice in the superclass's message for the
        // MediaServer type.
        return super.getSearchMessage().replace("upnp:rootdevice", "urn:schemas-upnp-org:device:MediaServer:1");
    }
}

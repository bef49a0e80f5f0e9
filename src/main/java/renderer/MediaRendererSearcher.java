/*
 * Narrows the base SSDP search to MediaRenderer:1 devices.
 */
package renderer;

import ssdp.SsdpSearchRequest;

/**
 * An M-SEARCH for MediaRenderer devices only.
 * 
 */
public final class MediaRendererSearcher extends SsdpSearchRequest {

    public MediaRendererSearcher(final String userAgent) {
        super(userAgent);
    }

    @Override
    protected String getSearchMessage() {
        // String.replace swaps every upnp:rootdevice in the superclass's message for the
        // MediaRenderer type.
        return super.getSearchMessage().replace("upnp:rootdevice", "urn:schemas-upnp-org:device:MediaRenderer:1");
    }

}

/*
 * Forwards an SSDP message to SsdpDiscovery only when some line holds NT, a colon and later
 * MediaRenderer; others are dropped.
 */
package renderer;

import ssdp.SsdpDiscovery;

import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This filter is dedicated to capture MediaRenderer devices on the network.
 * 
 */
public final class MediaRendererFilter extends SsdpDiscovery {

    @Override
    protected final void dispatchMessage(final InetAddress source, final String message) {
        Pattern facetPattern;
        Matcher facetMatcher;
        // Dot stops at line ends, so MediaRenderer must share the NT header's line.
        facetPattern = Pattern.compile("nt\\s*:\\s*.*MediaRenderer.*", Pattern.CASE_INSENSITIVE);
        facetMatcher = facetPattern.matcher(message);
        if (facetMatcher.find()) {
            super.dispatchMessage(source, message);
        }
    }
}

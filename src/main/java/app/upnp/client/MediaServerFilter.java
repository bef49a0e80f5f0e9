/*
 * Passes on only those SSDP messages whose NT header mentions MediaServer, matched
 * case-insensitively; every other message is dropped before it reaches the inherited dispatch.
 */
package app.upnp.client;

import ssdp.SsdpDiscovery;

import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MediaServerFilter extends SsdpDiscovery {
	@Override
	protected final void dispatchMessage(InetAddress address, String message) {
		// The pattern is compiled again for every message. find() matches anywhere in the text,
		// and because . stops at a line end, MediaServer must appear on the same line as the nt:
		// header.
		Pattern pattern = Pattern.compile("nt\\s*:\\s*.*MediaServer.*", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(message);
		
		if (matcher.find()) {
			super.dispatchMessage(address, message);
		}
	}
}

/*
 * Supplies SsdpSearcher with the SSDP multicast group and the M-SEARCH text it sends, which asks
 * root devices to reply.
 */
package ssdp;

import lombok.SneakyThrows;
import app.ssdp.SsdpSearcher;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * SSDP search request (M-SEARCH).
 *
 * Type: datagram
 *
 * Address: 239.255.255.250:1900
 * 
 */
public class SsdpSearchRequest extends SsdpSearcher {

    /**
     * Constructor.
     *
     * @param userAgent The User-Agent handed to the searcher.
     */
    public SsdpSearchRequest(final String userAgent) {
        super(userAgent);
    }

    @Override
    @SneakyThrows
    protected final InetAddress getGroupAddress() {
        try {
            // A literal IP address needs no name lookup.
            InetAddress multicastAddress = InetAddress.getByName("239.255.255.250");
            return multicastAddress;
        } catch (UnknownHostException uhe) {
            throw uhe;
        }
    }

    @Override
    protected String getSearchMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("M-SEARCH * HTTP/1.1\r\n");
        sb.append("HOST: 239.255.255.250:1900\r\n");
        sb.append("ST: upnp:rootdevice\r\n");
        sb.append("MAN: \"ssdp:discover\"\r\n");
        // Responders may delay their reply by a random time up to five seconds.
        sb.append("MX: 5\r\n");
        // The empty line after the last CRLF ends the headers; there is no body.
        sb.append("Content-Length: 0\r\n\r\n");
        return sb.toString();
    }

}

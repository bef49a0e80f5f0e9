// A stand-in for a network media server and media renderer: a UPnP AV MediaServer:1 that serves a
// folder and a MediaRenderer:1 that keeps a transport and a volume, for running this library end
// to end on this machine. It is not part of the library, and plays no media.
// Start: java stubs/MediaDevices.java <folder> [port]
// HTTP on 127.0.0.1, SSDP on the loopback interface; it sends to loopback addresses only.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MediaDevices {

    static final String SERVER = "urn:schemas-upnp-org:device:MediaServer:1";
    static final String RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";
    static final String SERVICE = "urn:schemas-upnp-org:service:";
    static final InetSocketAddress GROUP = new InetSocketAddress("239.255.255.250", 1900);
    static final String SINK = "http-get:*:audio/mpeg:*,http-get:*:audio/mp4:*,http-get:*:audio/flac:*,"
            + "http-get:*:audio/x-wav:*,http-get:*:video/mp4:*,http-get:*:video/mpeg:*,http-get:*:image/jpeg:*,"
            + "http-get:*:image/png:*";

    static File root;
    static int port;
    /** Device type to UDN. */
    static final Map<String, String> udns = new LinkedHashMap<>();

    // The renderer's instance 0; positions in milliseconds.
    static String uri = "", metadata = "", state = "STOPPED";
    static long position, playStart;
    static int volume = 20;
    static boolean mute;

    /** A UPnP error, answered as a SOAP Fault. */
    static class Fault extends Exception {
        final int code;

        Fault(int code, String description) {
            super(description);
            this.code = code;
        }
    }

    public static void main(String[] args) throws Exception {
        root = new File(args[0]).getCanonicalFile();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                args.length > 1 ? Integer.parseInt(args[1]) : 0), 0);
        http.createContext("/", MediaDevices::handle);
        http.start();
        port = http.getAddress().getPort();
        udns.put(SERVER, "uuid:" + UUID.randomUUID());
        udns.put(RENDERER, "uuid:" + UUID.randomUUID());

        NetworkInterface lo = NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress());
        MulticastSocket ssdp = new MulticastSocket(1900);
        ssdp.setNetworkInterface(lo);
        ssdp.joinGroup(GROUP, lo);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> announce(ssdp, "ssdp:byebye")));
        // Each device type is announced once, with NT set to that type only. A UPnP device also
        // announces upnp:rootdevice, its bare UDN and each service type, and it repeats these
        // before the 1800-second max-age runs out; this stub does neither.
        announce(ssdp, "ssdp:alive");
        for (String type : udns.keySet()) {
            System.out.println(type + " " + location(type));
        }
        System.out.println("ready");

        Pattern st = Pattern.compile("(?im)^ST\\s*:\\s*(\\S+)");
        byte[] buffer = new byte[2048];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            ssdp.receive(packet);
            String message = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            Matcher target = st.matcher(message);
            if (!message.startsWith("M-SEARCH") || !target.find() || !packet.getAddress().isLoopbackAddress()) {
                continue;
            }
            // Replies go out at once, with no random delay up to the request's MX. For ssdp:all,
            // each device answers only with its device type as ST, not the extra root, UDN and
            // service replies a full UPnP device sends.
            for (Map.Entry<String, String> device : udns.entrySet()) {
                String t = target.group(1).equals("ssdp:all") ? device.getKey() : target.group(1);
                if (t.equals("upnp:rootdevice") || t.equals(device.getKey()) || t.equals(device.getValue())) {
                    String usn = t.equals(device.getValue()) ? t : device.getValue() + "::" + t;
                    send(ssdp, "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: "
                            + location(device.getKey()) + "\r\nST: " + t + "\r\nUSN: " + usn + "\r\n\r\n",
                            packet.getSocketAddress());
                }
            }
        }
    }

    static void announce(MulticastSocket ssdp, String nts) {
        for (Map.Entry<String, String> device : udns.entrySet()) {
            send(ssdp, "NOTIFY * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nCACHE-CONTROL: max-age=1800\r\nLOCATION: "
                    + location(device.getKey()) + "\r\nNT: " + device.getKey() + "\r\nNTS: " + nts + "\r\nUSN: "
                    + device.getValue() + "::" + device.getKey() + "\r\n\r\n", GROUP);
        }
    }

    static void send(MulticastSocket socket, String message, SocketAddress to) {
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        try {
            socket.send(new DatagramPacket(bytes, bytes.length, to));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static String name(String type) {
        return type.equals(SERVER) ? "server" : "renderer";
    }

    static String location(String type) {
        return "http://127.0.0.1:" + port + "/" + name(type) + ".xml";
    }

    static String description(String type) {
        StringBuilder services = new StringBuilder();
        for (String s : type.equals(SERVER) ? Arrays.asList("ContentDirectory", "ConnectionManager")
                : Arrays.asList("AVTransport", "RenderingControl", "ConnectionManager")) {
            services.append("<service><serviceType>" + SERVICE + s + ":1</serviceType><serviceId>urn:upnp-org:serviceId:"
                    + s + "</serviceId><controlURL>/" + name(type) + "/" + s + "</controlURL></service>");
        }
        // The description has no SCPDURL or eventSubURL for its services, and no manufacturer or
        // modelName, which UPnP device descriptions carry. Requests for service descriptions, or
        // SUBSCRIBE requests for eventing, reach handle and get 404.
        return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major>"
                + "<minor>0</minor></specVersion><device><deviceType>" + type + "</deviceType><friendlyName>Stand-in "
                + name(type) + "</friendlyName><UDN>" + udns.get(type) + "</UDN><serviceList>" + services
                + "</serviceList></device></root>";
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            File file = new File(root, path.replaceFirst("^/content/", ""));
            if (exchange.getRequestMethod().equals("POST")) {
                soap(exchange, path);
            } else if (path.equals("/server.xml") || path.equals("/renderer.xml")) {
                reply(exchange, 200, "text/xml", description(path.equals("/server.xml") ? SERVER : RENDERER));
            } else if (path.startsWith("/content/") && file.isFile()) {
                exchange.getResponseHeaders().set("Content-Type", mime(file));
                exchange.sendResponseHeaders(200, file.length());
                Files.copy(file.toPath(), exchange.getResponseBody());
            } else {
                reply(exchange, 404, "text/plain", "Not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", e.toString());
        } finally {
            exchange.close();
        }
    }

    static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    static void soap(HttpExchange exchange, String path) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
                .getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
        Element action = (Element) body.getElementsByTagName("*").item(0);
        Map<String, String> in = new LinkedHashMap<>();
        for (Node n = action.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                in.put(n.getLocalName(), n.getTextContent());
            }
        }
        String service = path.substring(path.lastIndexOf('/') + 1);
        String name = action.getLocalName();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s="
                + "\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + "<s:Body>");
        int status = 200;
        try {
            Map<String, String> out = invoke(path.substring(1) + "#" + name, in);
            xml.append("<u:" + name + "Response xmlns:u=\"" + SERVICE + service + ":1\">");
            out.forEach((k, v) -> xml.append("<" + k + ">" + escape(v) + "</" + k + ">"));
            xml.append("</u:" + name + "Response>");
        } catch (Fault f) {
            status = 500;
            xml.append("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                    + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + f.code
                    + "</errorCode><errorDescription>" + escape(f.getMessage())
                    + "</errorDescription></UPnPError></detail></s:Fault>");
        }
        reply(exchange, status, "text/xml; charset=\"utf-8\"", xml.append("</s:Body></s:Envelope>").toString());
    }

    /** Runs one action, named control path#action, e.g. server/ContentDirectory#Browse. */
    static synchronized Map<String, String> invoke(String action, Map<String, String> in) throws Exception {
        Map<String, String> out = new LinkedHashMap<>();
        if (action.startsWith("renderer/AVTransport") || action.startsWith("renderer/RenderingControl")) {
            if (!"0".equals(in.get("InstanceID"))) {
                throw new Fault(718, "Invalid InstanceID");
            }
            if (action.startsWith("renderer/RenderingControl") && !"Master".equals(in.get("Channel"))) {
                throw new Fault(402, "Invalid Args");
            }
        }
        switch (action) {
        case "server/ContentDirectory#Browse": {
            File object = object(in.get("ObjectID"));
            if ("BrowseMetadata".equals(in.get("BrowseFlag"))) {
                return page(Collections.singletonList(object), in, object);
            } else if ("BrowseDirectChildren".equals(in.get("BrowseFlag"))) {
                return page(children(object), in, object);
            }
            throw new Fault(402, "Invalid Args");
        }
        case "server/ContentDirectory#Search": {
            File container = object(in.get("ContainerID"));
            List<File> matches = new ArrayList<>();
            collect(container, criteria(in.get("SearchCriteria")), matches);
            return page(matches, in, container);
        }
        case "server/ContentDirectory#GetSearchCapabilities":
            out.put("SearchCaps", "dc:title,upnp:class");
            break;
        case "server/ContentDirectory#GetSortCapabilities":
            out.put("SortCaps", "");
            break;
        case "server/ConnectionManager#GetProtocolInfo": {
            List<File> files = new ArrayList<>();
            collect(root, File::isFile, files);
            Set<String> source = new LinkedHashSet<>();
            files.forEach(f -> source.add(protocolInfo(f)));
            out.put("Source", String.join(",", source));
            out.put("Sink", "");
            break;
        }
        case "renderer/ConnectionManager#GetProtocolInfo":
            out.put("Source", "");
            out.put("Sink", SINK);
            break;
        case "renderer/AVTransport#SetAVTransportURI":
            uri = in.getOrDefault("CurrentURI", "");
            metadata = in.getOrDefault("CurrentURIMetaData", "");
            state = "STOPPED";
            position = 0;
            break;
        case "renderer/AVTransport#Play":
            if (uri.isEmpty()) {
                throw new Fault(701, "Transition not available");
            }
            if (!state.equals("PLAYING")) {
                // The position is only wall-clock time since Play or Seek. A track never ends and
                // never stops the transport by itself, as it would on a renderer playing real
                // media.
                playStart = System.currentTimeMillis();
                state = "PLAYING";
            }
            break;
        case "renderer/AVTransport#Pause":
            if (!state.equals("PLAYING")) {
                throw new Fault(701, "Transition not available");
            }
            position = position();
            state = "PAUSED_PLAYBACK";
            break;
        case "renderer/AVTransport#Stop":
            position = 0;
            state = "STOPPED";
            break;
        case "renderer/AVTransport#Seek": {
            if (!"REL_TIME".equals(in.get("Unit"))) {
                throw new Fault(710, "Seek mode not supported");
            }
            Matcher t = Pattern.compile("(\\d+):([0-5]\\d):([0-5]\\d)").matcher(String.valueOf(in.get("Target")));
            if (!t.matches()) {
                throw new Fault(711, "Illegal seek target");
            }
            position = ((Long.parseLong(t.group(1)) * 60 + Long.parseLong(t.group(2))) * 60 + Long.parseLong(t.group(3))) * 1000;
            playStart = System.currentTimeMillis();
            break;
        }
        case "renderer/AVTransport#GetMediaInfo":
            out.put("NrTracks", uri.isEmpty() ? "0" : "1");
            out.put("MediaDuration", "NOT_IMPLEMENTED");
            out.put("CurrentURI", uri);
            out.put("CurrentURIMetaData", metadata);
            out.put("NextURI", "NOT_IMPLEMENTED");
            out.put("NextURIMetaData", "NOT_IMPLEMENTED");
            out.put("PlayMedium", "NETWORK");
            out.put("RecordMedium", "NOT_IMPLEMENTED");
            out.put("WriteStatus", "NOT_IMPLEMENTED");
            break;
        case "renderer/AVTransport#GetPositionInfo": {
            long s = position() / 1000;
            out.put("Track", uri.isEmpty() ? "0" : "1");
            out.put("TrackDuration", "NOT_IMPLEMENTED");
            out.put("TrackMetaData", metadata);
            out.put("TrackURI", uri);
            out.put("RelTime", String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
            out.put("AbsTime", "NOT_IMPLEMENTED");
            out.put("RelCount", "2147483647");
            out.put("AbsCount", "2147483647");
            break;
        }
        case "renderer/AVTransport#GetTransportInfo":
            out.put("CurrentTransportState", state);
            out.put("CurrentTransportStatus", "OK");
            out.put("CurrentSpeed", "1");
            break;
        case "renderer/RenderingControl#GetVolume":
            out.put("CurrentVolume", String.valueOf(volume));
            break;
        case "renderer/RenderingControl#SetVolume": {
            int desired;
            try {
                desired = Integer.parseInt(in.get("DesiredVolume"));
            } catch (NumberFormatException e) {
                throw new Fault(402, "Invalid Args");
            }
            if (desired < 0 || desired > 100) {
                throw new Fault(601, "Argument Value Out of Range");
            }
            volume = desired;
            break;
        }
        case "renderer/RenderingControl#GetMute":
            out.put("CurrentMute", mute ? "1" : "0");
            break;
        case "renderer/RenderingControl#SetMute": {
            String desired = String.valueOf(in.get("DesiredMute"));
            if (!desired.matches("1|0|true|false")) {
                throw new Fault(402, "Invalid Args");
            }
            mute = desired.equals("1") || desired.equals("true");
            break;
        }
        default:
            throw new Fault(401, "Invalid Action");
        }
        return out;
    }

    static long position() {
        return position + (state.equals("PLAYING") ? System.currentTimeMillis() - playStart : 0);
    }

    static File object(String id) throws Fault {
        File object = "0".equals(id) ? root : new File(root, String.valueOf(id));
        if (!object.exists()) {
            throw new Fault(701, "No such object");
        }
        return object;
    }

    static String id(File f) {
        return f.equals(root) ? "0" : root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
    }

    static List<File> children(File container) {
        File[] files = container.listFiles();
        List<File> children = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        Collections.sort(children);
        return children;
    }

    /** Adds the objects below container that meet the criteria, depth first. */
    static void collect(File container, Predicate<File> criteria, List<File> matches) {
        for (File f : children(container)) {
            if (criteria.test(f)) {
                matches.add(f);
            }
            collect(f, criteria, matches);
        }
    }

    /** * or one clause: (dc:title|upnp:class) (=|contains|derivedfrom) "value", compared ignoring case. */
    static Predicate<File> criteria(String criteria) throws Fault {
        if (criteria != null && criteria.trim().equals("*")) {
            return f -> true;
        }
        Matcher m = Pattern.compile("\\s*(dc:title|upnp:class)\\s+(=|contains|derivedfrom)\\s+\"((?:[^\"\\\\]|\\\\.)*)\"\\s*")
                .matcher(String.valueOf(criteria));
        if (!m.matches()) {
            throw new Fault(708, "Unsupported or invalid search criteria");
        }
        String property = m.group(1), operator = m.group(2), value = m.group(3).replaceAll("\\\\(.)", "$1").toLowerCase();
        return f -> {
            String v = (property.equals("dc:title") ? f.getName() : upnpClass(f)).toLowerCase();
            return operator.equals("=") ? v.equals(value) : operator.equals("contains") ? v.contains(value) : v.startsWith(value);
        };
    }

    /** Result, NumberReturned, TotalMatches and UpdateID of the page that StartingIndex and RequestedCount ask for. */
    static Map<String, String> page(List<File> matches, Map<String, String> in, File object) throws Exception {
        int start, count;
        try {
            start = Integer.parseInt(in.get("StartingIndex"));
            count = Integer.parseInt(in.get("RequestedCount"));
        } catch (NumberFormatException e) {
            throw new Fault(402, "Invalid Args");
        }
        if (start < 0 || count < 0 || !in.getOrDefault("SortCriteria", "").isEmpty()) {
            throw new Fault(402, "Invalid Args");
        }
        List<File> page = matches.subList(Math.min(start, matches.size()),
                count == 0 ? matches.size() : Math.min(matches.size(), start + count));
        StringBuilder didl = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" "
                + "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
        for (File f : page) {
            String head = " id=\"" + escape(id(f)) + "\" parentID=\"" + (f.equals(root) ? "-1" : escape(id(f.getParentFile())))
                    + "\" restricted=\"1\"";
            String body = "<dc:title>" + escape(f.getName()) + "</dc:title><upnp:class>" + upnpClass(f) + "</upnp:class>";
            if (f.isDirectory()) {
                didl.append("<container" + head + " childCount=\"" + children(f).size() + "\">" + body + "</container>");
            } else {
                didl.append("<item" + head + ">" + body + "<res protocolInfo=\"" + protocolInfo(f) + "\" size=\"" + f.length()
                        + "\">" + escape(new URI("http", null, "127.0.0.1", port, "/content/" + id(f), null, null)
                        .toASCIIString()) + "</res></item>");
            }
        }
        Map<String, String> out = new LinkedHashMap<>();
        out.put("Result", didl.append("</DIDL-Lite>").toString());
        out.put("NumberReturned", String.valueOf(page.size()));
        out.put("TotalMatches", String.valueOf(matches.size()));
        out.put("UpdateID", String.valueOf(object.lastModified() / 1000));
        return out;
    }

    static String mime(File f) {
        try {
            String mime = Files.probeContentType(f.toPath());
            return mime == null ? "application/octet-stream" : mime;
        } catch (IOException e) {
            return "application/octet-stream";
        }
    }

    static String protocolInfo(File f) {
        return "http-get:*:" + mime(f) + ":*";
    }

    static String upnpClass(File f) {
        String mime = mime(f);
        return f.isDirectory() ? "object.container.storageFolder" : mime.startsWith("audio/") ? "object.item.audioItem.musicTrack"
                : mime.startsWith("video/") ? "object.item.videoItem" : mime.startsWith("image/") ? "object.item.imageItem.photo"
                : "object.item";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

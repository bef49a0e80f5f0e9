package app;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Helpers for reading UPnP XML and values.
 * 
 */
public final class UpnpUtils {

	/**
	 * The text of a node, or null for a null node (as getNamedItem gives for a missing attribute).
	 */
	public static String getNodeText(Node node) {
		return node == null ? null : node.getTextContent();
	}

	public static String getElementText(Element element) {
		return getNodeText(element);
	}

	/**
	 * The first child element of parent with that namespace and local name, or null.
	 */
	public static Element getChildElement(Element parent, String namespace, String localName) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && localName.equals(child.getLocalName())
					&& namespace.equals(child.getNamespaceURI())) {
				return (Element) child;
			}
		}
		return null;
	}

	public static int parseInt(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	/**
	 * A UPnP duration H+:MM:SS[.F+] in milliseconds. Null or malformed gives 0.
	 */
	public static long parseDuration(String duration) {
		try {
			String[] parts = duration.trim().split(":");
			if (parts.length != 3) {
				return 0;
			}
			long minutes = Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1]);
			return minutes * 60000 + Math.round(Double.parseDouble(parts[2]) * 1000);
		} catch (Exception e) {
			return 0;
		}
	}

}

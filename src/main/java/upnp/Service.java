package upnp;

import app.UpnpUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A service of a device, controlled with SOAP actions.
 * 
 */
public final class Service {

	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private final String serviceType;
	private final String controlUrl;
	private final String userAgent;

	Service(String serviceType, String controlUrl, String userAgent) {
		this.serviceType = serviceType;
		this.controlUrl = controlUrl;
		this.userAgent = userAgent;
	}

	/**
	 * The serviceType of the description, e.g. urn:schemas-upnp-org:service:AVTransport:1
	 */
	public String getServiceType() {
		return serviceType;
	}

	/**
	 * Sends the action's IN arguments to the control URL, resolved against urlBase.
	 * 
	 * @return The answer, named after its element (BrowseResponse, ...) and holding its OUT
	 *         arguments; a SOAP Fault as the action Fault with the arguments FaultCode and detail;
	 *         a device that can't be reached or read as an action whose name starts with
	 *         [SOAPException], with no arguments.
	 */
	public Action sendAction(Action action, URL urlBase) {
		StringBuilder body = new StringBuilder();
		body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		body.append("<s:Envelope xmlns:s=\"" + SOAP_NS + "\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">");
		body.append("<s:Body><u:" + action.getName() + " xmlns:u=\"" + serviceType + "\">");
		for (Argument argument : action.getArguments()) {
			if (argument.getDirection() == Direction.IN) {
				body.append("<" + argument.getName() + ">" + escape(argument.getValue()) + "</" + argument.getName() + ">");
			}
		}
		body.append("</u:" + action.getName() + "></s:Body></s:Envelope>");

		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 1000);
			HttpPost post = new HttpPost(new URL(urlBase, controlUrl).toURI());
			post.setHeader("SOAPACTION", "\"" + serviceType + "#" + action.getName() + "\"");
			post.setHeader("User-Agent", userAgent);
			post.setEntity(new StringEntity(body.toString(), ContentType.create("text/xml", "utf-8")));

			// A fault comes with status 500, so the body is read whatever the status.
			InputStream content = client.execute(post).getEntity().getContent();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element envelope = factory.newDocumentBuilder().parse(content).getDocumentElement();
			Element answer = childElements(UpnpUtils.getChildElement(envelope, SOAP_NS, "Body")).get(0);

			List<Argument> arguments = new ArrayList<Argument>();
			if (answer.getLocalName().equals("Fault")) {
				arguments.add(Argument.create("FaultCode", Direction.OUT, errorText(answer, "errorCode")));
				arguments.add(Argument.create("detail", Direction.OUT, errorText(answer, "errorDescription")));
				return new Action("Fault", arguments);
			}
			for (Element e : childElements(answer)) {
				arguments.add(Argument.create(e.getLocalName(), Direction.OUT, e.getTextContent()));
			}
			return new Action(answer.getLocalName(), arguments);
		} catch (Exception e) {
			return new Action("[SOAPException] " + e, new ArrayList<Argument>());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	private static String errorText(Element fault, String localName) {
		return UpnpUtils.getNodeText(fault.getElementsByTagNameNS("*", localName).item(0));
	}

	private static List<Element> childElements(Element parent) {
		List<Element> elements = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				elements.add((Element) node);
			}
		}
		return elements;
	}

	private static String escape(String value) {
		if (value == null) {
			return "";
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

}

/*
 * Downloads the description at a location URL, parses it into a namespace-aware DOM and lets the
 * owner's parseDevice build a Device, which is registered through onDeviceFound. Each run happens
 * on its own daemon thread started by LocatedListener or NotifyListener. Any failure is logged and
 * the device is simply not registered.
 */
package app.ssdp;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

final class LocationFetchTask implements Runnable {
	private DeviceDiscovery owner;

	private String location;

	LocationFetchTask(DeviceDiscovery owner, String location) {
		this.owner = owner;
		this.location = location;
	}

	@Override
	public final void run() {
		DeviceDiscovery.logger.info("createDeviceThreadProc : " + location);
		// SsdpSearcher dispatches an empty location when a response lacks the header, so those
		// runs end here.
		if (location == null || location.isEmpty())
			return;

		InputStream inputStream = null;
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			final HttpParams params = client.getParams();

			// Only the connect time is bounded here, at one second.
			HttpConnectionParams.setConnectionTimeout(params, 1000);
			// With redirects off, a 3xx reply is not followed and fails the 200 check below.
			HttpClientParams.setRedirecting(params, false);

			HttpGet httpget = new HttpGet(location);
			httpget.setHeader("User-Agent", owner.userAgent);

			HttpResponse res = client.execute(httpget);

			// Any non-200 status ends the task; finally still closes the stream and client.
			if (res.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return;
			}
			HttpEntity entity = res.getEntity();
			inputStream = entity.getContent();

			// XML을 파싱하기 위한 DocumentBuilderFactory 생성
			DocumentBuilderFactory dbfactory = DocumentBuilderFactory
					.newInstance();
			dbfactory.setNamespaceAware(true); // XML 문서로부터 DOM 문서 객체를 생성하는
											   // DocumentBuilder 리턴
			// 외부 엔티티를 읽지 않음 (지원하지 않는 파서는 무시)
			dbfactory.setExpandEntityReferences(false);
			// Parsers that lack these features throw ParserConfigurationException, which is
			// ignored so parsing still proceeds.
			try {
				dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ex) {
			}

			// Document 획득
			DocumentBuilder dBuilder = dbfactory.newDocumentBuilder();
			Document doc = dBuilder.parse(inputStream);

			URL descriptionUrl = new URL(location);				
			owner.onDeviceFound(owner.parseDevice(doc, descriptionUrl, owner.userAgent));

		} catch (IOException ex) {
			DeviceDiscovery.logger.error("createDeviceThreadProc : " + location, ex);
		} catch (Exception ex) {
			DeviceDiscovery.logger.error("createDeviceThreadProc : " + location, ex);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ex) {
				}
			}
			// Each task owns its own client, so its connection manager is shut down every time.
			client.getConnectionManager().shutdown();
		}

	}

}

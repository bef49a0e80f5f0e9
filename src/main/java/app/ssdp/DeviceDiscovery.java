/*
 * Keeps a registry of discovered devices keyed by UDN, plus the host addresses they were found at,
 * fed from two sources: search responses from the searcher (via LocatedListener) and multicast
 * notifications from the listener (via NotifyListener). Subclasses supply the searcher, the
 * listener and the parser that turns a description document into a Device. Both sources end up
 * calling onDeviceFound or onDeviceLeft, which update the registry under lock and then fire
 * deviceFoundListener or deviceLeftListener outside it. NotifyListener also reads devices under
 * lock directly.
 */
package app.ssdp;

import upnp.Device;
import app.event.EventDispatcher;
import device.DeviceHolder;
import device.ServiceHolder;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public abstract class DeviceDiscovery {

	static Logger logger = LoggerFactory.getLogger(DeviceDiscovery.class);

	private SsdpSearcher searcher = null;
    private MulticastListener listener = null;

    public EventDispatcher deviceFoundListener = new EventDispatcher();
    public EventDispatcher deviceLeftListener = new EventDispatcher();

    protected abstract SsdpSearcher createSearcher(String userAgent);
    protected abstract MulticastListener createListener();
    protected abstract Device parseDevice(Document doc, URL descriptionUrl, String userAgent);
	
    String userAgent = "";

    HashMap devices = new HashMap();
    private ArrayList hostAddresses = new ArrayList();

    public DeviceDiscovery(String userAgent) {
        // createSearcher and createListener run from wire() inside this constructor, before any
        // subclass field initializers have run.
        this.userAgent = userAgent;

        wire();
        listener.start();
    }

    private void wire() {
        searcher = createSearcher(this.userAgent);
        listener = createListener();

        searcher.dispatcher.addListener(new LocatedListener(this));
        listener.dispatcher.addListener(new NotifyListener(this));
    }

    protected void onDeviceFound(Device device) {
        synchronized (lock) {
            String udn = device.getUdn();
            logger.info("previewOnDeviceDiscovered : " + udn);

            // For a known UDN only the stored device's location and host address are updated; the
            // new Device is dropped and no found event fires.
            if (devices.containsKey(udn)) {
                // 이미 발견된 장치
                Device cur = (Device) devices.get(udn);
                cur.setLocation(device.getLocation());

                 // 기존 장치 삭제
                 hostAddresses.remove(cur.getAddress().getHostAddress());

                 // 새로 교체
                 hostAddresses.add(device.getAddress().getHostAddress());
                return;
            }

            devices.put(udn, device);
            hostAddresses.add(device.getAddress().getHostAddress());
        }

        // Dispatch happens outside the lock so listeners can call back into getDevices or
        // containsHost without blocking.
        DeviceHolder deviceHolder = new DeviceHolder(device);
        if (deviceFoundListener != null)
        	this.deviceFoundListener.dispatch(this, deviceHolder);

    }

    final void onDeviceLeft(String udn) {
        Device device = null;
        synchronized (lock) {
            // An unknown UDN returns with no event, so repeated leave messages notify listeners
            // once.
            if (!devices.containsKey(udn))
                return;
            logger.info("PreviewOnDeviceLeaved : " + udn);
            device = (Device) devices.get(udn);
            devices.remove(udn);
            hostAddresses.remove(device.getAddress().getHostAddress());
        }

        ServiceHolder deviceHolder = new ServiceHolder(device);
        if (deviceLeftListener != null)
        	this.deviceLeftListener.dispatch(this, deviceHolder);
    }

    final Object lock = new Object();

    /**
     * Clears the registry without firing left events, then sends a fresh search.
     */
    public final boolean restart(){
        synchronized (lock) {
            devices.clear();
            hostAddresses.clear();
        }
        return this.startSearch();
    }

    public final Device getDevice(String findUsn){
    	 synchronized (lock) {

    	        if (!devices.containsKey(findUsn))
    	            return null;
    	        return (Device)(devices.get(findUsn));
    	 }
    }

    /**
     * Returns false when no searcher exists or search fails; search rethrows checked exceptions,
     * which land here.
     */
    public final boolean startSearch() {
        try {
            if (searcher == null)
                return false;

            return searcher.search();
        } catch (Exception e) {
        	e.printStackTrace();
            return false;
        }
    }

    /**
     * Tears down the current searcher and listener, wires new ones and searches again.
     */
    public final synchronized void refresh() {
        // finalize stops the old searcher and listener and empties the registry; wire then builds
        // replacements.
        this.finalize();

        try {
            wire();
            listener.start();
        } catch (Exception ex) {
            logger.error("refresh : " + ex.getMessage(), ex);
        }

        this.startSearch();
    }

    public final ArrayList getDevices() {
        ArrayList deviceList = null;
        synchronized (lock) {
            // Returns a snapshot copy, so callers may iterate it while discovery threads change
            // the map.
            deviceList = new ArrayList(devices.values());
        }

        return deviceList;
    }

    public final boolean containsHost(String host) {
        boolean contains = false;
        synchronized (lock) {
            // Matches the textual host address, as produced by getHostAddress.
            contains = hostAddresses.contains(host);
        }

        return contains;
    }

    @Override
    public void finalize() {
        // Searcher and listener are nulled after shutdown so a later startSearch returns false
        // until wire runs again.
        if (searcher != null) {
            searcher.finalize();
            searcher = null;
        }

        if (listener != null) {
            listener.stop();
            listener = null;
        }

        synchronized (lock) {
            devices.clear();
            hostAddresses.clear();
        }

        try {
            super.finalize();
        } catch (Throwable e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * Removes the device with the given USN, notifying the left listeners if it was known.
     *
     * @param usn
     */
    public final void removeDevice(String usn) {
        this.onDeviceLeft(usn);
    }


}

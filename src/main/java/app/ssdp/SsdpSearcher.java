/*
 * Sends a search message to the group address and to the local host on port 1900, then reads the
 * replies on the same socket in a daemon thread. Each distinct reply has its LOCATION value
 * extracted and dispatched as a DeviceLocation. Every search call replaces the previous socket and
 * thread, and a thread ends after 15 seconds without a reply or when its socket closes.
 */
package app.ssdp;

import device.DeviceLocation;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import app.event.EventDispatcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SsdpSearcher implements Runnable {

	private static Logger logger = LoggerFactory.getLogger(SsdpSearcher.class);

	private MulticastSocket socket = null;
	private Thread searchThread = null;
	/**
	 * Receive timeout of 15 000 ms; once it passes with no reply, the search thread ends.
	 */
	private int timeoutMillis = 15 * 1000;
	
	protected abstract InetAddress getGroupAddress();
	protected abstract String getSearchMessage();
	
	public EventDispatcher dispatcher = new EventDispatcher();


	protected SsdpSearcher(String userAgent){
	}


	public final boolean search(){
		try{
			// Closing the old socket makes the previous search thread's receive fail, ending it.
			if(socket != null)
				socket.close();
			socket = new MulticastSocket();
			socket.setLoopbackMode(false);
			socket.setTimeToLive(32);
			socket.setSoTimeout(timeoutMillis);
			
			socket.setReuseAddress(true);
			socket.setInterface(InetAddress.getLocalHost());
		}catch(Exception e){
			// Checked exceptions leave search undeclared; startSearch catches them and returns
			// false.
			throw rethrow(e);
		}

		try{
			if(searchThread != null){
				// Interrupt alone does not unblock receive; the earlier socket close does.
				searchThread.interrupt();
				searchThread = null;
			}

			this.searchThread = new Thread(this);
			this.searchThread.setDaemon(true);
			this.searchThread.setName("Broadcast");
			this.searchThread.start();

			byte[] message = this.getSearchMessage().getBytes("utf-8");

			DatagramPacket dp = new DatagramPacket(message, message.length, this.getGroupAddress(), 1900);
			DatagramPacket dp2 = new DatagramPacket(message, message.length, InetAddress.getLocalHost(), 1900);

			socket.send(dp);
			socket.send(dp2);
		}catch(Exception e){
			throw rethrow(e);
		}
		return true;
	}

	@Override
	public void run() {
		ArrayList list = new ArrayList();
		// A local copy keeps this thread on its own socket even after a new search replaces the
		// field.
		MulticastSocket socket = this.socket;

		while(!Thread.currentThread().isInterrupted()){
			try {
				// receive 메서드가 호출되면 패킷이 수신될때까지 계속 블로킹된다.
				byte[] buf = new byte[65507];
				DatagramPacket receivePacket = new DatagramPacket(buf, buf.length);
				socket.receive(receivePacket);
				String message = new String (receivePacket.getData(), 0, receivePacket.getLength(), "utf-8");
				// Identical replies within one search run are dispatched once.
				if(list.contains(message) == false){
					list.add(message);
					
		            String LOCATION = "location:";
					
		            String locationUrl = "";
		            
		            String msgLowCase = message.toLowerCase();
		            if (msgLowCase.contains(LOCATION)) {
		                int pos = msgLowCase.indexOf(LOCATION) + LOCATION.length();
		                int end = msgLowCase.length();

		                locationUrl = message.substring(pos, end);
		                end = locationUrl.indexOf("\r\n");
		                // -1 (no CRLF after the header) or 0 (empty value) both leave an empty
		                // location, which LocationFetchTask ignores.
		                if (end <= 0) {
		                    // fail-safe
		                    locationUrl = "";

		                } else {
		                    locationUrl = locationUrl.substring(0, end);
		                    locationUrl = locationUrl.replaceAll(" ", "");
		                }
		            }
		            
		            if (dispatcher != null)
		    			dispatcher.dispatch(this, new DeviceLocation(receivePacket.getAddress(), locationUrl));
				}
			} catch (SocketException e) {			
				// A closed socket or a timeout ends the thread; other errors skip the packet.
				break;
			}catch (SocketTimeoutException e) {			
				break;
			} catch (Exception e) {
			}
		}
		list.clear();
		socket.close();
	}

	@Override
	public void finalize() {
		if(socket != null){
			try {
				socket.close();
			} catch (Exception e) {
				
			}
		}
		try {
			super.finalize();
		} catch (Throwable e) {
			logger.error(e.getMessage());
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so the original exception is thrown unchanged; the return
		// type lets callers write throw rethrow(e).
		throw (T) thrown;
	}

}

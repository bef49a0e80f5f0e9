/*
 * Receives multicast datagrams on UDP port 1900 for the group from getGroupAddress on one daemon
 * thread, and passes each sender and its UTF-8 text to dispatcher as a DeviceUsn event. start and
 * stop are serialized on lock; start does nothing while a thread exists, and stop closes the
 * socket so a blocked receive ends and the loop exits.
 */
package app.ssdp;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;

import device.DeviceUsn;
import app.event.EventDispatcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MulticastListener implements Runnable {

	private static Logger logger = LoggerFactory.getLogger(MulticastListener.class);

	private Thread listenerThread = null;
	private boolean running = false;
	private MulticastSocket socket = null;
	
	public EventDispatcher dispatcher = new EventDispatcher();

	public abstract InetAddress getGroupAddress();
	
	protected MulticastListener(){
		running = false;
	}

	private final Object lock = new Object();

	public final void start(){
		synchronized (lock) {
			// 이미 쓰레드가 실행중이면 쓰레드를 생성하지 않음
			if (listenerThread != null)
				return;
			listenerThread = new Thread(this);
			listenerThread.setName("BroadcastListenner");
			listenerThread.setDaemon(true);
			listenerThread.start();
		}

	}
	
	public final void stop() {
		synchronized (lock) {
			if (listenerThread == null)
				return;
			// Closing the socket makes the blocked receive throw; the loop then sees running false
			// and exits.
			running = false;
			try{
				if(socket != null){
					if(socket.isConnected())
						socket.disconnect();
					socket.leaveGroup(this.getGroupAddress());
					socket.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			listenerThread.interrupt();
			// Clearing the thread lets a later start create a new one.
			listenerThread = null;
		}
	}

	protected void dispatchMessage(InetAddress host, String message){
		logger.info("### onBroadcastListened ### : " + message);
		// Listener exceptions are swallowed so one bad message cannot end the receive loop.
		try {
			if (dispatcher != null) 
				dispatcher.dispatch(this, new DeviceUsn(host, message));
		} catch (Exception e) {
		}		
	}

	@Override
	public void run() {
		try{
			socket = new MulticastSocket(1900);
			socket.setReuseAddress(true);
			socket.setLoopbackMode(false);
			// Multicast traffic is bound to the interface of the local host address.
			socket.setInterface(InetAddress.getLocalHost());

			socket.joinGroup(this.getGroupAddress());
			
			running = true;

			while (!Thread.currentThread().isInterrupted() && running) {
				try {
					// receive 메서드가 호출되면 패킷이 수신될때까지 계속 블로킹된다.
					byte[] buf = new byte[65507];
					DatagramPacket receivePacket = new DatagramPacket(buf, buf.length);
					socket.receive(receivePacket);
					String message = new String (receivePacket.getData(), 0, receivePacket.getLength(), "utf-8");

					dispatchMessage(receivePacket.getAddress(), message);
				} catch (SocketException e) {
				} catch (Exception e) {
				}
			}

		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Reset on every exit path, including failure to open or join the socket.
			running = false;
			if (socket != null)
				socket.close();
		}	

	}
}

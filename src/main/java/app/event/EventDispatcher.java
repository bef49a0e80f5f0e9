package app.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each event to every listener added. It is called from the discovery threads, so the list
 * may change while an event is dispatched.
 * 
 */
public final class EventDispatcher {

	private final List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

	public void addListener(EventListener listener) {
		listeners.add(listener);
	}

	public void dispatch(Object sender, Event e) {
		for (EventListener listener : listeners) {
			listener.onEvent(sender, e);
		}
	}

}

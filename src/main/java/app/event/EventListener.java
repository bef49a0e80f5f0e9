package app.event;

/**
 * Receives the events of an EventDispatcher.
 * 
 */
public interface EventListener {

	void onEvent(Object sender, Event e);

}

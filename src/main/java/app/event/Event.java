package app.event;

/**
 * The base of every event that an EventDispatcher hands to its listeners.
 * 
 */
public abstract class Event {
}

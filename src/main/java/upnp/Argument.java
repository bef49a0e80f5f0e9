package upnp;

/**
 * A named argument of an action. The value is kept as the text that is sent or was received.
 * 
 */
public final class Argument {

	private final String name;
	private final Direction direction;
	private final String value;

	private Argument(String name, Direction direction, String value) {
		this.name = name;
		this.direction = direction;
		this.value = value;
	}

	public static Argument create(String name, Direction direction, Object value) {
		return new Argument(name, direction, value == null ? null : String.valueOf(value));
	}

	public String getName() {
		return name;
	}

	public Direction getDirection() {
		return direction;
	}

	public String getValue() {
		return value;
	}

}

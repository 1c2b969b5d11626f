import java.io.Serializable;

/**
 * Answer of the serialized menu to its client: success, a message and the error behind a failure.
 */
public class Status implements Serializable {

	public boolean ok;
	public String message;
	public Exception exception;

	public Status(boolean ok) {
		this(ok, null);
	}

	public Status(boolean ok, String message) {
		this(ok, message, null);
	}

	public Status(boolean ok, String message, Exception exception) {
		this.ok = ok;
		this.message = message;
		this.exception = exception;
	}
}

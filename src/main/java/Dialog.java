import java.io.IOException;

/**
 * 
 * Dialog-Klasse<br/><br/>
 * 
 * Basisklasse für Dialogs des Menüs des MarsServers
 * 
 */
public abstract class Dialog {
	protected DialogAutomat parent = null;

	public Dialog(DialogAutomat parent) {
		this.parent = parent;
	}

	public abstract Dialog exec() throws IOException;
}

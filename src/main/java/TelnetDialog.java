import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;

// Basisklasse fuer alle Dialoge, die ueber die Telnet-Verbindung lesen und schreiben.

public abstract class TelnetDialog extends Dialog {

	public TelnetDialog(DialogAutomat autom)
	{
		super(autom);
		out = new PrintWriter(autom.out, true);		// autoFlush=true!
		in = new BufferedReader(new InputStreamReader(autom.in));
	}

	protected PrintWriter out = null;
	protected BufferedReader in = null;
}

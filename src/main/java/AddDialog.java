/*
 * Reads a Redcode warrior from the telnet client line by line until a line holding only ".",
 * parses it, and stores its source under data/<user>/<name>.red. The name must be a letter
 * followed by letters or digits. If the source has no name, the user is asked for one and a
 * ";name" line is appended before saving. After a successful save, an "add" task with the parsed
 * hash code is pushed onto the statistics computer's queue, and control returns to the user menu.
 * A null read returns null, which ends the session.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * 
 * AddDialog-Klasse<br/><br/>
 * 
 * Erzeugt Dialog um Red-Warrior hochzuladen am Server
 * 
 */
public class AddDialog extends TelnetDialog {

	String warriorCode = "";
	String warriorName = null;
	Warrior warrior = null;

	/**
	 * Starts true and is set false only when saveWarrior has to create the file, so exec can tell
	 * a replacement from a new warrior.
	 */
	boolean replaced = true;

	private boolean saveWarrior() {

		String slash = File.separator;

		try {
			File warriorFile = new File("data" + slash + parent.username + slash + warriorName + ".red");
			// file existiert noch nicht
			if (!warriorFile.exists()) {
				warriorFile.createNewFile();
				replaced = false;
			}

			// Append mode false truncates an existing file, so a replaced warrior is fully
			// overwritten. The code is written as a serialized String object, not as plain text.
			FileOutputStream fout = new FileOutputStream(warriorFile, false);
			ObjectOutputStream oos = new ObjectOutputStream(fout);
			oos.writeObject(warriorCode);
			oos.flush();
			oos.close();
		} catch (java.io.IOException e) {
			System.err.println("- Unable to save warrior: " + e.toString());
			return false;
		}
		return true;

	}

	public AddDialog(DialogAutomat parent) {
		super(parent);
	}

	@Override
	public Dialog exec() throws IOException {
		out.println("+ Enter Warroircode:");
		out.println("+ End with a single .");

		String line = in.readLine();

		// Because of trim, a line such as "  .  " also ends input. Each kept line gets the
		// platform line separator appended.
		while (line != null && !line.trim().equals(".")) {
			warriorCode += line + System.getProperty("line.separator");
			line = in.readLine();
		}
		// A null line means the client closed the stream; returning null stops the dialog loop.
		if (line == null)
			return null;

		try {
			// warrior parsen
			warrior = (new Parser(warriorCode)).parse();

		} catch (Exception e) {
			out.println(e);
			out.println("- Warrior could not be added.");
			return new UserMenu(parent);
		}

		warriorName = warrior.warriorName;

		if (warriorName == null) {
			// Repeats the prompt until the name fits the pattern; for example "9x" is asked again,
			// while "Imp2" is accepted.
			while (!(warriorName != null && warriorName.matches("[A-Za-z][A-Za-z0-9]*"))) {
				out.println("+ Enter Name of Warrior:");
				warriorName = in.readLine();
				if (warriorName == null)
					return null;
			}

			// The warrior was already parsed without this line, so the hash code queued below
			// comes from the code before the name was appended.
			warriorCode += ";name " + warriorName;
			warriorCode = warriorCode + "\n;the above line was added by MARS.";

		}
		// name im warrior gesetzt
		else if (!warriorName.matches("[A-Za-z][A-Za-z0-9]*")) {
			out.println("Parser Error: Syntax error in warrior name. Allowed: A-Za-z0-9");
			out.println("");
			out.println("");
			out.println("- Warrior could not be added.");
			return new UserMenu(parent);
		}

		// Saving comes before queueing, so an "add" task is pushed only for a warrior that reached
		// disk.
		if (!saveWarrior()) {
			out.println("- Warrior could not be added.");
			return new UserMenu(parent);
		}
		parent.statisticsComputer.queue.push(new BatchQueueTask("add", parent.username, warriorName, warrior.hashCode));

		if (replaced) {
			out.println("+ Warrior has succesfully been replaced.");
		} else {
			out.println("+ Warrior has succesfully been added.");
		}
		return new UserMenu(parent);
	}
}

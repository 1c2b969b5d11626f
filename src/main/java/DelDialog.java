/*
 * User-menu dialog that deletes one of the logged-in user's warriors. It reads a name, looks up
 * its description via Warrior.getWarriorDescription, and deletes data/<user>/<name>.red. On
 * success it pushes a "del" task with the stored hash code onto the statistics queue. It returns
 * to the user menu in every case except a closed connection.
 */
import java.io.File;
import java.io.IOException;

/**
 * 
 * DelDialog-Klasse<br/><br/>
 * 
 * Erzeugt Dialog für delete-Warrior (im UserMenu)-Befehl
 * 
 */
public class DelDialog extends TelnetDialog {

	boolean success = false;

	public DelDialog(DialogAutomat parent) {
		super(parent);
	}

	@Override
	public Dialog exec() throws IOException {
		out.println("+ Enter Name of warrior to delete.");
		String warriorName = in.readLine();
		if (warriorName == null)
			return null;
		warriorName = warriorName.trim();

		String slash = File.separator;

		WarriorDescription warDescr;

		// The description is fetched before deleting because its hash code is still needed for the
		// "del" task once the file is gone.
		warDescr = Warrior.getWarriorDescription(parent.username, warriorName);
		// Warrior gibt es noch nicht
		if (warDescr == null) {
			out.println("- Warrior does not exist.");
			return new UserMenu(parent);
		}

		try {

			File file = new File("data" + slash + parent.username + slash + warriorName + ".red");
			if (file.exists()) {
				if (file.isFile()) {
					// success stays false if the path is missing, is a directory, or delete
					// returns false; the user then sees "does not exist".
					success = file.delete();
				}

			}

		} catch (Exception e) {
			out.println("- Error: Warrior not deleted ...");
			System.err.println("- Unable to delete warrior: " + e.toString());
			return new UserMenu(parent);
		}

		if (success) {
			parent.statisticsComputer.queue.push(new BatchQueueTask("del", parent.username, warriorName, warDescr.hashCode));
			out.println("+ " + warriorName + " has successfully been deleted.");
		} else {
			out.println("- Warrior does not exist.");
		}
		return new UserMenu(parent);
	}
}

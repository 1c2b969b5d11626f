/*
 * Root-menu dialog that removes a user account. The name must consist of letters or digits and
 * must not be "root". If an entry of that name exists in data, each file listed in data/<name> is
 * deleted, then the directory itself, and the dialog returns to the root menu.
 */
import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * 
 * DelUserDialog-Klasse<br/><br/>
 * 
 *         Erzeugt Dialog für delete-User (im RootMenu)-Befehl
 * 
 */
public class DelUserDialog extends TelnetDialog {

	public DelUserDialog(DialogAutomat parent) {
		super(parent);
	}

	@Override
	public Dialog exec() throws IOException {

		String slash = File.separator;

		out.println("+ Which User do you want to delete?");
		out.print(">");
		out.flush();
		String userName = in.readLine();
		if (userName == null)
			return null;
		// Checked before the pattern, because "root" itself would pass the letters-and-digits
		// test.
		if (userName.equals("root")) {
			out.println("The root account cannot be deleted.");
			return new RootMenu(parent);
		}
		if (!Pattern.matches("[A-Za-z0-9]+", userName)) {
			out.println("- Username please with [Aa-Zz] or [0-9] ");
			return new RootMenu(parent);
		}
		File dataDir = new File("data");
		// Relies on the data directory existing; File.list returns null otherwise.
		String[] users = dataDir.list();
		for (String user : users) {
			if (user.equals(userName)) {
				File userDir = new File("data" + slash + userName);
				String[] userFiles = userDir.list();
				for (String userFile : userFiles) {
					new File(userDir.toString() + slash + userFile).delete();
				}
				// Deleted after its contents, since File.delete cannot remove a non-empty
				// directory.
				userDir.delete();

				out.println("+ User " + userName + " deleted.");

				return new RootMenu(parent);
			}
		}

		out.println("- There is no such user!");
		return new RootMenu(parent);
	}
}

/*
 * Root-menu dialog that creates a user. It reads a name and a password, each of which must be one
 * or more ASCII letters or digits. It rejects a name that equals any entry already in data, then
 * creates data/<name> and writes the password as plain text to password.txt there. Every outcome
 * except a closed connection (null read, returns null) leads back to the root menu.
 */
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 
 * AddUserDialog-Klasse<br/><br/>
 *
 *         Erzeugt Dialog für add-User-Befehl (im RootMenu)
 * 
 */
public class AddUserDialog extends TelnetDialog {

	public AddUserDialog(DialogAutomat parent) {
		super(parent);
	}

	@Override
	public Dialog exec() throws IOException {

		String pwFileName = "password.txt", slash = File.separator;
		File pwFile = null;
		
		out.println("+ Enter a new username!");
		out.print(">");
		out.flush();
		String userName = in.readLine();
		if (userName == null)
			return null;
		if (!userName.matches("[A-Za-z0-9]+")) {
			out.println("- UserName Please with [Aa-Zz] or [0-9] ");
			return new RootMenu(parent);
		}
		File dataDir = new File("data");
		// The data directory is not created here; stopping when it is absent keeps dataDir.list()
		// from returning null below.
		if (!dataDir.exists()) {
			out.println("- No user directory(./data) exists. Please restart the server.");
			System.err.println("No user directory(./data) exists. Please log out and restart server.");
			return new RootMenu(parent);
		}
		String[] users = dataDir.list();
		// Compares against every entry in data, files included. The comparison is case-sensitive,
		// so "Bob" and "bob" count as different users.
		for (String user : users) {
			if (user.equals(userName)) {
				out.println("- Username already exists!");
				return new RootMenu(parent);

			}
		}
		out.println("+ Your password:");
		out.print(">");
		out.flush();
		String pw = in.readLine();
		if (pw == null)
			return null;
		if (!pw.matches("[A-Za-z0-9]+")) {
			out.println("+ Password Please with [Aa-Zz] or [0-9] ");
			return new RootMenu(parent);
		}
		
		// If the directory cannot be created, the FileWriter below throws, and the catch reports
		// "Error on adding user".
		new File("data" + slash + userName).mkdirs();		
		pwFile = new File("data" + slash + userName + slash + pwFileName);
		
		try {
			FileWriter writer = new FileWriter(pwFile);
			writer.write(pw);
			writer.close();

		} catch (Exception e) {
			out.println("- Error on adding user");
			System.out.println(e);
			return new RootMenu(parent);
		}

		out.println("+ User added");
		return new RootMenu(parent);

	}
}

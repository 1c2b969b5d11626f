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
		if (userName.equals("root")) {
			out.println("The root account cannot be deleted.");
			return new RootMenu(parent);
		}
		if (!Pattern.matches("[A-Za-z0-9]+", userName)) {
			out.println("- Username please with [Aa-Zz] or [0-9] ");
			return new RootMenu(parent);
		}
		File userDir = new File("data");
		String[] content = userDir.list();
		for (String user : content) {
			if (user.equals(userName)) {
				File userDir1 = new File("data" + slash + userName);
				String[] content1 = userDir1.list();
				for (String deleteUserStuff : content1) {
					new File(userDir1.toString() + slash + deleteUserStuff).delete();
				}
				userDir1.delete();

				out.println("+ User " + userName + " deleted.");

				return new RootMenu(parent);
			}
		}

		out.println("- There is no such user!");
		return new RootMenu(parent);
	}
}

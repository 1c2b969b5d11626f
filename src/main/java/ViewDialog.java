/*
 * Runs one step of a text dialog that either lists the .red files in a named folder under data or
 * prints a stored warrior's source, then returns the next dialog to run. The list and back
 * commands lead to UserMenu, while cat and unknown commands lead to a fresh ViewDialog. Every path
 * built from input is checked with isInsideDataDir before it is listed or read.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewDialog extends TelnetDialog {

	public ViewDialog(DialogAutomat parent) {
		super(parent);
	}

	@Override
	public Dialog exec() throws IOException {
		String filesep = File.separator;

		out.println("+ Listing users warriors [list | ls], warrior source code [text | cat], return [return | back]?");
		String cmd = in.readLine();
		if (cmd == null)
			return null;
		cmd = cmd.toLowerCase().trim();
		if (cmd.equals("list") | cmd.equals("ls")) {
			// LIST WARRIORS OF USER
			out.println("+ Which user?");

			String fileName;
			String whichUser = in.readLine();
			if (whichUser == null)
				return null;
			whichUser = whichUser.trim();
			File userDir = new File("data" + filesep + whichUser);
			// A path outside data yields null here, so it gets the same "no warriors" reply as an
			// empty or missing folder.
			String[] files = isInsideDataDir(userDir) ? userDir.list() : null;

			if (files != null && files.length != 0) {
				out.println("+ reading list ...");
				for (int i = 0; i < files.length; i++) {
					fileName = files[i];
					if (!fileName.endsWith(".red")) continue;
					out.println(fileName);
				}
			} else {
				out.println("- no warriors available.");
			}
			return new UserMenu(parent);
		} else if (cmd.equals("text") | cmd.equals("cat")) {
			// SHOW WARRIOR SOURCE
			ObjectInputStream is = null;
			out.println("+ Which warrior? (warriorname)");
			String whichWarrior = in.readLine();
			if (whichWarrior == null)
				return null;
			whichWarrior = whichWarrior.trim();
			// Check warriorname for illegal letters.
			Pattern p = Pattern
					.compile("([A-Za-z0-9\\. ]+)", Pattern.DOTALL);
			Matcher m = p.matcher(whichWarrior);

			// find takes the first run of letters, digits, dots and spaces, so input "Imp!" uses
			// "Imp", and input with none of these is rejected.
			boolean found = m.find();

			if (!found) {
				out.println("- Illegal warriorname.");
			} else {
				String warriorName = m.group(1);
				File infile = new File("data" + filesep + parent.username
						+ filesep + warriorName + ".red");
				if (isInsideDataDir(infile) && infile.exists()) {

					try (FileInputStream fin = new FileInputStream(infile)) {
						is = new ObjectInputStream(fin);
						// The file holds a serialized String of source text.
						String s = (String) is.readObject();
						out.println(s);
						is.close();
					} catch (IOException | ClassNotFoundException e) {
						out.println("- Could not open warrior: " + whichWarrior);
					}

				} else {
					out.println("- Warrior does not exist.");
				}
			}
			return new ViewDialog(parent);
		} else if (cmd.equals("back") | cmd.equals("return")) {
			// RETURN TO USER MENU
			return new UserMenu(parent);
		} else {
			out.println("- Unrecognized command: " + cmd);
		}
		return new ViewDialog(parent);
	}

	private static boolean isInsideDataDir(File file) throws IOException {
		String base = new File("data").getCanonicalPath();
		String path = file.getCanonicalPath();
		// With data at /srv/data, "data/../etc" becomes /srv/etc and fails, /srv/database fails
		// because the prefix must end in a separator, and data itself passes.
		return path.equals(base) || path.startsWith(base + File.separator);
	}
}

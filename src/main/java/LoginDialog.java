import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;

public class LoginDialog extends TelnetDialog
{
	public LoginDialog(DialogAutomat parent)
	{
		super(parent);
	}

	public Dialog exec() throws IOException
	//this function will read the login-data from the TelnetClient and check if this is a valid combination
	//if failed return an LoginDialog-Dialog if succeeded return a RootMenu- or UserMenu-Dialog
	{
		String username = "";
		String password = "";

		out.println("Username: ");
		if ((username = in.readLine()) == null)
			return null;
		this.parent.username = username;

		out.println("Password: ");
		if ((password = in.readLine()) == null)
			return null;

		File myUserDir = new File("data" + File.separator + username);
		//only plain alphanumeric names, so the path cannot leave the data directory
		if (!username.matches("[A-Za-z0-9]+") || !myUserDir.exists() || !myUserDir.isDirectory()) { //Username is incorrect
			this.out.println("- Sorry. Wrong username or password.");
			this.out.println("");
			return new LoginDialog(this.parent);
		}
		File pwFile = new File("data" + File.separator + username + File.separator + "password.txt");

		if (!pwFile.exists() || !pwFile.isFile()) { //some files are missing but don't reveal to much information
			this.out.println("- Sorry. Wrong username or password.");
			this.out.println("");
			return new LoginDialog(this.parent);
		}

		String pwFromFile = null;

		try {
		FileReader pwReader = new FileReader(pwFile);
		StringWriter pwString = new StringWriter();
		int charin;
		while ((charin = pwReader.read()) != -1)
			pwString.write(charin);
		pwReader.close();
		pwFromFile = pwString.toString().trim();
		} catch (IOException e) { System.err.println(e); }

		if (password.equals(pwFromFile)) {
			if (username.equals("root")) {
				return new RootMenu(this.parent);
			}
			this.out.println("+ OK");
			this.out.println("");
			return new UserMenu(this.parent);
		} else {
			this.out.println("- Sorry. Wrong username or password.");
			this.out.println("");
			return new LoginDialog(this.parent);
		}
	}
}

import java.io.IOException;

/*
 * The UserMenu is the telnet midpoint that hands out new Dialog objects
 * (e.g. StatsMenu, ViewDialog, AddDialog, ...).
 */

public class UserMenu extends TelnetDialog {

	// das ist das Userinterface des Dialogautomaten. Das kriegt eben der User zu
	// sehen.

	public UserMenu(DialogAutomat puppeteer) {
		super(puppeteer);
	}

	public Dialog exec() throws IOException
	{
		String command = null;

		out.println("+ User Menu: [stats, sim, (list | ls | view), del, add, exit]");
		if ( (command=in.readLine()) == null)
			return null;
		command = command.toLowerCase().trim();

		TelnetDialog nextDialog;

		if (command.equals("stats"))
			nextDialog = new StatsMenu(parent);
		else if (command.equals("view") | command.equals("list") | command.equals("ls"))
			nextDialog = new ViewDialog(parent);
		else if (command.equals("del"))
			nextDialog = new DelDialog(parent);
		else if (command.equals("add"))
			nextDialog = new AddDialog(parent);
		else if (command.equals("sim"))
			nextDialog = new SimMenu(parent);
		else if (command.equals("exit"))
			nextDialog = null;
		else if (command.equals("sermenu"))
			nextDialog = new SerMenu(parent);
		else {
			out.println("- Unrecognized Command: " + command);
			nextDialog = new UserMenu(parent);
		}
		return nextDialog;
	}
}

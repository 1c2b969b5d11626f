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

		TelnetDialog temp;

		if (command.equals("stats"))
			temp = new StatsMenu(parent);
		else if (command.equals("view") | command.equals("list") | command.equals("ls"))
			temp = new ViewDialog(parent);
		else if (command.equals("del"))
			temp = new DelDialog(parent);
		else if (command.equals("add"))
			temp = new AddDialog(parent);
		else if (command.equals("sim"))
			temp = new SimMenu(parent);
		else if (command.equals("exit"))
			temp = null;
		else if (command.equals("sermenu"))
			temp = new SerMenu(parent);
		else {
			out.println("- Unrecognized Command: " + command);
			temp = new UserMenu(parent);
		}
		return temp;
	}
}

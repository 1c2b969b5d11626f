/*
 * Prints the statistics choices over telnet, reads one line and returns the next Dialog for the
 * automaton; null ends the session when the user types exit or the input closes.
 */
import java.io.IOException;

public class StatsMenu extends TelnetDialog {

	// die StatsMenu. Hierhin kommt man ueber den Usermenu, findet sich hier zurecht
	// und deligiert alles an Kinder weiter.

	public StatsMenu(DialogAutomat puppeteer) {
		super(puppeteer);
	}

	public Dialog exec() throws IOException
	{
		String command = null;

		out.println("+ StatsMenu: Statistics to see: ([all], [one]: warriorX vs all, [vs]: warriorX vs warriorY, [return | back]: return to usermenu, [exit])");
		out.print(">");
		out.flush();

		if ((command = in.readLine()) == null)
			return null;
		// Lowercasing and trimming make the commands case-insensitive and tolerant of surrounding
		// spaces.
		command = command.toLowerCase().trim();

		if (command.equals("all"))
			return new GlobalStatsDialog(parent);
		else if (command.equals("one"))
			return new OneStatsDialog(parent);
		else if (command.equals("vs"))
			return new OneVSOneStatsDialog(parent);
		else if (command.equals("return") || command.equals("back"))
			return new UserMenu(parent);
		else if (command.equals("exit"))
			return null;
		else {
			// Returns a new StatsMenu so that the prompt is shown again.
			out.print("- Unrecognized command: " + command);
			return new StatsMenu(parent);
		}
	}
}

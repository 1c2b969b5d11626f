/*
 * Asks for a warrior as username.warriorname, checks that its .red file exists under
 * data/username, looks up the warrior's description and prints each stored fight for that name and
 * hash. Every outcome returns to the stats menu except closed input, which returns null.
 */
import java.io.File;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OneStatsDialog extends TelnetDialog
{
	public OneStatsDialog(DialogAutomat parent)
	{
		super(parent);
	}

	public Dialog exec() throws IOException
	{
		Vector<SingleFight> data;

		// find takes the first match anywhere in the line, and the warrior part may contain
		// spaces, so "bob.imp one" gives user bob and warrior "imp one".
		Pattern pat = Pattern.compile("([A-Za-z0-9]+)\\.([A-Za-z0-9 ]+)", Pattern.DOTALL);
		Matcher m;

		String un, wn;

		String st;

		out.println("+ Which warrior? (username.warriorname)");
		out.print(">");
		out.flush();

		if ((st = in.readLine()) == null)
			return null;
		m = pat.matcher(st);

		if ( !m.find() ) {
			out.println("- Illegal warriorname.");
			return new StatsMenu(parent);
		}

		un = m.group(1).trim();
		wn = m.group(2).trim();

		if (!new File("data"+File.separator+un+File.separator+wn+".red").exists()) {
			out.println("- Warrior not exist.");
			return new StatsMenu(parent);
		}

		WarriorDescription wd = Warrior.getWarriorDescription(un, wn);

		if (wd == null) {
			out.println("- Error: No stats for this warrior ...");
			return new StatsMenu(parent);
		}
		// Fights are filtered by the hash from the current description, so records stored under
		// another hash are not shown.
		data = parent.statisticsComputer.stats.getOne(un, wn, wd.hashCode);

		if ( data.isEmpty() ) {
			out.println("- No stats for this warrior.");
			return new StatsMenu(parent);
		}

		out.println("+ Printing stats infos ...");
		for (SingleFight s : data)
			out.println("\t" + s.toString());

		return new StatsMenu(parent);
	}

}

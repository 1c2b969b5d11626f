/*
 * Asks the telnet user how many top entries to show, then folds every recorded fight into
 * per-warrior win, draw and loss totals, sorts them and prints a ranked table before returning to
 * the user menu. Each fight record counts for both sides: its wins become the opponent's losses,
 * its losses the opponent's wins, and its draws are added to both. Warriors are keyed by user
 * name, warrior name and hash together, so the same name with a different hash gets its own row.
 * If the input stream closes, exec returns null.
 */
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class GlobalStatsDialog extends TelnetDialog
{
	private static class SmallStats implements Comparable<SmallStats>
	{
		public int wins = 0;
		public int draws = 0;
		public int losses = 0;

		public String warriorUserName;
		public String warriorName;
		public String warriorHash;

		public SmallStats(String un, String wn, String wh)
		{
			warriorUserName = un;
			warriorName = wn;
			warriorHash = wh;
		}

		/**
		 * Ranking order is more wins first, then fewer losses on equal wins, then the dotted names
		 * in reverse string order; e.g. 5 wins ranks above 3 wins, and 4 wins with 1 loss ranks
		 * above 4 wins with 2 losses.
		 */
		public int compareTo(SmallStats q)
		{
			SmallStats p = this;

			if (p.wins < q.wins) {
				return 1;
			}
			else if (p.wins > q.wins) {
				return -1;
			}
			else if (p.wins == q.wins) {
				if (p.losses < q.losses) {
					return -1;
				}
				else if (p.losses > q.losses) {
					return 1;
				}
			}

			return -p.getName().compareTo(q.getName());
		}

		public String getName()
		{
			return warriorUserName + "." + warriorName;
		}
	}

	public GlobalStatsDialog(DialogAutomat parent)
	{
		super(parent);
	}

	/**
	 * Text longer than length is cut until it ends in ".." and fits exactly, e.g. "abcdefgh" with
	 * length 5 becomes "abc..".
	 */
	private String formatLength(String text, int length)
	{
		if (text.length() > length)
		{
			while ( (text + "..").length() > length) {
				text = text.substring(0, text.length() - 1);
			}
			text += "..";
		}
		return text;
	}

	public Dialog exec() throws IOException
	{
		Vector<SingleFight> data = parent.statisticsComputer.stats.getAll();

		String st;

		// Stays null until a positive number or an empty line is read, which is what ends the
		// prompt loop.
		Integer top = null;

		if (data.isEmpty()) {
			out.println("+ No warriors in statistics yet.");
			return new UserMenu(parent);
		}

		out.println("+ Statistic of the TOP? [10]");
		while (top == null)
		{
			out.print(">");
			out.flush();
			st = in.readLine();
			if (st == null)
				return null;
			st = st.trim();

			// An empty line takes the default of 10.
			if (st.equals("")) {
				top = 10;
				break;
			}

			try
			{
				top = Integer.valueOf(st);
			}
			catch (NumberFormatException e)
			{
				out.println("- This is not a number.");
				continue;
			}

			// Zero and negative values reset top to null so the prompt repeats.
			if (top < 1) {
				out.println("- There is no TOP < 1");
				top = null;
			}

		}

		out.println("+ preparing statistics");


		out.print("+ reading from database ... ");
		out.flush();
		System.out.println();

		Hashtable<String, SmallStats> h = new Hashtable<String, SmallStats>();
		SmallStats s, t;
		String key,keyt;

		for (SingleFight m: data)
		{
			key  = m.userName      + m.warriorName      + m.hashCode;
			keyt = m.againstUserName + m.againstWarriorName + m.againstHashCode;

			s = h.get(key);
			t = h.get(keyt);

			if (s == null) {
				s = new SmallStats(m.userName, m.warriorName, m.hashCode);
				h.put(key, s);
			}
			if (t == null) {
				t = new SmallStats(m.againstUserName, m.againstWarriorName, m.againstHashCode);
				h.put(keyt, t);
			}

			// One fight record credits both warriors, with the sides swapped for wins and losses.
			s.wins   += m.wins;
			t.losses += m.wins;
			s.draws  += m.draws;
			t.draws  += m.draws;
			s.losses += m.losses;
			t.wins   += m.losses;

		}

		out.println("done");
		out.print("+ sorting data ... ");
		out.flush();

		// The values are copied into an array so Arrays.sort can order them by compareTo.
		SmallStats sd[] = new SmallStats[h.size()];

		int i = 0;
		for (SmallStats ss : h.values()) {
			sd[i++] = ss;
		}
		Arrays.sort(sd);

		out.println("done");

		out.println("");
		out.println("Pos.   WarriorName               wins   draws  loss.");
		out.println("----------------------------------------------------");

		int cnt = 0;
		for (SmallStats ss : sd)
		{
			out.println(String.format("%05d  %-24s  %05d  %05d  %05d",
			                          cnt+1,
			                          formatLength(ss.warriorUserName + "." + ss.warriorName, 24),
			                          ss.wins,
			                          ss.draws,
			                          ss.losses));

			// The post-increment checks the row just printed: with top 10 the loop stops after row
			// 10, and with fewer warriors the array simply runs out first.
			if (cnt++ >= top-1)
				break;
		}

		out.println("");

		return new UserMenu(parent);
	}

}

/*
 * Drives the user menu of a running server through a socket session and checks both its replies
 * and what it leaves on disk. setUp creates the account alice before the server starts, and each
 * test logs in before talking to the menu. The talk calls pass strings that alternate between the
 * text the test waits for and the line it sends in reply. Helpers such as impAndBomb and
 * registerImpAndBomb set up warriors ahead of the views, simulations and statistics checked here.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * The user menu over a socket to the running server.
 */
public class UserMenuTest extends ServerTestCase {

	/**
	 * Prompt endings that the talk calls wait for before sending the next line in the stats, view
	 * and review submenus.
	 */
	static final String STATS_MENU = "[exit])\n>";
	static final String VIEW_MENU = "back]?\n";
	static final String REVIEW_MENU = "Replay]\n>";

	protected void setUp() throws Exception {
		super.setUp();
		user("alice", "pw");
		startServer();
	}

	public void testAddWarrior() throws Exception {
		login("alice", "pw");
		// The warrior with no name line is asked for a name twice, because the first reply "1x" is
		// not accepted and "Bomb" is. The second Imp replaces the first.
		String s = talk("", "add", "single .\n", "; name Imp\n  MOV 0, 1\n.", USER_MENU,
				"add", "single .\n", ";name Imp\n  MOV 0, 2\n.", USER_MENU,
				"add", "single .\n", "  DAT #0\n.", "Warrior:\n", "1x", "Warrior:\n", "Bomb", USER_MENU,
				"add", "single .\n", "  FOO 1\n.", USER_MENU,
				"add", "single .\n", "; name Big Bot\n  MOV 0, 1\n.", USER_MENU,
				"add", "single .\n", "  MOV 0, 99999999999\n.", USER_MENU);
		// Splitting on a message gives one more piece than the message has hits, so 3 pieces means
		// two additions, Imp and Bomb.
		assertEquals(3, s.split("\\+ Warrior has succesfully been added.").length);
		assertEquals(2, s.split("\\+ Warrior has succesfully been replaced.").length);
		assertTrue(s, s.contains("Parser Error: illegal opcode in line 1:   FOO 1"));
		assertTrue(s, s.contains("Parser Error: Syntax error in warrior name."));
		assertTrue(s, s.contains("Parser Error: illegal arithmetic expression in line 1"));
		// Four pieces means three failures: the FOO opcode, the name "Big Bot" and the oversized
		// number.
		assertEquals(4, s.split("- Warrior could not be added.").length);

		ObjectInputStream in = new ObjectInputStream(new FileInputStream("data/alice/Bomb.red"));
		String bomb = (String) in.readObject();
		in.close();
		assertEquals("Bomb", new Parser(bomb).parse().warriorName);
		// One entry in alice's directory is not a warrior, so two warrior files leave a count of
		// 3.
		assertEquals(2, new File("data/alice").list().length - 1);
		waitFor(statistics, 1, 2);
	}

	public void testViewWarriors() throws Exception {
		impAndBomb();
		login("alice", "pw");
		String list = talk("", "view", VIEW_MENU, "ls", "user?\n", "alice", USER_MENU);
		assertTrue(list, list.contains("\nImp.red\n") && list.contains("\nBomb.red\n") && !list.contains("password"));
		assertTrue(talk("", "list", VIEW_MENU, "list", "user?\n", "nobody", USER_MENU).contains("- no warriors available."));
		String cat = talk("", "ls", VIEW_MENU, "cat", ")\n", "Imp", VIEW_MENU, "text", ")\n", "Nope", VIEW_MENU, "back", USER_MENU);
		assertTrue(cat, cat.contains("\n  MOV 0, 1\n") && cat.contains("- Warrior does not exist."));
	}

	public void testDeleteWarrior() throws Exception {
		impAndBomb();
		registerImpAndBomb();
		login("alice", "pw");
		String s = talk("", "del", "delete.\n", "Imp", USER_MENU, "del", "delete.\n", "Imp", USER_MENU);
		assertTrue(s, s.contains("+ Imp has successfully been deleted.") && s.contains("- Warrior does not exist."));
		assertFalse(new File("data/alice/Imp.red").exists());
		assertTrue(new File("data/alice/Bomb.red").exists());
		waitFor(statistics, 0, 1);
		assertEquals("Bomb", statistics.stats.allWarriors.get(0).warriorName);
	}

	public void testSimulateAndReview() throws Exception {
		impAndBomb();
		login("alice", "pw");
		String s = talk("", "sim", ">", "two", ">", "2", ">", "alice.Nope", ">", "alice.Imp", ">", "alice.Bomb",
				">", "10", ">", "30", ">", "100", ">", "no", ">", "0", ">", "50", REVIEW_MENU);
		assertTrue(s, s.contains("- This is not a number.") && s.contains("- This warrior does not exist")
				&& s.contains("- Arenasize smaler than 42"));
		assertTrue(s, s.contains("Simulation of 2 cycles"));
		// (?s) lets the dots match across lines, so the table row can sit anywhere in the output.
		assertTrue(s, s.matches("(?s).*\n  1 alice\\.Imp +\n  2 alice\\.Bomb +alice\\.Bomb +1\n.*"));

		s = talk("", "showfieldowner", ">", "1", REVIEW_MENU);
		// Each row holds 50 cells: after one Imp move, cells 0 and 1 belong to warrior 1, and
		// warrior 2 owns cell 50.
		assertTrue(s, s.contains("\n11" + "0".repeat(48) + "\n2" + "0".repeat(49) + "\n"));
		s = talk("", "showarena", ">", "x", ">", "1", REVIEW_MENU);
		assertTrue(s, s.contains("- This is not a number.") && s.contains("[001] MOV $0, $1\t[051] DAT $0, $0")
				&& s.contains("[000] MOV $0, $1\t[050] DAT #0, #0"));
		assertTrue(talk("", "showresults", "\n>").contains("  2 alice.Bomb"));
		// "stop" is sent as soon as Bomb's first DAT runs, which is still in cycle 1, so no "Cycle
		// 2" line is ever printed.
		s = talk("", "replay", ">", "1", ">", "2", "EXECUTE: [050] DAT #0, #0", "stop", REVIEW_MENU, "mainmenu", USER_MENU);
		assertTrue(s, s.contains("Cycle 1\talice.Imp's turn\nEXECUTE: [000] MOV $0, $1\nCHANGED: [001] MOV $0, $1\n"));
		assertFalse(s, s.contains("Cycle 2"));
	}

	public void testClosedConnectionEndsEachPrompt() throws Exception {
		impAndBomb();
		String[] sim = { "", "sim", ">", "2", ">", "alice.Imp", ">", "alice.Bomb", ">", "10", ">", "100", ">", "yes", REVIEW_MENU };
		// Each dialog breaks off while the server is waiting at a prompt. The second and third
		// dialogs need a finished simulation first.
		String[][] prompts = { { "", "add", "single .\n", "  DAT #0\n.", "Warrior:\n" },
				{ "", "showfieldowner", ">" }, { "", "replay", ">", "1", ">" } };
		for (int i = 0; i < prompts.length; i++) {
			// A new connection is served on each pass, since hangUp ends the previous one.
			serveOne();
			login("alice", "pw");
			if (i > 0) talk(sim);
			talk(prompts[i]);
			hangUp();
		}
	}

	public void testStatistics() throws Exception {
		impAndBomb();
		registerImpAndBomb();
		login("alice", "pw");
		String s = talk("", "stats", ">", "all", ">", "x", ">", "", USER_MENU);
		assertTrue(s, s.contains("- This is not a number."));
		assertTrue(s, s.matches("(?s).*\n00001  alice\\.Imp +00030  00000  00000\n00002  alice\\.Bomb +00000  00000  00030\n.*"));
		s = talk("", "stats", ">", "one", ">", "alice.Bomb", STATS_MENU, "one", ">", "nodot", STATS_MENU,
				"vs", ">", "alice.Imp", ">", "alice.Bomb", STATS_MENU, "back", USER_MENU);
		assertTrue(s, s.contains("\talice.Bomb vs alice.Imp: 0 wins, 0 draws, 30 losses; fewest cycles to death 1, of the opponent 32000\n"));
		assertTrue(s, s.contains("- Illegal warriorname."));
		assertTrue(s, s.contains("+ alice.Imp vs alice.Bomb: 30 wins, 0 draws, 0 losses; fewest cycles to death 32000, of the opponent 1\n"));
	}

	public void testExit() throws Exception {
		login("alice", "pw");
		// An unknown command leaves the user at the menu, and "exit" then closes the connection.
		assertTrue(talk("", "bogus", USER_MENU, "exit").contains("- Unrecognized Command: bogus"));
		assertClosed();
	}
}

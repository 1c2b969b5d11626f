/*
 * Runs the telnet login and the root account's menu against a real Server that setUp starts with
 * root and alice as users. Each test talks prompt by prompt. It checks the answers, the files the
 * commands leave under data/, and when the connection closes. Several commands are tried under
 * each of their aliases.
 */
import java.io.File;
import java.net.ConnectException;
import java.net.Socket;

/**
 * Login and the root menu over a socket to the running server.
 */
public class RootMenuTest extends ServerTestCase {

	protected void setUp() throws Exception {
		super.setUp();
		user("alice", "pw");
		startServer();
	}

	public void testLoginLeadsRootAndUsersToTheirMenus() throws Exception {
		connect();
		// A wrong password, an unknown user and a '..' name each fail before the right login
		// reaches alice's menu.
		String s = talk("Username: ", "alice", "Password: ", "wrong",
				"Username: ", "nobody", "Password: ", "pw",
				"Username: ", "..", "Password: ", "",
				"Username: ", "alice", "Password: ", "pw", USER_MENU, "exit");
		assertEquals(3, s.split("- Sorry. Wrong username or password.").length - 1);
		assertClosed();
		// connect only opens a socket while this field is null, so clearing it lets login open a
		// new one.
		socket = null;
		assertTrue(login("root", "secret").endsWith(ROOT_MENU));
	}

	public void testAddUser() throws Exception {
		login("root", "secret");
		String s = talk("", "add", ">", "bob", ">", "pw2", ROOT_MENU, "adduser", ">", "bob", ROOT_MENU,
				"add", ">", "b b", ROOT_MENU, "add", ">", "carol", ">", "p w", ROOT_MENU, "user",
				"Username: ", "bob", "Password: ", "pw2", "+ OK");
		// A name with a space and a password with a space are both refused, so no password file is
		// written for carol.
		assertTrue(s, s.contains("+ User added") && s.contains("- Username already exists!")
				&& s.contains("- UserName Please") && s.contains("+ Password Please"));
		assertFalse(new File("data/carol/password.txt").exists());
	}

	public void testDeleteUserWithItsFiles() throws Exception {
		warrior("alice", "Imp", "  MOV 0, 1");
		login("root", "secret");
		String s = talk("", "del", ">", "alice", ROOT_MENU, "rm", ">", "root", ROOT_MENU,
				"deluser", ">", "alice", ROOT_MENU, "rm", ">", "a/b", ROOT_MENU);
		// alice goes with her warrior file, root cannot be removed, a second delete finds no user,
		// and a name with a slash is asked for again.
		assertTrue(s, s.contains("+ User alice deleted.") && s.contains("The root account cannot be deleted.")
				&& s.contains("- There is no such user!") && s.contains("- Username please"));
		assertFalse(new File("data/alice").exists());
		assertTrue(new File("data/root/password.txt").exists());
	}

	public void testListUsers() throws Exception {
		login("root", "secret");
		for (String command : new String[] { "list", "ls", "listuser" }) {
			String s = talk("", command, ROOT_MENU);
			// The listing order is not fixed, so both orders pass.
			assertTrue(s, s.startsWith("root\nalice\n") || s.startsWith("alice\nroot\n"));
		}
	}

	public void testUserLogsInAgain() throws Exception {
		login("root", "secret");
		assertTrue(talk("", "user", "Username: ", "alice", "Password: ", "pw", USER_MENU).contains("+ OK"));
	}

	public void testExitAndQuitEndTheSession() throws Exception {
		login("root", "secret");
		assertTrue(talk("", "bogus", ROOT_MENU, "exit").contains("- Unrecognized command: bogus"));
		assertClosed();
		socket = null;
		login("root", "secret");
		send("quit");
		assertClosed();
	}

	public void testClosedConnectionEndsTheMenu() throws Exception {
		// serveOne points port at its own one-shot session, so login reaches that session instead
		// of the Server.
		serveOne();
		login("root", "secret");
		hangUp();
	}

	public void testSoftQuitSavesAndStopsTheServer() throws Exception {
		// two warriors that only loop draw 30 fights; the third task is still waiting then
		for (String name : new String[] { "A", "B", "C" }) {
			warrior("alice", name, "  JMP 0");
			queueAdd("alice", name);
		}
		login("root", "secret");
		assertTrue(talk("", "softquit", "+ Good Night.").contains("+ shutting down..."));
		assertTrue(statistics.isReadyToSleep);
		assertTrue(new File("data/.statistics.save").exists());
		// The waiting task survives in the saved state, since a fresh StatisticsComputer loads a
		// non-empty queue.
		assertFalse(new StatisticsComputer().queue.isEmpty());
		server.join(5000);
		assertFalse(server.isAlive());
		try {
			new Socket("localhost", port).close();
			fail("still accepting");
		} catch (ConnectException e) {
		}
	}
}

/*
 * Starts Main and DialogAutomat through their main methods and logs in over the network. The first
 * start of Main on an empty data/ reads the root password from standard input. That test then
 * stops the server with softquit.
 */
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;

/**
 * The two programs that listen, started through their main methods.
 */
public class StartTest extends ServerTestCase {

	public void testFirstStartAsksForRootPasswordThenListens() throws Exception {
		delete(new File("data"));
		ByteArrayOutputStream out = capture();
		InputStream stdin = System.in;
		port = freePort();
		try {
			System.setIn(new ByteArrayInputStream("secret\n".getBytes()));
			Main.main(new String[] { String.valueOf(port) });
			awaitPrinted(out, "Server is running.");
			// the second start asks for nothing and finds the port taken
			System.setIn(new ByteArrayInputStream(new byte[0]));
			Main.main(new String[] { String.valueOf(port) });
		} finally {
			System.setIn(stdin);
		}
		String log = awaitPrinted(out, "Port " + port + " already in use. Exiting.");
		// The password prompt appears only once, so the second start did not ask.
		assertEquals(log.indexOf("Please enter the rootpassword:"), log.lastIndexOf("Please enter the rootpassword:"));
		BufferedReader password = new BufferedReader(new FileReader("data/root/password.txt"));
		assertEquals("secret", password.readLine());
		password.close();

		// softquit stops the server that Main started, which no field seen by tearDown refers to.
		login("root", "secret");
		talk("", "softquit", "+ Good Night.");
	}

	public void testDialogAutomatServesOneConnectionOnPort2000() throws Exception {
		user("alice", "pw");
		Thread automat = new Thread() {
			public void run() {
				DialogAutomat.main(new String[0]);
			}
		};
		automat.start();
		// DialogAutomat.main listens on the fixed port 2000 and serves a single connection, so the
		// thread ends after exit.
		port = 2000;
		login("root", "secret");
		String s = talk("", "ls", ROOT_MENU, "user", "Username: ", "alice", "Password: ", "wrong", "Username: ", "alice", "Password: ", "pw", USER_MENU, "exit");
		assertTrue(s, s.contains("alice\n") && s.contains("root\n") && s.contains("Wrong username or password") && s.contains("+ OK"));
		assertClosed();
		automat.join(5000);
		assertFalse(automat.isAlive());
	}
}

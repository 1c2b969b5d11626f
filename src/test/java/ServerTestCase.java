import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import junit.framework.TestCase;

/**
 * Base of the tests that use data/. They run in a scratch folder with a fresh data/; startServer
 * starts the real Server with a running StatisticsComputer on a free port, and talk speaks to it
 * as a telnet user does, waiting for each prompt before it sends the next line.
 */
public abstract class ServerTestCase extends TestCase {

	static final String ROOT_MENU = "softquit, user]\n>";
	static final String USER_MENU = "del, add, exit]\n";

	StatisticsComputer statistics;
	Server server;
	int port;
	Socket socket;
	PrintStream systemOut;
	Thread session;
	Exception thrown;

	protected void setUp() throws Exception {
		delete(new File("data"));
		user("root", "secret");
	}

	protected void tearDown() throws Exception {
		if (systemOut != null) System.setOut(systemOut);
		if (socket != null) socket.close();
		if (statistics != null) stop(statistics);
		if (server != null) server.join(5000);
	}

	void startServer() throws IOException {
		statistics = new StatisticsComputer();
		statistics.start();
		port = freePort();
		server = new Server(port, statistics);
	}

	/** Serves the next connection with DialogAutomat.run, as ClientThread does, and keeps what it throws. */
	void serveOne() throws IOException {
		final ServerSocket listener = new ServerSocket(0);
		port = listener.getLocalPort();
		session = new Thread() {
			public void run() {
				try {
					Socket s = listener.accept();
					listener.close();
					new DialogAutomat(s, statistics).run();
				} catch (Exception e) {
					thrown = e;
				}
			}
		};
		session.setDaemon(true);
		session.start();
	}

	/** Closes the client's side, as a telnet client that quits does: the session must end cleanly. */
	void hangUp() throws Exception {
		socket.shutdownOutput();
		session.join(10000);
		assertFalse("the session goes on", session.isAlive());
		assertNull(thrown);
		socket.close();
		socket = null;
	}

	static int freePort() throws IOException {
		ServerSocket s = new ServerSocket(0);
		int p = s.getLocalPort();
		s.close();
		return p;
	}

	static void stop(StatisticsComputer s) throws InterruptedException {
		s.goToSleep();
		for (int i = 0; i < 300 && !s.isReadyToSleep; i++) Thread.sleep(100);
	}

	void connect() throws Exception {
		for (int i = 0; socket == null; i++) {
			try {
				socket = new Socket("localhost", port);
			} catch (ConnectException e) {
				if (i > 100) throw e;
				Thread.sleep(100);
			}
		}
		socket.setSoTimeout(30000);
	}

	/** Reads until text has come and returns all that came. */
	String expect(String text) throws IOException {
		StringBuilder seen = new StringBuilder();
		while (seen.indexOf(text) < 0) {
			int c = -1;
			try {
				c = socket.getInputStream().read();
			} catch (SocketTimeoutException e) {
				fail("no \"" + text + "\" after: " + seen);
			}
			if (c < 0) fail("connection closed before \"" + text + "\" after: " + seen);
			seen.append((char) c);
		}
		return seen.toString();
	}

	void send(String line) throws IOException {
		socket.getOutputStream().write((line + "\n").getBytes());
	}

	/** Waits for steps[0], sends steps[1], waits for steps[2] and so on; returns all it read. */
	String talk(String... steps) throws IOException {
		StringBuilder seen = new StringBuilder();
		for (int i = 0; i < steps.length; i++) {
			if (i % 2 == 0) seen.append(expect(steps[i]));
			else send(steps[i]);
		}
		return seen.toString();
	}

	String login(String name, String password) throws Exception {
		connect();
		return talk("Username: ", name, "Password: ", password, name.equals("root") ? ROOT_MENU : USER_MENU);
	}

	void assertClosed() throws IOException {
		assertEquals(-1, socket.getInputStream().read());
	}

	static void user(String name, String password) throws IOException {
		new File("data" + File.separator + name).mkdirs();
		FileWriter w = new FileWriter("data" + File.separator + name + File.separator + "password.txt");
		w.write(password);
		w.close();
	}

	/** Stores a warrior's source as the add dialogs do. */
	static void warrior(String user, String name, String source) throws IOException {
		ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream("data" + File.separator + user + File.separator + name + ".red"));
		o.writeObject(source);
		o.close();
	}

	/** alice with Imp, which lives on, and Bomb, which dies at its first step. */
	static void impAndBomb() throws IOException {
		user("alice", "pw");
		warrior("alice", "Imp", ";name Imp\n  MOV 0, 1");
		warrior("alice", "Bomb", ";name Bomb\n  DAT #0");
	}

	/** Has the running statistics computer let Bomb fight Imp. */
	void registerImpAndBomb() throws Exception {
		queueAdd("alice", "Imp");
		queueAdd("alice", "Bomb");
		waitFor(statistics, 1, 2);
	}

	/** Queues a stored warrior for the statistics, as the add dialogs do. */
	void queueAdd(String user, String name) {
		statistics.queue.push(new BatchQueueTask("add", user, name, Warrior.getWarriorDescription(user, name).hashCode));
	}

	static void waitFor(StatisticsComputer s, int fights, int warriors) throws InterruptedException {
		for (int i = 0; i < 600 && (s.stats.singleFights.size() != fights || s.stats.allWarriors.size() != warriors || !s.queue.isEmpty()); i++) Thread.sleep(100);
		assertEquals(fights, s.stats.singleFights.size());
		assertEquals(warriors, s.stats.allWarriors.size());
	}

	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) for (File c : children) delete(c);
		f.delete();
	}

	/** Catches System.out until tearDown. */
	ByteArrayOutputStream capture() {
		systemOut = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		return bytes;
	}

	static String awaitPrinted(ByteArrayOutputStream bytes, String text) throws InterruptedException {
		for (int i = 0; i < 300 && !bytes.toString().contains(text); i++) Thread.sleep(100);
		assertTrue(bytes.toString(), bytes.toString().contains(text));
		return bytes.toString();
	}
}

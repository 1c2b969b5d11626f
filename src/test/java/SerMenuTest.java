/*
 * Checks the serialized menu that alice enters from her telnet menu: adding, viewing and removing
 * warriors, the warrior lists, the fight records and a simulated fight. Answers arrive as Status
 * objects, as plain vectors, or as vectors packed by Zip that unzip opens.
 */
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

/**
 * The serialized menu. After each command the dialog opens a new object stream, whose header
 * is the client's cue to send the command's lines; the answers are serialized objects.
 */
public class SerMenuTest extends ServerTestCase {

	protected void setUp() throws Exception {
		super.setUp();
		impAndBomb();
		startServer();
		login("alice", "pw");
		send("sermenu");
		// the serialized menu gives no prompt: a command sent with this line could be lost
		Thread.sleep(300);
	}

	ObjectInputStream command(String command, String... lines) throws Exception {
		send(command);
		// The constructor blocks until the header arrives, so the command's lines are sent only
		// once the dialog is ready for them.
		ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
		for (String line : lines) send(line);
		return in;
	}

	Status status(String command, String... lines) throws Exception {
		return (Status) command(command, lines).readObject();
	}

	/**
	 * Reverses Zip.zipObject by gunzipping the bytes and reading one object.
	 */
	static Object unzip(Object zipped) throws Exception {
		return new ObjectInputStream(new GZIPInputStream(new ByteArrayInputStream((byte[]) zipped))).readObject();
	}

	public void testAddViewRemove() throws Exception {
		// A warrior's source ends at a line holding only '.', and its name comes from the ;name
		// comment.
		assertTrue(status("add", "; name Dwarf", "  MOV 0, 1", ".").ok);
		assertEquals("No name was given for this warrior.", status("add", "  MOV 0, 1", ".").message);
		Status big = status("add", "; name Big", "  MOV 0, 99999999999", ".");
		assertFalse(big.ok);
		// A number too big for the parser comes back as the ParserError itself inside the Status.
		assertTrue(big.exception instanceof ParserError);

		Status view = status("view", "Dwarf");
		assertTrue(view.ok);
		assertTrue(view.message, view.message.contains("  MOV 0, 1"));
		assertEquals("- Warrior does not exist.", status("view", "Nope").message);

		assertTrue(status("rm", "Dwarf").ok);
		assertFalse(new File("data/alice/Dwarf.red").exists());
		assertEquals("Warrior does not exist: Dwarf", status("rm", "Dwarf").message);
	}

	public void testClosedConnectionEndsAdd() throws Exception {
		// Closing ends the setUp session; a one-shot serveOne session takes its place.
		socket.close();
		socket = null;
		serveOne();
		login("alice", "pw");
		send("sermenu");
		Thread.sleep(300);
		// The add gets no closing '.', so the dialog is still reading lines when the client hangs
		// up.
		command("add", "; name Dwarf");
		hangUp();
	}

	public void testListWarriors() throws Exception {
		user("bob", "pw");
		warrior("bob", "Dwarf", ";name Dwarf\n  MOV 0, 1");
		Vector<?> alice = (Vector<?>) unzip(command("warriorlist", "alice").readObject());
		assertEquals(2, alice.size());
		assertTrue(alice.contains("Imp") && alice.contains("Bomb"));
		assertTrue(((Vector<?>) unzip(command("warriorlist", "nobody").readObject())).isEmpty());
		// ls covers every user and names each warrior as user@name.
		Vector<?> all = (Vector<?>) unzip(command("ls").readObject());
		assertEquals(3, all.size());
		assertTrue(all.contains("alice@Imp") && all.contains("alice@Bomb") && all.contains("bob@Dwarf"));
	}

	public void testStats() throws Exception {
		registerImpAndBomb();
		// Unlike the lists, the fight records arrive as a plain vector, not packed.
		Vector<?> fights = (Vector<?>) command("stats").readObject();
		assertEquals(1, fights.size());
		SingleFight fight = (SingleFight) fights.get(0);
		assertEquals("Bomb", fight.warriorName);
		assertEquals(30, fight.losses);
	}

	public void testSimulate() throws Exception {
		assertEquals("Entered string was not a number.", status("sim", "two").message);
		// Five Status answers come before the packed history.
		ObjectInputStream in = command("sim", "2", "alice@Imp", "alice@Bomb", "10", "100");
		for (int i = 0; i < 5; i++) {
			assertTrue(((Status) in.readObject()).ok);
		}
		Vector<?> history = (Vector<?>) unzip(in.readObject());
		// After the loading records, Imp's MOV and then Bomb's DAT in cycle 1 end the history,
		// since Bomb dies running it.
		assertEquals(4, history.size());
		HistoryElement loading = (HistoryElement) history.get(1);
		assertEquals(0, loading.cycle);
		assertEquals("DAT #0, #0", loading.changes.get(0).justInstructionToString());
		HistoryElement bomb = (HistoryElement) history.get(3);
		assertEquals(1, bomb.playerID);
		assertEquals(1, bomb.cycle);
		assertEquals("DAT #0, #0", bomb.sourceInstruction.toString());
		assertEquals("MOV $0, $1", ((HistoryElement) history.get(2)).sourceInstruction.toString());
	}
}

/*
 * Checks how Mars settles a fight: who killed whom and when, a draw when the cycle limit runs out,
 * and which arena sizes and warrior counts initialize refuses. Warriors are parsed from redcode
 * and numbered in source order. The last test drives IntQueue, the process queue, through pushes
 * at both ends, pops and clear.
 */
import java.util.Vector;
import junit.framework.TestCase;

/**
 * The rules of a fight in Mars, and of the queue its warriors' processes wait in.
 */
public class MarsTest extends TestCase {

	protected void setUp() {
		// SIZE_BETWEEN is a static field, so this value holds for every Mars created afterwards,
		// and the size limits checked below rest on it.
		Mars.SIZE_BETWEEN = 10;
	}

	static Vector<Warrior> warriors(String... sources) throws ParserError {
		Vector<Warrior> warriors = new Vector<Warrior>();
		for (int i = 0; i < sources.length; i++) {
			Warrior w = new Parser(sources[i]).parse();
			w.ID = i;
			warriors.add(w);
		}
		return warriors;
	}

	public void testWinnerAndWhoKilled() throws Exception {
		// the bomber copies its DAT onto the looper's only cell before the looper runs it
		Vector<Warrior> w = warriors("  MOV 2, 100\n  JMP -1\n  DAT #0", "  JMP 0");
		Mars mars = new Mars(w);
		mars.initialize(200, new int[] { 0, 100 });
		mars.run();
		assertSame(w.get(0), w.get(1).resultKilledBy);
		assertFalse(w.get(1).resultDraw);
		assertEquals(1, w.get(1).resultCyclesToDeath);
		assertNull(w.get(0).resultKilledBy);
		assertFalse(w.get(0).resultDraw);
		assertEquals(2, mars.cycles);

		// A warrior that runs its own DAT is recorded as killed by itself.
		w = warriors("  JMP 0", "  DAT #0");
		mars = new Mars(w);
		mars.initialize(200, new int[] { 0, 100 });
		mars.run();
		assertSame(w.get(1), w.get(1).resultKilledBy);
	}

	public void testDrawAtMaxRun() throws Exception {
		Vector<Warrior> w = warriors("  JMP 0", "  MOV 0, 1");
		Mars mars = new Mars(w);
		mars.initialize(100);
		mars.run();
		assertEquals(Mars.MAX_RUN, mars.cycles);
		for (Warrior warrior : w) {
			assertTrue(warrior.resultDraw);
			assertNull(warrior.resultKilledBy);
		}
	}

	public void testArenaSizeAndWarriorCountAreChecked() throws Exception {
		// Under this setUp, two one-cell warriors need a size of at least 42; 41 is refused.
		new Mars(warriors("  JMP 0", "  JMP 0")).initialize(42);
		try {
			new Mars(warriors("  JMP 0", "  JMP 0")).initialize(41);
			fail();
		} catch (Mars.ArenaSizeTooSmallException e) {
		}
		String[][] counts = { { "  JMP 0" }, { "  JMP 0", "  JMP 0", "  JMP 0", "  JMP 0", "  JMP 0", "  JMP 0" } };
		for (String[] count : counts) {
			try {
				new Mars(warriors(count)).initialize(1000);
				fail();
			} catch (Mars.WarriorCountException e) {
			}
		}
		try {
			new Mars(warriors("  JMP 0", "  JMP 0")).initialize(100, new int[] { 0 });
			fail();
		} catch (Mars.WarriorCountException e) {
		}
	}

	public void testProcessQueue() {
		IntQueue q = new IntQueue(1, 2);
		q.pushFirst(0);
		q.pushInt(3);
		assertEquals(4, q.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(i, q.popInt());
		}
		assertTrue(q.isEmpty());
		q.pushInt(5);
		q.clear();
		assertTrue(q.isEmpty());
		// clear empties the queue but keeps the value of the last pop.
		assertEquals(3, q.lastPopValue.intValue());
	}
}

/*
 * Checks the background StatisticsComputer. Each queued warrior fights each registered one 30
 * times, and replacing or deleting a warrior rewrites its records. Results and queue outlast a
 * stop. The file also runs StatsTester and works the Statistics record rules by hand. Tests wait
 * by polling, since fights run on the computer's own thread.
 */
import java.io.ByteArrayOutputStream;

/**
 * The statistics computer in the background, StatsTester, and the rules of Statistics.
 */
public class StatisticsTest extends ServerTestCase {

	protected void setUp() throws Exception {
		super.setUp();
		impAndBomb();
		warrior("alice", "Loop", ";name Loop\n  JMP 0");
	}

	/**
	 * Matches only in the given direction, so a pair stored the other way round gives null.
	 */
	SingleFight fight(String warriorName, String againstWarriorName) {
		for (SingleFight f : statistics.stats.singleFights) {
			if (f.warriorName.equals(warriorName) && f.againstWarriorName.equals(againstWarriorName)) return f;
		}
		return null;
	}

	public void testEachAddedWarriorFightsEveryRegisteredOne() throws Exception {
		statistics = new StatisticsComputer();
		statistics.start();
		queueAdd("alice", "Imp");
		queueAdd("alice", "Bomb");
		queueAdd("alice", "Loop");
		waitFor(statistics, 3, 3);
		assertEquals(30, fight("Bomb", "Imp").losses);
		// Bomb dies at its first step, so its fewest cycles to death is 1.
		assertEquals(1, fight("Bomb", "Imp").cyclesToDeath);
		assertEquals(30, fight("Loop", "Bomb").wins);
		assertEquals(30, fight("Loop", "Imp").draws);

		// replaced: its records go and it fights again, now as the newest
		warrior("alice", "Bomb", ";name Bomb\n  DAT #1");
		queueAdd("alice", "Bomb");
		// The counts are 3 and 3 both before and after the replacement, so waitFor alone could
		// pass on the old records; this first waits for the new pair.
		for (int i = 0; i < 600 && !statistics.stats.singleFights.toString().contains("alice.Bomb vs alice.Loop"); i++) Thread.sleep(100);
		waitFor(statistics, 3, 3);
		assertEquals(30, fight("Bomb", "Loop").losses);
		assertNull(fight("Loop", "Bomb"));
		// Deleting Imp drops its two fights, leaving Bomb against Loop.
		statistics.queue.push(new BatchQueueTask("del", "alice", "Imp", ""));
		waitFor(statistics, 1, 2);

		stop(statistics);
		// A new Statistics reads what stop saved.
		Statistics saved = new Statistics();
		assertEquals(1, saved.singleFights.size());
		assertEquals(2, saved.allWarriors.size());
	}

	public void testQueueLeftAtSoftQuitIsWorkedOffAfterTheNextStart() throws Exception {
		statistics = new StatisticsComputer();
		queueAdd("alice", "Imp");
		queueAdd("alice", "Bomb");
		// The computer was never started, so softQuit saves both tasks unworked.
		statistics.softQuit();

		statistics = new StatisticsComputer();
		assertEquals(2, statistics.queue.size());
		statistics.start();
		waitFor(statistics, 1, 2);
		// worked off, it is not loaded again at the start after the next
		stop(statistics);
		assertTrue(new StatisticsComputer().queue.isEmpty());
	}

	public void testStatsTester() throws Exception {
		user("userone", "pw");
		user("usertwo", "pw");
		warrior("userone", "imp.red", "  MOV 0, 1");
		warrior("userone", "dwarf.red", "  DAT #0");
		for (String name : new String[] { "war.red", "war2.red", "war3.red" }) {
			warrior("usertwo", name, "  JMP 0");
		}
		ByteArrayOutputStream out = capture();
		StatsTester.main(new String[0]);
		String printed = out.toString();
		String after = printed.substring(printed.indexOf("NEW STATS:"));
		assertTrue(printed, printed.indexOf("OLD STATS:\nMain Thread sleeping") >= 0);
		// Exactly three records follow NEW STATS, each led by a tab.
		assertEquals(printed, 3, after.split("\t").length - 1);
		assertTrue(after, after.contains("\tuserone.dwarf.red vs userone.imp.red: 0 wins, 0 draws, 30 losses"));
		assertTrue(after, after.contains("\tusertwo.war3.red vs userone.imp.red: 0 wins, 30 draws, 0 losses"));
		assertTrue(after, after.contains("\tusertwo.war3.red vs userone.dwarf.red: 30 wins, 0 draws, 0 losses"));
		awaitPrinted(out, "StatisticsComputer is down.");
	}

	public void testPairIsMatchedEitherWayRound() {
		Statistics s = new Statistics();
		s.addWin("a", "A", "1", "b", "B", "2", 100);
		s.addLoss("b", "B", "2", "a", "A", "1", 50);
		s.addDraw("b", "B", "2", "a", "A", "1");
		s.addWin("b", "B", "2", "a", "A", "1", 20);
		assertEquals(1, s.singleFights.size());
		SingleFight ab = s.getVs("a", "A", "1", "b", "B", "2");
		// a won at 100, b lost at 50 (a win for a, so b's fewest becomes 50), a draw, then b won
		// at 20: 2 wins, 1 loss, 1 draw, a dies fastest at 20, b at 50.
		assertEquals("2 1 1 20 50", ab.wins + " " + ab.losses + " " + ab.draws + " " + ab.cyclesToDeath + " " + ab.reverseCyclesToDeath);
		SingleFight ba = s.getVs("b", "B", "2", "a", "A", "1");
		assertEquals("B A 1 2 1 50 20", ba.warriorName + " " + ba.againstWarriorName + " " + ba.wins + " " + ba.losses + " " + ba.draws + " " + ba.cyclesToDeath + " " + ba.reverseCyclesToDeath);
		// getOne gives the record seen from b's side, equal to the mirrored one.
		assertEquals(ba.toString(), s.getOne("b", "B", "2").get(0).toString());
		assertNull(s.getVs("a", "A", "1", "c", "C", "3"));
		assertTrue(s.getOne("c", "C", "3").isEmpty());
	}
}

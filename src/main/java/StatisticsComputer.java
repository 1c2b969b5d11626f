/*
 * Runs as a low-priority background thread that keeps pairwise fight statistics for warriors
 * stored as .red files under the data directory. The run loop pops tasks from a queue that is
 * saved to disk and handles "add" and "del" orders; when the queue is empty it saves the
 * statistics once and then polls every second. Adding a warrior first deletes its old records,
 * then simulates it against each stored warrior through simFights, which parses both sources and
 * runs limit Mars battles. Clearing isRunningOK ends the loop, and softQuit then saves the queue
 * and statistics and sets isReadyToSleep.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Vector;

class StatisticsComputer extends Thread implements Serializable {

	/**
	 * Uses 30 battles per pairing.
	 */
	public StatisticsComputer() {
		this(30);
	}

	public StatisticsComputer(int n) {
		// Gives the long simulations the lowest thread priority.
		setPriority(MIN_PRIORITY);

		// Because simFights uses a do-while, a limit of 0 or less still runs one battle per
		// pairing.
		this.limit = n;
		// Restores tasks left by an earlier softQuit, or starts with an empty queue.
		this.queue = loadQueue();
		this.stats = new Statistics();
			
	}
		

	public void run() {


		// Drops fights whose .red files have disappeared before any task is processed.
		clean();

		BatchQueueTask curr = null;
		// Tracks whether the statistics have been saved since the last task, so an idle period
		// writes them only once.
		boolean saved = false;

		while (isRunningOK) {
		
			if (!queue.isEmpty()) {
		
				saved = false;
		
				curr = queue.pop();
		
				// Orders are compared case-insensitively; a popped task with any other order is
				// dropped without effect.
				if (curr.order.toLowerCase().equals("add")) {
					add(curr);
				}
		
				else if (curr.order.toLowerCase().equals("del")) {
					del(curr);
				}
			} else {
				try {
					if (saved == false) {
						stats.save();
						saved = true;
					}
		
					sleep(1000);
				}
				catch (InterruptedException e) {
					System.out.println(e);
				}
			}
		}

		// Reached only after isRunningOK has been cleared.
		softQuit();
		
	}

	/**
	 * Public so other threads can push tasks, as StatsTester does.
	 */
	public Queue<BatchQueueTask> queue = null;
	public Statistics stats = null;

	/**
	 * Number of Mars battles simFights runs for each pairing.
	 */
	private int limit = 30;
	/**
	 * Set only by softQuit, after the queue and statistics have been written.
	 */
	public volatile boolean isReadyToSleep = false;
	/**
	 * Checked between tasks, between opponents in add, between fights in del and between battles
	 * in simFights.
	 */
	public volatile boolean isRunningOK = true;

	/**
	 * Deleting first means that re-adding a warrior replaces its fights instead of duplicating
	 * them.
	 */
	private void add(BatchQueueTask task) {
		// if the warrior exists delete it first
		del(task);

		// The first warrior has no opponent, so it is stored without fights.
		if (stats.allWarriors.isEmpty()) {
			stats.allWarriors.add(new WarriorDescription(task.userName, task.warriorName, task.hashCode));
		} else {

			//	The newly added warrior fights each other warrior once, always as
			//	the first participant.

			if (stats.allWarriors.size() == 1 && (!(stats.allWarriors.lastElement().userName.equals(task.userName)) || !(stats.allWarriors.lastElement().warriorName.equals(task.warriorName)))) {
				// With one other warrior stored, a single pairing is simulated and clean is
				// skipped; if the simulation throws, the error is logged and the warrior is not
				// added.
				SingleFight onlyFight = null;
				try {
					onlyFight = simFights(task, stats.allWarriors.lastElement());
				}
				catch (IOException e) {
					System.out.println("Warrior not added to statistics: " + e.toString());
				}
				catch (Mars.ArenaSizeTooSmallException e) {
					System.out.println("Warrior not added to statistics: " + e.toString());
				}
				catch (Mars.WarriorCountException e) {
					System.out.println("Warrior not added to statistics: " + e.toString());
				}
				catch (ParserError e) {
					System.out.println("Warrior not added to statistics: " + e.toString());
				}
				catch (ClassNotFoundException e) {
					System.out.println("Warrior not added to statistics: " + e.toString());
				}
				if (onlyFight != null) {
					stats.singleFights.add(onlyFight);
	
					WarriorDescription newW = new WarriorDescription(task.userName, task.warriorName, task.hashCode);
					stats.allWarriors.add(newW);
				}

				return;
			}

			// clean removes only fights, not descriptions, so a warrior whose file is gone is
			// still visited below, and its simulation then fails with an IOException and is
			// skipped.
			clean();

			//	Set when a soft quit interrupts the loop below; the task is then
			//	requeued and nothing is added.

			boolean okBail = false;

			// Fights are collected apart from the statistics so that a soft quit in the middle
			// leaves the statistics unchanged.
			Vector<SingleFight> newFights = new Vector<SingleFight>();

			SingleFight s;

			for (WarriorDescription w : stats.allWarriors) {

				if (!isRunningOK) {
					System.out.println("Caught SoftQuit while adding a new Warrior to the statistics, aborting ...");
					queue.pushFirst(task);
					okBail = true;
					break;
				}

				s = null;
				try {
					// A failed pairing is logged and skipped; the warrior is still added with the
					// fights that succeeded.
					s = simFights(task, w);
				}
				catch (IOException e) {
					System.out.println("Warrior not added to statistics: " + e.toString());
				}
				catch (Mars.ArenaSizeTooSmallException e) {
					System.out.println("Warrior not added to statistics: " + e.toString());
				}
				catch (Mars.WarriorCountException e) {
					System.out.println("Warrior not added to statistics: " + e.toString());
				}
				catch (ParserError e) {
					System.out.println("Warrior not added to statistics: " + e.toString());
				}
				catch (ClassNotFoundException e) {
					System.out.println("Warrior not added to statistics: " + e.toString());
				}

				if (s != null) {
					newFights.add(s);

				}
			}

			if (!okBail) {
				stats.singleFights.addAll(newFights);
	
				WarriorDescription newW = new WarriorDescription(task.userName, task.warriorName, task.hashCode);
				stats.allWarriors.add(newW);
			}
		} // if (stats.allWarriors.isEmpty()) ... else ... block
			
	}

	private void del(BatchQueueTask task) {

		Vector<SingleFight> removeMe = new Vector<SingleFight>();


		// Without warriors, no fight can be valid, so any leftover fights are cleared.
		if (stats.allWarriors.isEmpty()) {
			stats.singleFights.clear();
			return;
		} else if (stats.allWarriors.size() == 1) {	
			if (task.userName.equals(stats.allWarriors.lastElement().userName) && task.warriorName.equals(stats.allWarriors.lastElement().warriorName)) {
				stats.singleFights.clear();
				stats.allWarriors.clear();
				return;
			}
		} else {

			// A fight is removed when the deleted warrior is on either side of it.
			for (SingleFight s : stats.singleFights) {

				if (isRunningOK) {
					// this one is the actual working case: delete all fights that involve task.user and task.warr
					// from the statistics
					if ((task.userName.equals(s.userName) && task.warriorName.equals(s.warriorName)) || (task.userName.equals(s.againstUserName) && task.warriorName.equals(s.againstWarriorName))) {
						removeMe.add(s);
					}
				} else {
					// Nothing has been removed yet, so requeuing the task at the front lets it be
					// retried whole.
					System.out.println("Caught SoftQuit while deleting a Warrior from the statistics, aborting ...");
					queue.pushFirst(task);
					return;
				}
			}

			// Removing after the scan avoids changing the Vector while iterating it.
			stats.singleFights.removeAll(removeMe);
		
			Vector<WarriorDescription> removeWarriors = new Vector<WarriorDescription>();

			// Every matching description is removed, including duplicates.
			for (WarriorDescription w : stats.allWarriors) {
				if (task.userName.equals(w.userName) && task.warriorName.equals(w.warriorName))
					removeWarriors.add(w);
			}

			stats.allWarriors.removeAll(removeWarriors);
		}
	}

	private void clean() {

		Vector<SingleFight> removeMe = new Vector<SingleFight>();
		String FS = File.separator;

		// A single warrior is kept only while its .red file exists as a regular file.
		if (stats.allWarriors.size() == 1) {
			// check only for the existance of the red file, if it isn't there
			// throw the whole stats away!
			File testMe = new File("data" + FS + stats.allWarriors.lastElement().userName + FS + stats.allWarriors.lastElement().warriorName + ".red");

			if (!testMe.exists() || testMe.isDirectory()) {
				stats.singleFights.clear();
				stats.allWarriors.clear();
				return;
			}

		} else {

			// A fight whose files are both missing is added to removeMe twice, and removeAll
			// handles that.
			for (SingleFight fight : stats.singleFights) {

				File testMe = new File("data" + FS + fight.userName + FS + fight.warriorName + ".red");

				if (!testMe.exists() || testMe.isDirectory()) {
					removeMe.add(fight);
				}

				testMe = new File("data" + FS + fight.againstUserName + FS + fight.againstWarriorName + ".red");
				if (!testMe.exists() || testMe.isDirectory()) {
					removeMe.add(fight);
				}
			}

			stats.singleFights.removeAll(removeMe);
		}
	}

	private SingleFight simFights(BatchQueueTask newWarrior, WarriorDescription enemy) throws Mars.WarriorCountException, Mars.ArenaSizeTooSmallException, ParserError, IOException, ClassNotFoundException {

		// Each .red file holds one serialized String with the warrior source.
		ObjectInputStream fin = new ObjectInputStream(new FileInputStream(warriorFile(newWarrior.userName, newWarrior.warriorName)));
		ObjectInputStream fin2 = new ObjectInputStream(new FileInputStream(warriorFile(enemy.userName, enemy.warriorName)));

		String warriorSource = (String)fin.readObject();
		String enemySource = (String)fin2.readObject();
		fin.close();
		fin2.close();

		Vector<Warrior> allWarriors = new Vector<Warrior>();

		Warrior warrior = new Parser(warriorSource).parse();
		Warrior enemyWarrior = new Parser(enemySource).parse();
		// IDs 1 and 2 tell the two warriors apart inside Mars.
		warrior.ID = 1; warrior.author = newWarrior.userName; warrior.warriorName = newWarrior.warriorName;
		enemyWarrior.ID = 2; enemyWarrior.author = enemy.userName; enemyWarrior.warriorName = enemy.warriorName;
		
		allWarriors.add(warrior);
		allWarriors.add(enemyWarrior);

		int i;

		Mars m;

		// Create a new SingleFight entry describing the ajusted stats of
		// Warrior newWarrior, that will be returned.
		SingleFight fightRecord = new SingleFight(newWarrior.userName, newWarrior.warriorName, newWarrior.hashCode, enemy.userName, enemy.warriorName, enemy.hashCode);

		i = 0;
		// With limit 30, i takes the values 0 to 29, so 30 battles are run.
		do {
			// On a soft quit, the record returns with only the battles counted so far.
			if (!isRunningOK) {
				System.out.println("Caught SoftQuit while simulating a fight for the statistics, aborting ...");
				break;
			}
			// Each battle gets a fresh Mars built from the same two parsed warriors.
			m = new Mars(allWarriors);
			m.initialize(8192);
			m.run();

			// Outcomes are scored from the new warrior's side: its death is a loss, the enemy's
			// death is a win, and a draw for both is a draw; any other result is only logged and
			// not counted.
			if (warrior.resultKilledBy != null) {
				fightRecord.addLoss(m.cycles);	
			} else if (enemyWarrior.resultKilledBy != null) {
				fightRecord.addWin(m.cycles);	
			}
			else if (warrior.resultDraw && enemyWarrior.resultDraw) {
				fightRecord.addDraw();	
			}
			else
				System.out.println("GRRRRRRRRRRRRRRRRRRRRR");
		} while (++i < limit);

		return fightRecord;	
	}

	/**
	 * Resolves against the absolute data directory and rejects escapes: with base /app/data, user
	 * ".." and warrior "x" normalize to /app/x.red, which is outside base, so an IOException is
	 * thrown.
	 */
	private static File warriorFile(String userName, String warriorName) throws IOException {
		Path base = Paths.get("data").toAbsolutePath().normalize();
		Path file = base.resolve(userName + File.separator + warriorName + ".red").normalize();
		if (!file.startsWith(base) || file.equals(base)) {
			throw new IOException("Invalid warrior path: " + userName + File.separator + warriorName);
		}
		return file.toFile();
	}

	/**
	 * Only clears the flag; the thread stops after its current step and then calls softQuit.
	 */
	public void goToSleep() {
		isRunningOK = false;
		System.out.println("Caught SoftQuit while simulating a fight for the statistics, aborting ...");
	}

	public void softQuit() {
		System.out.print("Soft quitting ...");

		// Deleting the save when the queue is empty keeps the next start from replaying tasks that
		// were already done.
		if (!queue.isEmpty())
			saveQueue();
		else
			new File("data" + File.separator + ".queue.save").delete();

		stats.save();

		isReadyToSleep = true;
		System.out.println(" done");
		System.out.println("StatisticsComputer is down.");
	}

	private Queue<BatchQueueTask> loadQueue()
	{
		File queueFile = new File("data" + File.separator + ".queue.save");
		// A missing file, or a path that is not a regular file, yields an empty queue.
		if (!queueFile.exists() || !queueFile.isFile())  {
			queueFile.delete();
			return new Queue<BatchQueueTask>(new BatchQueueTask[0]);
		}
		else {
			Queue<BatchQueueTask> q = null;
			try (FileInputStream fin = new FileInputStream(queueFile.toString())) {
				ObjectInputStream ois = new ObjectInputStream(fin);

				// Unchecked cast; whatever object was serialized at that path is taken as the
				// queue.
				q = (Queue<BatchQueueTask>) ois.readObject();

				ois.close();
				return q;
			} catch (ClassNotFoundException e) {
				System.err.println("Error: " + e.toString());
				System.err.println("Returning an empty queue.");
				return new Queue<BatchQueueTask>(new BatchQueueTask[0]);
			} catch (IOException e) {
				System.err.println("Error: " + e.toString());
				System.err.println("Returning an empty queue.");
				return new Queue<BatchQueueTask>(new BatchQueueTask[0]);
			}
		}
	}

	/**
	 * Serializes the whole queue object to data/.queue.save, which loadQueue reads back.
	 */
	private void saveQueue() {
		if (!queue.isEmpty()) {
			String queueFile = "data" + File.separator + ".queue.save";
			try (FileOutputStream fos = new FileOutputStream(queueFile)) {
				ObjectOutputStream out = new ObjectOutputStream(fos);

				out.writeObject(queue);

				out.close();
			} catch (IOException e) {
				System.err.println("Unable to save queue: " + e.toString());
			}
		}
	}
}

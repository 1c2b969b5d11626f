import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

public class Mars {

	public Vector<Warrior> warriors = null;
	public CU cu = null;

	public static int MAX_RUN = 32000;
	public static int SIZE_BETWEEN = 1000;
	public static int MAX_WARRIORS = 5;

	public int cycles = 0;

	private int ringMod(int i, int mod) {
		i = i % mod;
		if (i < 0) i = mod + i;
		return i;
	}

	public class WarriorCountException extends Exception {

		public String toString() {
			return "Zu wenige oder zu viele Spieler!";
		}
	}

	public class ArenaSizeTooSmallException extends Exception {

		public String toString() {
			return "Die Arena ist zu klein fuer die Warriors!";
		}
	}

	public Mars(Vector<Warrior> w) {
		warriors = w;
	}

	public void initialize(int size) throws ArenaSizeTooSmallException, WarriorCountException {
		initialize(size, new int[0]);
	}

	public void initialize(int size, int pos[]) throws ArenaSizeTooSmallException, WarriorCountException {
		if (warriors.size() < 2 || warriors.size() > MAX_WARRIORS)
			throw new WarriorCountException();

		if (pos != null && pos.length > 0 && pos.length < warriors.size()) {
			throw new WarriorCountException();
		}

		//Groesse der Arena wird bestimmt
		int sizeNeeded = warriors.size() * (2 * SIZE_BETWEEN);
		for (Warrior war : warriors)
			sizeNeeded += war.code.size();

		if (size < sizeNeeded)
			throw new ArenaSizeTooSmallException();

		cu = new CU(size);

		//Warriors in die Arena schreiben und in Prozess-Liste packen
		if (pos == null || pos.length == 0)
		{
			/**
			 * u tell me where to start, otherwise i'd take a random
			 * position where no other warrior is residing.
			 */
			Random r;
			int randstart;
			int startPos, endPos, start;
			boolean skip;

			r = new Random(System.currentTimeMillis());

			for (Warrior w : warriors)
			{
				randstart = r.nextInt(size);

				skip = true;
				while (skip == true)
				{
					skip = false;

					randstart = randstart + 1;
					randstart = randstart % size;

					startPos = ringMod(randstart - SIZE_BETWEEN, size);
					endPos   = ringMod(randstart + SIZE_BETWEEN + w.code.size()+1, size);

					for (int i = startPos; i != endPos; i++, i = ringMod(i, size))
					{
						Instruction cell = cu.arena.getInstr(i);

						if ( ! cell.opcode.equals(Opcode.DAT) ||
						   ! cell.opA.modifier.equals(Modifier.DIR) ||
						   ! cell.opB.modifier.equals(Modifier.DIR) ||
						   cell.opA.value != 0 ||
						   cell.opB.value != 0)
						{
							skip = true;
							break;
						}
					}
				} // while

				start = randstart;

				//warrior an diese Position schreiben
				int k = start;
				HistoryElement d = new HistoryElement(w.ID, -1, 0, new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, 0)));
				for (Instruction instr : w.code)
				{
					cu.arena.getInstr(k).beLike(instr);
					d.addChange(new ExtInstruction(k, instr));
					k++;
					k = ringMod(k, size);
				}
				cu.history.add(d);
				w.queue.pushInt( ringMod( (start + w.codeStartsAt), size));
			}
		}
		else
		{
			int index = 0;
			for (Warrior w : warriors)
			{
				//warrior an diese Position schreiben
				int k = pos[index];
				HistoryElement d = new HistoryElement(w.ID, -1, 0, new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, 0)));
				for (Instruction instr : w.code) {
					cu.arena.getInstr(k).beLike(instr);
					d.addChange(new ExtInstruction(k, instr));
					k++;
					k = ringMod(k, size);
				}
				cu.history.add(d);
				w.queue.pushInt( ringMod( (pos[index] + w.codeStartsAt), size) );
				index++;
			}
		}
	}

	public void run() {

		for (Warrior a : warriors) {
			a.resultDraw = true;
			a.resultKilledBy = null;
			a.resultCyclesToDeath = MAX_RUN;
		}

		boolean andereSindNochDran = false;

		while (this.cycles < MAX_RUN) {
			this.cycles++;
			for (Warrior war : warriors) { //wir nehmen nun einen Warrior exemplarisch vor...
				if (war.queue.isEmpty()) //der ist schon lange tot :P
					continue; //also ueberspringen wir ihn...

				//schauen, ob die Anderen noch da sind...
				andereSindNochDran = false;
				for (Warrior n : warriors)
					if (n != war && !n.queue.isEmpty()) { //also i steht fuer alle anderen Warriors, NUR nicht fuer den aktuellen...
						andereSindNochDran = true;
						break;
					}
				if (!andereSindNochDran) { //wenn die anderen platt sind...
					war.resultDraw = false; //dann weiss der aktuelle, dass er nicht unentschieden gespielt hat
					war.resultCyclesToDeath = this.cycles;
					war.queue.clear(); //dann werfen wir den Warrior raus, damit er nicht nachgerueckt...
					return; //und dann beenden wir den Kampf, weil wir einen Sieger haben...
				}

				//und dann lassen wir das mal ablaufen...
				this.cu.exec(war.ID, cycles, war.queue);

				if (war.queue.isEmpty()) { //das ging ja schnell...
					war.resultKilledBy = whoKilledMe(war, war.queue.lastPopValue.intValue());
					war.resultCyclesToDeath = this.cycles;
					war.resultDraw = false;
				}
			}
		}
	}

	private Warrior whoKilledMe(Warrior war, int ptr) {
		int killerID = war.ID;

		HistoryElement[] h = new HistoryElement[this.cu.history.size()];
		this.cu.history.toArray(h);
		for (int i=h.length-1;i>=0;i--) {
			Iterator<ExtInstruction> it = h[i].changes.iterator();
			while (it.hasNext()) {
				if (it.next().pc == ptr) {
					killerID = h[i].playerID;
					i = -1;
					break;
				}
			}
		}

		Warrior killer = war;
		for (Warrior war2 : this.warriors) {
			if (killerID == war2.ID) {
				killer = war2;
				break;
			}
		}

		return killer;
	}

}

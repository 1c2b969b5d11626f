/*
 * Serves a telnet review menu for a finished simulation held in a Mars object. It reads commands
 * in a loop and shows the final ranking, or rebuilds the core memory state for a chosen cycle.
 * Memory state comes from replaying the recorded history entries in order, from the start up to
 * that cycle. A step-by-step replay prints each executed instruction and each memory change, with
 * a two-second pause between lines. Each sub-view ends by printing the command list again.
 */
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Vector;

public class SimReviewMenu extends TelnetDialog {
	private Mars mars = null;
	private boolean showResults = false;
	
	/**
	 * When showResultsAtStart is true, exec prints the ranking once before showing the menu.
	 */
	public SimReviewMenu(DialogAutomat parent, Mars mars, boolean showResultsAtStart) {
		super(parent);
		this.mars = mars;
		showResults = showResultsAtStart;
	}
	
	/**
	 * Caps a name at len characters and marks the cut with "..", for example "ABCDEFGHIJ" with len
	 * 5 becomes "ABC..". Shorter names are returned unchanged.
	 */
	private String formatLength(String name, int len) {
		if (name.length() > len) {
			while ((name + "..").length() > len) {
				name = name.substring(0, name.length()-1);
			}
			name = name + "..";
		}
		return name;
	}
	
	private void showResults() {
		out.println("");
		
		{
			// A warrior counts as the winner when it neither drew nor was killed; if several
			// qualify, the last one in the list is used.
			Warrior winner = null;
			Vector<Warrior> draws = new Vector<Warrior>();
			Vector<Warrior> losers = new Vector<Warrior>();
			int maxRounds = 0;
			for (Warrior w : mars.warriors) {
				if (!w.resultDraw && w.resultKilledBy == null) {
					winner = w;
				}
				if (w.resultDraw) draws.add(w);
				if (!w.resultDraw && w.resultKilledBy != null) {
					losers.add(w);
					if (w.resultCyclesToDeath > maxRounds) {
						maxRounds = w.resultCyclesToDeath;
					}
				}
			}
			
			// Insertion sort of the losers by cycles survived, longest first: 300, 500, 100 become
			// 500, 300, 100. A new warrior goes after existing ones with an equal count, so ties
			// keep their list order.
			Vector<Warrior> sorted = new Vector<Warrior>();
			for (Warrior w : losers) {
				Iterator<Warrior> i = sorted.iterator();
				int j = 0;
				while (i.hasNext()) {
					Warrior cw = i.next();
					if (cw.resultCyclesToDeath < w.resultCyclesToDeath) break;
					j++;
				}
				sorted.insertElementAt(w,j);
			}
			
			out.println("POS WarriorName               was killed by              in cycles");
			out.println("------------------------------------------------------------------");
			int winNo = 1;
			if (winner != null) {
				out.println(String.format("%3d %-25s", winNo++, formatLength(winner.getName(),25)));
			}
			// All drawing warriors share one position number, which is advanced only once after
			// the group.
			for (Warrior w : draws) {
				out.println(String.format("%3d %-25s", winNo, formatLength(w.getName(),25)));
			}
			if (draws.size() != 0) winNo++;
			for (Warrior w : sorted) {
				out.println(String.format("%3d %-25s %-25s %9d", winNo++, formatLength(w.getName(),25), formatLength(w.resultKilledBy.getName(),25), w.resultCyclesToDeath));
			}
		}
	}
	
	private void showFieldOwner() throws IOException {
		out.println("+ From what cycle do you want to see the fieldowner overview? [1-" + mars.cycles + "]");
		Integer fromCycle = null;
		while (fromCycle == null) {
			out.print(">");
			out.flush();
			try {
				// The prompt repeats until the input parses as an integer within 1 to mars.cycles; a
				// closed connection leaves it, and exec then ends the dialog.
				String line = in.readLine();
				if (line == null) return;
				fromCycle = Integer.valueOf(line);
				if (fromCycle < 1 || fromCycle > mars.cycles) {
					out.println("- Number is not within the cyclearray");
					fromCycle = null;
				}
			} catch (NumberFormatException nfe) {
				out.println("- This is not a number.");
			}
		}
		
		out.print("+ Calculating ... ");
		out.flush();
		
		int fieldOwner[] = new int[mars.cu.arena.size];
		
		// Stops at the first entry past the chosen cycle, so history must be in ascending cycle
		// order. Later writes to a cell overwrite earlier ones, and each cell ends up holding the
		// last writer's playerID+1. A value of 0 marks a cell that was never changed.
		for (HistoryElement historicCycle : mars.cu.history) {
			
			if (historicCycle.cycle > fromCycle) break;
			
			Iterator<ExtInstruction> j = historicCycle.changes.iterator();
			while (j.hasNext()) {
				ExtInstruction changed = j.next();
				fieldOwner[changed.pc] = historicCycle.playerID+1;
			}
		}
		out.println("done");
		
		out.println("");
		out.println(" ID WarriorName");
		out.println("--------------------------------------------------");
		for (Warrior w : mars.warriors) {
			out.println(String.format("%3d %s", w.ID+1, w.getName()));
		}
		out.println("");

		int arenaWidth  = 50;
		// Prints 50 cells per row, each as its decimal value with no separator, so an arena of 120
		// cells gives ceil(2.4) = 3 rows and the last row has 20 cells.
		int arenaHeight = (int) Math.ceil(fieldOwner.length / (double) arenaWidth);
		for (int line = 0; line < arenaHeight; line++) {
			String outStr = "";
			for (int col = 0; col < arenaWidth; col ++) {
				if (line * arenaWidth + col < fieldOwner.length) {
					outStr += String.valueOf(fieldOwner[line * arenaWidth + col]);
				}
			}
			out.println(outStr);
		}
		showMenuHeader();
	}
	
	private void showArena() throws IOException {
		out.println("+ From what cycle do you want to see the arena? [1-" + mars.cycles + "]");
		Integer fromCycle = null;
		while (fromCycle == null) {
			out.print(">");
			out.flush();
			try {
				String line = in.readLine();
				if (line == null) return;
				fromCycle = Integer.valueOf(line);
				if (fromCycle < 1 || fromCycle > mars.cycles) {
					out.println("- Number is not within the cyclearray");
					fromCycle = null;
				}
			} catch (NumberFormatException nfe) {
				out.println("- This is not a number.");
			}
		}
		
		out.print("+ Calculating ... ");
		out.flush();
		
		// Starts from an arena filled with the same DAT instruction and copies every recorded
		// change up to and including the chosen cycle onto it.
		Arena arena = new Arena(mars.cu.arena.size, new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, 0)));
		for (HistoryElement historicCycle : mars.cu.history) {
			if (historicCycle.cycle > fromCycle) break;
			Iterator<ExtInstruction> j = historicCycle.changes.iterator();
			while (j.hasNext()) {
				ExtInstruction changed = j.next();
				arena.getInstr(changed.pc).beLike(changed);
			}
		}
		
		out.println("done");
		
		arena.toStream(out, 2);
		showMenuHeader();
	}

	private void replay() throws IOException {
		out.println("+ From cycle [1-" + mars.cycles + "]");
		Integer fromCycle = null;
		while (fromCycle == null) {
			out.print(">");
			out.flush();
			try {
				String line = in.readLine();
				if (line == null) return;
				fromCycle = Integer.valueOf(line);
				if (fromCycle < 1 || fromCycle > mars.cycles) {
					out.println("- Number is not within the cyclearray");
					fromCycle = null;
				}
			} catch (NumberFormatException nfe) {
				out.println("- This is not a number.");
			}
		}

		// The end cycle may not be below the start cycle, so one cycle alone can be replayed.
		out.println("+ To cycle [" + fromCycle + "-" + mars.cycles + "]");
		Integer toCycle = null;
		while (toCycle == null) {
			out.print(">");
			out.flush();
			try {
				String line = in.readLine();
				if (line == null) return;
				toCycle = Integer.valueOf(line);
				if (toCycle < fromCycle || toCycle > mars.cycles) {
					out.println("- Number is not within the cyclearray");
					toCycle = null;
				}
			} catch (NumberFormatException nfe) {
				out.println("- This is not a number.");
			}
		}

		Arena arena = new Arena(mars.cu.arena.size, new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, 0)));
		// Width of the highest address, used to zero-pad addresses: with a size of 8000 it is 4,
		// and address 7 prints as [0007].
		int arenaAdrLen = String.valueOf(mars.cu.arena.size).length();
		
		replay: for (HistoryElement historicCycle : mars.cu.history) {

			if (historicCycle.cycle > toCycle) break;

			if (historicCycle.cycle >= fromCycle && historicCycle.cycle <= toCycle) {
				// Find warrior
				Warrior ithWarrior = null;
				for (Warrior w : mars.warriors) {
					if (w.ID == historicCycle.playerID) {
						ithWarrior = w;
						break;
					}
				}

				out.println("");
				out.println("Cycle " + historicCycle.cycle + "\t" + ithWarrior.getName() + "'s turn");

				String adrStr = String.valueOf(historicCycle.sourcePosition);			
				while (adrStr.length() < arenaAdrLen) adrStr = "0" + adrStr;
				out.println("EXECUTE: [" + adrStr + "] " + historicCycle.sourceInstruction.toString());

				// The two-second socket timeout works as a pause. If a line arrives, the whole
				// replay stops, and if the read times out, the replay goes on.
				try {
					parent.socket.setSoTimeout(2000); // 2 seconds
					in.readLine();
					break replay;
				} catch (SocketTimeoutException ste) {
					// yes, there was a Timeout. so just carry on ...
					// any input from the user stops the replay
				}

				Iterator<ExtInstruction> j = historicCycle.changes.iterator();
				while (j.hasNext()) {
					ExtInstruction changed = j.next();
					adrStr = String.valueOf(changed.pc);			
					while (adrStr.length() < arenaAdrLen) adrStr = "0" + adrStr;
					out.println("CHANGED: [" + adrStr + "] " + changed.justInstructionToString());
					try {
						parent.socket.setSoTimeout(2000); // 2 seconds
						in.readLine();
						break replay;
					} catch (SocketTimeoutException ste) {
						// yes, there was a Timeout. so just carry on ...
						// any input from the user stops the replay
					}
				}
			}
			Iterator<ExtInstruction> j = historicCycle.changes.iterator();
			while (j.hasNext()) {
				ExtInstruction changed = j.next();
				arena.getInstr(changed.pc).beLike(changed);
			}
		}
		// Restores blocking reads. Without it, the menu's next readLine would throw a timeout
		// after two seconds.
		parent.socket.setSoTimeout(0); // switch timeout off
		showMenuHeader();
	}
	
	private void showMenuHeader() throws IOException {
		out.println("+ [MainMenu, ShowResults, ShowFieldOwner, ShowArena, Replay]");
	}

	@Override
	public Dialog exec() throws IOException {

		if (showResults) {
			showResults();
		}

		out.println("");
		out.println("+ Review Menu");
		showMenuHeader();
		while (true) {
			out.print(">");
			out.flush();
			// Commands are matched without regard to case. The loop only ends when the user
			// chooses the main menu, the connection closes or an exception is thrown.
			String command = in.readLine();
			if (command == null) return null;
			command = command.toLowerCase();
			if (command.equals("mainmenu")) {
				return new UserMenu(parent);
			} else if (command.equals("showresults")) {
				showResults();
			} else if (command.equals("showfieldowner")) {
				showFieldOwner();
			} else if (command.equals("showarena")) {
				showArena();
			} else if (command.equals("replay")) {
				replay();
			} else {
				out.println("- Unrecognized command: " + command);
			}

		}
	}
}

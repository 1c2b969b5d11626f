import java.io.Serializable;
import java.util.Vector;

/**
 * One executed step of a fight: who ran which instruction where in which cycle, and the cells it
 * changed. Mars records the loading of each warrior as cycle 0.
 */
public class HistoryElement implements Serializable {

	public int playerID;
	public int sourcePosition;
	public int cycle;
	public Instruction sourceInstruction;
	public Vector<ExtInstruction> changes = new Vector<ExtInstruction>();

	public HistoryElement(int playerID, int sourcePosition, int cycle, Instruction instruction) {
		this.playerID = playerID;
		this.sourcePosition = sourcePosition;
		this.cycle = cycle;
		// a copy, since the cell may change while it runs
		this.sourceInstruction = new ExtInstruction(sourcePosition, instruction);
	}

	public void addChange(ExtInstruction change) {
		changes.add(change);
	}
}

/*
 * Holds the core memory as a fixed-size array of Instruction cells. Each cell gets its own new
 * Instruction, which is then made like the default via beLike. getInstr wraps any address into
 * 0..size-1. printContent and toStream render the same column layout, to standard output or to a
 * PrintWriter respectively.
 */
import java.io.PrintWriter;

/**
 * 
 * Arena-Klasse<br/><br/>
 * 
 * Übernimmt die Verwaltung Array von Instruktionen (Core)
 * 
 */
public class Arena {

	Instruction[] instructions = null;
	int size;

	// um effizient mit negativen Indexwerten auf dem Array zu arbeiten.
	private int ringMod(int x, int ring) {
		x = x % ring;
		if (x < 0)
			x += ring;
		return x;
	}

	// gibt Instruktion an Stelle adress zurueck
	Instruction getInstr(int adress) {
		try {
			return instructions[ringMod(adress, size)];
		}

		catch (ArrayIndexOutOfBoundsException e) {
			System.err.println("Error in the Arena: " + e.toString());
			System.exit(-1);
			return null;
		}

	}

	// ereugt eine neue Arena, belegt mit Instruktion @param defaultInstr
	public Arena(int size, Instruction defaultInstr) {
		this.size = size;
		instructions = new Instruction[size];

		this.setDefaultArena(defaultInstr);
	}

	public void setDefaultArena(Instruction defaultInstr) {
		Instruction instr;
		for (int i = 0; i < instructions.length; i++) {
			instr = new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, 0));
			instr.beLike(defaultInstr);
			instructions[i] = instr;
		}

	}

	public void printContent(int maxPerLine) {

		// Cells are laid out column-major. With rows = ceil(size/maxPerLine), row r lists r,
		// r+rows, r+2*rows and so on. For example, size 10 and maxPerLine 4 give 3 rows, and row 0
		// shows 0, 3, 6, 9.
		int rows = (int) Math.ceil((double) size / maxPerLine);

		for (int curRow = 0; curRow < rows; curRow++) {
			System.out.println("");
			for (int i = curRow; i < size; i += rows) {
				String idx = String.valueOf(i);

				// Left-pads the index with zeros to the digit count of size; with size 100, index
				// 7 becomes "007".
				while (idx.length() < (String.valueOf(size)).length()) {
					idx = "0" + idx;

				}
				if (i != curRow) {
					System.out.print("\t");
				}
				System.out.print("[" + idx + "] " + instructions[i]);
			}

		}
		System.out.println("\n");
	}

	public void toStream(PrintWriter out, int maxPerLine) {

		int rows = (int) Math.ceil((double) size / maxPerLine);

		for (int curRow = 0; curRow < rows; curRow++) {
			out.println("");
			for (int i = curRow; i < size; i += rows) {
				String idx = String.valueOf(i);

				while (idx.length() < (String.valueOf(size)).length()) {
					idx = "0" + idx;

				}
				if (i != curRow) {
					out.print("\t");
				}
				out.print("[" + idx + "] " + instructions[i]);
			}

		}
		out.println("\n");
	}

}

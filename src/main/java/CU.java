/*
 * Executes one Redcode instruction per exec call on a shared Arena. exec pops the next address
 * from the caller's IntQueue, fetches that cell, dispatches on its opcode, and the handler pushes
 * the address or addresses where this process continues back onto the same queue. DAT pushes
 * nothing, so that process ends. Every cell a step writes is recorded as an ExtInstruction in a
 * HistoryElement, which is appended to history after the step. Operands are resolved relative to
 * pc by resolveAddress, which also applies the decrement mode's side effect.
 */
import java.util.Vector;

/**
 * 
 * CU-Klasse<br/><br/>
 * 
 * Simuliert Control Unit (auch CPU genannt) des MARS
 * 
 */

public class CU {

	public Arena arena = null;
	/**
	 * Holds the address of the instruction being executed. Handlers increment it to form the
	 * fall-through address; CMP and SLT increment it once more to skip an instruction.
	 */
	private int pc = 0;
	public Vector<HistoryElement> history = null;
	private HistoryElement historyElement = null;
	/**
	 * Set on each exec call; all handlers push their continuation addresses here.
	 */
	private IntQueue queue = null;

	// um effizient mit negativen Indexwerten auf dem Array zu arbeiten.
	private int ringMod(int x, int ring) {
		x = x % ring;
		if (x < 0)
			x += ring;
		return x;
	}

	/**
	 * A fresh core has every cell set to DAT with two direct zero operands.
	 */
	public CU(int size) {
		Instruction defaultArenaInstr = new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, 0) );
		this.arena = new Arena(size, defaultArenaInstr);
		this.history = new Vector<HistoryElement>();
	}

	public void exec(int warNum, int runNum, IntQueue queue) {

		this.queue = queue;

		// Popping removes this process's address, so it survives only if the handler pushes an
		// address back.
		this.pc = this.queue.pop();
		Instruction instr = this.arena.getInstr(this.pc);

		// Created before dispatch because resolveAddress and the handlers add their changes to it.
		this.historyElement = new HistoryElement(warNum, this.pc, runNum, instr);

		// ***************** DAT *****************
		if (instr.opcode.equals(Opcode.DAT)) {
			this.dat(instr.opA, instr.opB);
		}

		// ***************** MOV *****************
		else if (instr.opcode.equals(Opcode.MOV)) {
			this.mov(instr.opA, instr.opB);
		}

		// ***************** ADD *****************
		else if (instr.opcode.equals(Opcode.ADD)) {
			this.add(instr.opA, instr.opB);
		}

		// ***************** SUB *****************
		else if (instr.opcode.equals(Opcode.SUB)) {
			this.sub(instr.opA, instr.opB);
		}

		// ***************** JMP *****************
		else if (instr.opcode.equals(Opcode.JMP)) {
			this.jmp(instr.opA, instr.opB);
		}

		// ***************** JMZ *****************
		else if (instr.opcode.equals(Opcode.JMZ)) {
			this.jmz(instr.opA, instr.opB);
		}

		// ***************** JMN *****************
		else if (instr.opcode.equals(Opcode.JMN)) {
			this.jmn(instr.opA, instr.opB);
		}

		// ***************** CMP *****************
		else if (instr.opcode.equals(Opcode.CMP)) {
			this.cmp(instr.opA, instr.opB);
		}

		// ***************** SLT *****************
		else if (instr.opcode.equals(Opcode.SLT)) {
			this.slt(instr.opA, instr.opB);
		}

		// ***************** DJN *****************
		else if (instr.opcode.equals(Opcode.DJN)) {
			this.djn(instr.opA, instr.opB);
		}

		// ***************** SPL *****************
		else if (instr.opcode.equals(Opcode.SPL)) {
			this.spl(instr.opA, instr.opB);
		}

		// If no opcode branch matched, nothing was pushed and the element carries no changes.
		history.add(this.historyElement);
	}

	public void exec(int warNum, IntQueue queue) {
		this.exec(warNum, 0, queue);
	}

	/**
	 * Returns -1 for immediate and pc+value for direct. For indirect, it returns pc+value plus the
	 * B-field of the cell at pc+value. For decrement mode, it first decrements that cell's
	 * B-field, records the change, then adds the new value. Example with size 100 and pc 10:
	 * operand value 3, and cell 13 has B-field 5. Indirect gives 18; decrement mode turns the
	 * B-field into 4 and gives 17. All results are wrapped into the core.
	 */
	public int resolveAddress(Operand op) {
		int adress;

		// The referenced cell is fetched for every mode, but only indirect and decrement modes
		// read it.
		Instruction instr = this.arena.getInstr(ringMod((this.pc + op.value), this.arena.size));

		if (op.modifier.equals(Modifier.IMM)) {
			adress = -1;
		} else if (op.modifier.equals(Modifier.DIR)) {
			adress = ringMod((this.pc + op.value), this.arena.size);
		} else if (op.modifier.equals(Modifier.IND)) {
			adress = ringMod((this.pc + op.value + instr.opB.value), this.arena.size);
		}
		// Decrement
		else {
			instr.opB.value--;
			this.historyElement.changes.add(new ExtInstruction(ringMod((this.pc + op.value), this.arena.size), instr));
			adress = ringMod((this.pc + op.value + instr.opB.value), this.arena.size);
		}

		return adress;
	}

	private void dat(Operand A, Operand B) {
		this.resolveAddress(A);
		this.resolveAddress(B);
	}

	private void mov(Operand A, Operand B) {
		// ***************** Bezugsadressen festlegen adressA, adressB
		// *****************
		int adressA = resolveAddress(A);

		int adressB = resolveAddress(B);

		// ***************** Eigentliche Operation *****************
		Instruction instr = this.arena.getInstr(adressB);

		// ***************** entweder A-Wert in B-Wert schreiben ...
		// *****************
		if (A.modifier.equals(Modifier.IMM)) {
			// With an immediate A operand, only the target's B-field is set. Otherwise every field
			// of the source cell is copied one by one into the existing target object, so the two
			// cells do not share Operand objects.
			instr.opB.value = A.value;
		}

		// ***************** oder A-Maschinenwort in B-Maschinenwort
		// schreiben *****************
		else {
			Instruction inst = this.arena.getInstr(adressA);
			instr.opcode = inst.opcode;
			instr.opA.modifier = inst.opA.modifier;
			instr.opA.value = inst.opA.value;
			instr.opB.modifier = inst.opB.modifier;
			instr.opB.value = inst.opB.value;
		}

		this.historyElement.changes.add(new ExtInstruction(adressB, instr));

		// Advances pc and pushes the following address, wrapped into the core.
		this.queue.push(ringMod(++this.pc, this.arena.size));
	}

	private void add(Operand A, Operand B) {
		// ***************** Bezugsadressen festlegen adressA, adressB
		// *****************
		int adressA = this.resolveAddress(A);

		int adressB = this.resolveAddress(B);

		// ***************** Eigentliche Operation *****************
		Instruction instr = this.arena.getInstr(adressB);

		// ***************** entweder A-Wert zu B-Wert addieren ...
		// *****************
		if (A.modifier.equals(Modifier.IMM)) {
			// An immediate A adds only to the B-field. Otherwise both fields of the A cell are
			// added pairwise; for example, A cell (2,3) and B cell (1,1) give B cell (3,4).
			instr.opB.value += A.value;
		}

		// ***************** oder A-Operator zu B-Operator addieren
		// *****************
		else {
			Instruction inst = this.arena.getInstr(adressA);
			instr.opA.value += inst.opA.value;
			instr.opB.value += inst.opB.value;
		}

		this.historyElement.changes.add(new ExtInstruction(adressB, instr));

		this.queue.push(ringMod(++this.pc, this.arena.size));
	}

	private void sub(Operand A, Operand B) {
		// ***************** Bezugsadressen festlegen adressA, adressB
		// *****************
		int adressA = this.resolveAddress(A);
		int adressB = this.resolveAddress(B);

		// ***************** Eigentliche Operation *****************
		Instruction instr = this.arena.getInstr(adressB);

		// ***************** entweder A-Wert von B-Wert abziehen ...
		// *****************
		if (A.modifier.equals(Modifier.IMM)) {
			// Mirrors add: an immediate A is subtracted from the B-field, otherwise both fields
			// are subtracted pairwise.
			instr.opB.value -= A.value;
		}

		// ***************** oder A-Operator von B-Operator abziehen
		// *****************
		else {
			Instruction inst = this.arena.getInstr(adressA);

			instr.opA.value -= inst.opA.value;
			instr.opB.value -= inst.opB.value;
		}

		this.historyElement.changes.add(new ExtInstruction(adressB, instr));

		this.queue.push(ringMod(++this.pc, this.arena.size));
	}

	private void jmp(Operand A, Operand B) {
		// ***************** Bezugsadresse festlegen
		int adressA = this.resolveAddress(A);
		// B is resolved only for the side effect of decrement mode on the referenced cell.
		this.resolveAddress(B);

		// ***************** Eigentliche Operation
		this.queue.push(ringMod(adressA, this.arena.size));
	}

	private void jmz(Operand A, Operand B) {
		// ***************** Bezugsadresse festlegen
		int adressA = this.resolveAddress(A);

		// ***************** Eigentliche Operation
		int adressB = this.resolveAddress(B);

		Instruction instrB = this.arena.getInstr(adressB);

		// Tests the B-field of the cell that B resolves to: zero jumps to A, anything else
		// continues with the next instruction. JMN below is the inverse.
		if (instrB.opB.value == 0) {
			this.queue.push(ringMod(adressA, this.arena.size));
		} else {
			this.queue.push(ringMod(++this.pc, this.arena.size));
		}

	}

	private void jmn(Operand A, Operand B) {
		// ***************** Bezugsadresse festlegen
		int adressA = this.resolveAddress(A);

		// ***************** Eigentliche Operation
		int adressB = this.resolveAddress(B);

		Instruction instrB = this.arena.getInstr(adressB);

		if (instrB.opB.value != 0) {
			this.queue.push(ringMod(adressA, this.arena.size));
		} else {
			this.queue.push(ringMod(++this.pc, this.arena.size));
		}

	}

	private void cmp(Operand A, Operand B) {
		// ***************** Bezugsadressen festlegen
		// *****************
		int adressA = resolveAddress(A);
		int adressB = resolveAddress(B);

		// ***************** Eigentliche Operation *****************
		Instruction instrB = this.arena.getInstr(adressB);

		// ***************** entweder A-Wert mit B-Operator vergleichen ...
		// *****************
		if (A.modifier.equals(Modifier.IMM)) {
			// On a match, this increment plus the ++pc before the push gives pc+2, skipping one
			// instruction; with pc 5, 7 is pushed. An immediate A compares only against the
			// target's B-field, while the other branch requires opcode, both modifiers and both
			// values to be equal.
			if (A.value == instrB.opB.value) {
				this.pc++;
			}
		}

		// ***************** oder A-Operator mit B-Operator vergleichen
		// *****************
		else {
			Instruction instrA = this.arena.getInstr(adressA);
			if (instrA.opA.value == instrB.opA.value && instrA.opB.value == instrB.opB.value
					&& instrA.opcode == instrB.opcode && instrA.opA.modifier == instrB.opA.modifier
					&& instrA.opB.modifier == instrB.opB.modifier) {

				this.pc++;
			}
		}

		this.queue.push(ringMod(++this.pc, this.arena.size));
	}

	private void slt(Operand A, Operand B) {
		// ***************** Bezugsadressen festlegen
		// *****************
		int adressA = resolveAddress(A);

		int adressB = resolveAddress(B);

		// ***************** Eigentliche Operation *****************
		Instruction instrB = this.arena.getInstr(adressB);

		// ***************** entweder A-Wert mit B-Operator vergleichen ...
		// *****************
		if (A.modifier.equals(Modifier.IMM)) {
			// In both branches, only B-fields take part in the less-than test.
			if (A.value < instrB.opB.value) {
				this.pc++;
			}
		}

		// ***************** oder A-Operator mit B-Operator vergleichen
		// *****************
		else {
			Instruction instrA = this.arena.getInstr(adressA);
			if (instrA.opB.value < instrB.opB.value) {
				this.pc++;
			}
		}

		this.queue.push(ringMod(++this.pc, this.arena.size));
	}

	private void djn(Operand A, Operand B) {
		// ***************** Bezugsadressen festlegen
		// *****************
		int adressA = resolveAddress(A);
		int adressB = resolveAddress(B);
		int value = 0;

		// ***************** Eigentliche Operation *****************
		if (B.modifier.equals(Modifier.IMM)) {
			value = --B.value;
			this.historyElement.changes.add(new ExtInstruction(this.pc, this.arena.getInstr(this.pc)));
		}

		else {

			Instruction instr = this.arena.getInstr(adressB);
			value = --instr.opB.value;
			this.historyElement.changes.add(new ExtInstruction(adressB, instr));
		}

		// ***************** Sprung ziehen ...
		// *****************
		if (value != 0) { // Sprung wird durchgezogen
			this.queue.push(ringMod(adressA, this.arena.size));
		}

		// ***************** oder nicht ziehen.
		// *****************
		else {
			this.queue.push(ringMod(++this.pc, this.arena.size));
		}

	}

	private void spl(Operand A, Operand B) {
		// ****************** Zu beiden Programmbloecken aufstellen. de
		// facto wird beim Uebergang der Spaltsprung gemacht.
		int adressA = this.resolveAddress(A);

		this.resolveAddress(B);

		// Pushes the fall-through address before the split target, so both continue as separate
		// entries of this queue.
		this.queue.push(ringMod(++this.pc, this.arena.size));

		this.queue.push(ringMod(adressA, this.arena.size));
	}
}

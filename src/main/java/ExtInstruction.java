/**
 * A copy of an instruction as it stood at one moment, with its address in the core.
 */
public class ExtInstruction extends Instruction {

	public int pc;

	public ExtInstruction(int pc, Instruction instruction) {
		super(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, 0));
		beLike(instruction);
		this.pc = pc;
	}

	public String justInstructionToString() {
		return super.toString();
	}
}

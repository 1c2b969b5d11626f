import java.io.Serializable;

/**
 * One cell of the core: an opcode and its two operands.
 */
public class Instruction implements Serializable {

	public Opcode opcode;
	public Operand opA;
	public Operand opB;

	public Instruction(Opcode opcode, Operand opA, Operand opB) {
		this.opcode = opcode;
		this.opA = opA;
		this.opB = opB;
	}

	/**
	 * Copies opcode, modifiers and values of other into this cell, which keeps its own operands.
	 */
	public void beLike(Instruction other) {
		opcode = other.opcode;
		opA.modifier = other.opA.modifier;
		opA.value = other.opA.value;
		opB.modifier = other.opB.modifier;
		opB.value = other.opB.value;
	}

	/**
	 * Redcode that Parser reads back, e.g. "MOV $0, $1".
	 */
	@Override
	public String toString() {
		return opcode + " " + opA.modifier + opA.value + ", " + opB.modifier + opB.value;
	}
}

/**
 * The redcode operations the MARS executes; Parser and LabelResolver compare toString with the
 * upper-cased opcode text.
 */
public enum Opcode {
	DAT, MOV, ADD, SUB, JMP, JMZ, JMN, CMP, SLT, DJN, SPL
}

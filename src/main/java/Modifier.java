/**
 * Addressing modes of an operand, written as in redcode: immediate #, direct $, indirect @ and
 * predecrement indirect <.
 */
public enum Modifier {
	IMM("#"), DIR("$"), IND("@"), PRE("<");

	private String symbol;

	Modifier(String symbol) {
		this.symbol = symbol;
	}

	@Override
	public String toString() {
		return symbol;
	}
}

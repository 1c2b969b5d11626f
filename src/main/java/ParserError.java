/**
 * A redcode syntax error with the source line and its line number.
 */
public class ParserError extends Exception {

	private String line;
	private int lineNr;

	public ParserError(String message, String line, int lineNr) {
		super(message);
		this.line = line;
		this.lineNr = lineNr;
	}

	@Override
	public String toString() {
		return "Parser Error: " + getMessage() + " in line " + lineNr + ": " + line;
	}
}

/*
 * Represents an EQU definition as a name and its replacement text. getFromCodeLine parses a line
 * such as "size EQU 8", with an optional colon after the name, and throws ParserError carrying
 * lineNr + 1 when the line does not match. A value containing + - * / or % is wrapped in
 * parentheses, so inserting it into a larger expression keeps its grouping.
 */
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * Const-Klasse<br/><br/>
 * 
 * Objekte dieser Klasse repräsentiert Expression-EQU-Statements.
 * 
 */
class Const {
	public String name;
	public String val;

	Const(String name, String val) {
		this.name = name;
		this.val = val;
		this.autoBrackets();
	}

	public boolean isAtomic(){
		// Any operator character counts, so "a+1" becomes "(a+1)" and "-5" becomes "(-5)".
		if(val.matches(".*[\\+\\-\\*/%].*")){
			return false;
		}
		else{
			return true;
		}
	}
	
	public void autoBrackets(){
		if(!isAtomic()){
			val = "(" +  val + ")";
		}
	}
	
	// erzeugt Const-Objekte aus EQU-Befehl
	public static Const getFromCodeLine(Line line) throws ParserError {

		Const constant = null;

		// Group 2 starts at the first non-space after EQU. Because .* is greedy, it keeps any
		// trailing whitespace, and the final \s* then matches nothing.
		String expression = "^([a-zA-Z]{1}[a-zA-Z0-9]*)\\:?\\s+[Ee][Qq][Uu]\\s+(\\S.*)\\s*";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(line.content);

		if (matcher.matches()) {
			constant = new Const(matcher.group(1), matcher.group(2));
		}
		
		if(constant == null){
			throw new ParserError("Syntaxerror in EQU-Command", line.content, line.lineNr + 1 );
		}

		return constant;
	}
}

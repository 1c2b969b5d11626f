/*
 * Checks the redcode parser in four areas. Its integer arithmetic is compared with values
 * ArithmeticTest prints and with random terms. Other tests cover how labels, EQU and END shape the
 * code, the name and author comments, and the message and line of each syntax error. Expected code
 * is compared through the string form of the parsed instruction list.
 */
import java.io.ByteArrayOutputStream;

/**
 * ArithmeticTest's values and the rules of the redcode parser.
 */
public class ParserTest extends ServerTestCase {

	static Warrior parse(String source) throws ParserError {
		return new Parser(source).parse();
	}

	public void testArithmeticTestValuesAreWhatTheParserComputes() throws Exception {
		ByteArrayOutputStream out = capture();
		ArithmeticTest.main(new String[0]);
		String[] lines = out.toString().split("\n");
		assertEquals(30, lines.length);
		for (String line : lines) {
			// The last '=' splits expression from value, because an expression may itself contain
			// '=='; a printed division by zero must instead fail with that message.
			int is = line.lastIndexOf('=');
			try {
				assertEquals(line, Integer.parseInt(line.substring(is + 1)), Parser.resolveArithmetic(line.substring(0, is), line, 1));
			} catch (ParserError e) {
				assertEquals(line, "division by zero", e.getMessage());
			}
		}
		TermGenerator terms = new TermGenerator();
		for (int i = 0; i < 300; i++) {
			String expression = terms.generateExpression(4).toString();
			// The generator's flag must agree with the parser both ways: a value only without the
			// flag, an error only with it.
			try {
				assertEquals(expression, terms.getLastResult(), Parser.resolveArithmetic(expression, expression, 1));
				assertFalse(expression, terms.divisionByZero());
			} catch (ParserError e) {
				assertTrue(expression, terms.divisionByZero());
			}
		}
	}

	public void testArithmetic() throws ParserError {
		// Division and remainder round toward zero as Java's int operators do, comparisons give 1
		// or 0, and repeated signs fold.
		String[] cases = { "2+3*4", "14", "(2+3)*4", "20", "8-2-1", "5", "-7/2", "-3", "-7%2", "-1",
				"1+1==2", "1", "3<=2", "0", "2!=2", "0", "---4", "-4", "++7", "7" };
		for (int i = 0; i < cases.length; i += 2) {
			assertEquals(cases[i], Integer.parseInt(cases[i + 1]), Parser.resolveArithmetic(cases[i], cases[i], 1));
		}
	}

	public void testLabelsEqusAndEnd() throws ParserError {
		Warrior w = parse("a EQU 3\nb EQU a*2+1\nstart MOV a, b\n  JMP start\n  JMP last\nlast DAT #0");
		assertEquals("[MOV $3, $7, JMP $-1, #0, JMP $1, #0, DAT #0, #0]", w.code.toString());
		assertEquals(0, w.codeStartsAt);
		w = parse("  MOV 0, 1\nstart JMP -1\n  END start\n  DAT #1");
		assertEquals(2, w.code.size());
		assertEquals(1, w.codeStartsAt);
		w = parse("h EQU 7/2\nm EQU 7%4\n  DAT #2*h, #2*m");
		assertEquals("[DAT #6, #6]", w.code.toString());
	}

	public void testNameAndAuthorComments() throws ParserError {
		Warrior w = parse(";name  Big   Bot\n;author Ann\n  DAT #1 ; comment\r\n\n");
		assertEquals("Big Bot", w.warriorName);
		assertEquals("Ann", w.author);
		assertEquals("[DAT #1, #0]", w.code.toString());
		assertNull(parse("  DAT #1").warriorName);
	}

	public void testEachSyntaxErrorNamesItsOneBasedLine() {
		String[] cases = {
			"  JMP 0\n  #1", "opcode expected in line 2",
			"; c\n  FOO 1", "illegal opcode in line 2",
			"  MOV#0, 1", "whitespace expected in line 1",
			"  JMP ,1", "operator expected in line 1",
			"  MOV 0 #", "operator expected in line 1",
			"  JMP 1,", "comma (,) unnecessary in line 1",
			"  MOV 0, 1 ]", "illegal Corewars statement in line 1",
			"  MOV 0, 1/0", "division by zero in line 1",
			"  MOV 0, (1 2)", "illegal arithmetic expression in line 1",
			"  MOV 0, 99999999999", "illegal arithmetic expression in line 1",
			"  JMP 0\n  END 1 ]", "Malformed END statement in line 2",
			"  MOV 0, #1", "Operand B is a immediate in line 1",
			"  JMP #1", "Operand A is a immediate in line 1",
			"  DAT 5", "Syntaxerror in DAT: Operands mussnt be direct or indirect in line 1",
			"  JMP 0\n  x EQU 3", "Syntaxerror in EQU-Command in line 2",
			"a JMP 0\na JMP 0", "Labelname has already been used or is reserved in line 2",
			"a EQU 1\n\na EQU 2", "Labelname has already been used or is reserved in line 3",
			"x MOV 0, y", "Undeclared Label-Call: \"y\" in line 1",
		};
		for (int i = 0; i < cases.length; i += 2) {
			try {
				parse(cases[i]);
				fail(cases[i]);
			} catch (ParserError e) {
				assertTrue(e.toString(), e.toString().startsWith("Parser Error: ") && e.toString().contains(cases[i + 1] + ": "));
			}
		}
	}
}

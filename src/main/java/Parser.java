/*
 * Turns redcode source text into a Warrior through a fixed pipeline that parse() runs. clean
 * strips comments and blank lines and records the author and name comments into instance fields,
 * and filter splits EQU lines from the rest. LabelResolver then substitutes the labels, and
 * resolveEND cuts the code at the first END and yields the quit offset. parseInstructions splits
 * each line into an opcode, addressing modifiers and operand expressions, which resolveArithmetic
 * evaluates, and checkSyntax rejects illegal modifier combinations. Failures surface as
 * ParserError carrying the original line and a one-based line number, and a static counter numbers
 * every warrior that parses.
 */
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class implements a Flex Parser for Corewars redcode.<br>
 * The Syntax for opcodes (including DAT) is: <br>
 * <code>opcode := "ADD" | "SUB" | ... </code> <br>
 * . The Syntax for Labels is: <br>
 * <code>label := word [whitespace]*</code> <br>
 * . The Syntax for the END quit statement is: <br>
 * <code>toplabel := "END" [arithmetic] | linefor</code><br>
 * . The Syntax an instruction is: <br>
 * <code>linefor := [label][whitespace]+[modifier][arithmetic][,][modifier][arithmetic] | [label]</code><br>
 * .  The syntax of a modifier is: <br>
 * <code>modifier := "#" | "@" | "<" | "$"	</code><br>
 * . The syntax of an arithmetic expression is: <br>
 * <code>arithmetic		:= [whitespace]	| arithmeticop</code> <br>
 * <code>arithmeticop	:= numberliteral | parinst</code> <br>
 * <code>numberliteral	:= [whitespace]* digit+ [whitespace]* </code> <br>
 * <code>parinst 		:= "(" [whitespace]* arithmeticop [whitespace]* ")"</code> <br>
 * <code>arithmeticcompare := "==" | "!=" | "&lt;" | "&gt;" | "&lt;=" | "&gt;=" </code>
 * <br>
 * . Additionally there can be comments like: <br>
 * <code>MOV 0, 1 ; comment</code> ;<br>
 * . The whole algorithm extracts all neccessary informations from redcode, then resolves the labels in the redcode.
 * After that it resolves the END statement and the arithmetics and checks the syntax.
 */

class Parser {


    /**
     * author and warriorName are filled as a side effect of clean, so they hold parsed values only
     * after parse has run; a name comment replaces the name given to the two-argument constructor.
     */
    private String author = "";
    private String warriorName = null;
    private String[] sourceCode = null;
    /**
     * Shared by all Parser instances and incremented once per successful parse; its new value
     * becomes the first argument of the Warrior constructor.
     */
    private static int count = 0; // number of warriors loaded

    /**
     * Creates a new flex parser.
     *
     * @param code the players code to parse
     */
    public Parser(String code) {
        // Only "\n" splits lines, so a trailing "\r" from CRLF input stays in each element until
        // clean removes it.
        sourceCode = code.split("\n");

    }

    /**
     * Creates a new flex parser.
     *
     * @param code   the players code to parse
     * @param name the warrior's name
     */
    public Parser(String code, String name) {
        this(code);
        warriorName = name;
    }

    /**
     * Order matters: clean must run first because it fills author and warriorName, and resolveEND
     * must run before parseInstructions because it removes the END line and everything after it
     * from labelResolved in place, so those lines never reach instruction parsing.
     */
    public Warrior parse() throws ParserError {
        Vector<Line> stripedCode = clean(sourceCode);
        Vector<Line> equs = filter(stripedCode, true);
        Vector<Line> labelResolved = resolveLabels(filter(stripedCode, false), equs);
        int quitPoint = resolveEND(labelResolved);
        Vector<Instruction> instructions = checkSyntax(parseInstructions(labelResolved));
        int codeStartsAt = 0;
        // A quit offset of 0 means none was given; otherwise it is added to the instruction count,
        // e.g. 4 instructions with END 2 give 6, and with END -1 give 3.
        if (quitPoint != 0) {
            codeStartsAt = instructions.size() + quitPoint;

        }
        // Incremented only after every stage has succeeded, so a parse that throws uses up no
        // number.
        count++;
        return new Warrior(count, warriorName, author, instructions, codeStartsAt);

    }

    /**
     * clean removes all comments and all lines without any letter or digit.
     * Also finds out the author and warriorname from the comments.
     *
     * @param code the source lines on which to operate
     * @return a Vector<Line>-Vector with the comments stripped from each line.
     * Comments indicating the author name or warrior name are used
     * to set the author and warriorname.
     */
    public Vector<Line> clean(String[] code) {

        // commentarRE matches a ';' together with any whitespace directly before it, so the start
        // of the match marks where the code part of the line ends.
        String commentarRE = "[\\s]*;";
        String alphanumRE = "[a-zA-Z0-9]+";
        // Both keyword patterns spell out upper and lower case for each letter, so "; NAME" and ";
        // name" are treated alike.
        String authorRE = "[\\s]*;[\\s]*[aA][uU][tT][hH][oO][rR]";
        String nameRE = "[\\s]*;[\\s]*[nN][aA][mM][eE]";
        String line = "";

        Pattern authorPattern = Pattern.compile(authorRE);
        Pattern namePattern = Pattern.compile(nameRE);
        Pattern alphanumPattern = Pattern.compile(alphanumRE);
        Pattern commentarPattern = Pattern.compile(commentarRE);

        Vector<Line> result = new Vector<Line>();

        // Each kept line stores its zero-based index i, which the later error paths turn into a
        // one-based line number by adding 1.
        for (int i = 0; i < code.length; i++) {


            line = code[i];
            Matcher commentarMatcher = commentarPattern.matcher(line);
            Matcher alphanumMatcher = alphanumPattern.matcher(line);
            Matcher authorMatcher = authorPattern.matcher(line);
            Matcher nameMatcher = namePattern.matcher(line);

            if (commentarMatcher.find()) {

                // Example: for "MOV 0, 1 ; copy" the match begins at the space before ';', so the
                // code part is "MOV 0, 1"; for "   ; text" it begins at 0 and the whole line is
                // dropped.
                int firstCommentar = commentarMatcher.start();


                if (authorMatcher.find()) {
                    // Everything after the keyword is taken, trimmed, with runs of spaces
                    // collapsed, so "; name  Big   Bot" yields "Big Bot"; a later matching line
                    // overwrites an earlier one.
                    author = line.substring(authorMatcher.end()).trim().replaceAll("[ ][ ]*", " ");
                }
                if (nameMatcher.find()) {
                    warriorName = line.substring(nameMatcher.end()).trim().replaceAll("[ ][ ]*", " ");
                }
                if (firstCommentar != 0) {
                    // Carriage returns are removed here because the constructor split only on
                    // "\n".
                    result.add(new Line(line.substring(0, firstCommentar).replaceAll("[\\r]+", ""), code[i], i));
                }

            } else {
                // A line with no ';' is kept only if it contains a letter or digit, which drops
                // empty and punctuation-only lines.
                if (!commentarMatcher.find() && alphanumMatcher.find()) {
                    String iLine = line.replaceAll("[\\r]+", "");
                    result.add(new Line(iLine, code[i], i));
                }
            }
        }
        return result;
    }

    /**
     * filter filters a <code>Vector</code> of <code>Line</code>. Often a vector of <code>Line</code>
     * contains both labels and equ statements. This filter splits the <code>Vector</code> in two <code>Vector</code>
     * internal representation, one contains equ statements and one the rest.
     *
     * @param code   the Vector on which to operate
     * @param isEqu  If <code>isEqu</code> is true, it returns a new vector containing all equ
     *               statements else it returns a new vector containing everything which is not an
     *               equ statement.
     * @return new Vektor<Line> either with all equ statements or everything which isnt one of them.
     */
    public Vector<Line> filter(Vector<Line> code, boolean isEqu) {

        Vector<Line> result = new Vector<Line>();
        // \b on both sides makes EQU count only as a whole word, in any case, so a token such as
        // EQUAL does not match.
        Pattern equPattern = Pattern.compile("\\b[eE][qQ][uU]\\b");

        for (Line aCode : code) {

            Matcher equMatcher = equPattern.matcher(aCode.content);

            // Every line lands in exactly one of the two results, so calls with true and with
            // false partition the input; parse passes the true half to LabelResolver as the equ
            // definitions.
            if (equMatcher.find(0)) {
                if (isEqu) {
                    result.add(new Line(aCode.content, aCode.original, aCode.lineNr));
                }
            } else {
                if (!isEqu) {
                    result.add(new Line(aCode.content, aCode.original, aCode.lineNr));
                }
            }
        }
        return result;

    }

    /**
     * This method uses a new <code>LabelResolver</code> to remove all label instances
     * from the whole redcode provided as a vector of <code>Lines</code>.
     *
     * @param redCode Vector of <code>Line</code> on which to operate
     * @param equs    Vector of <code>Line</code> containing all equ statements
     * @return a <code>Vector</code> of <code>Line</code> representing the naked redcode
     * @throws ParserError If there are syntactical errors in a label statement
     */
    public static Vector<Line> resolveLabels(Vector<Line> redCode, Vector<Line> equs) throws ParserError {

        // Delegates entirely to LabelResolver; parseInstructions depends on the returned lines
        // holding no label names, because its operand patterns accept only digits, operators,
        // parentheses and whitespace.
        return new LabelResolver(redCode, equs).nakedCode();

    }

    /**
     * This method resolves an arithmetic expression.
     * An invalid expression may cause error.
     *
     * @param content the arithmetic expression to resolve.
     * @return value of the expression
     * @throws ParserError If the arithmetic can't be resolved
     */
    public static int resolveArithmetic(String content, String original, int lineNr) throws ParserError {
        // A number beyond int range, as typed or as a rewrite leaves it, is an illegal expression
        // too.
        try {
            return rewriteArithmetic(content, original, lineNr);
        } catch (NumberFormatException e) {
            throw new ParserError("illegal arithmetic expression", original, lineNr);
        }
    }

    private static int rewriteArithmetic(String content, String original, int lineNr) throws ParserError {

        // Evaluates by repeated textual rewriting: each pass of the loop finds one reducible
        // piece, replaces it with its value and starts over, until the whole buffer is a single
        // integer, optionally negative.
        String arithmetic = content.trim();
        StringBuffer resolvedArithmetic = new StringBuffer(arithmetic);

        // Priority in each pass: a parenthesised lone number is unwrapped first, then the leftmost
        // *, / or % is applied, then the leftmost + or -, then a comparison that yields 1 or 0,
        // and finally runs of signs are collapsed; if none applies, the expression is illegal.
        Pattern parinstPattern = Pattern.compile("(\\([\\s]*([-]?[0-9]+)[\\s]*\\))", Pattern.DOTALL);
        Pattern multOperationPattern = Pattern.compile("(([-]?[0-9]+)[\\s]*(\\*|\\/|\\%)[\\s]*([-]?[0-9]+))", Pattern.DOTALL);
        Pattern addOperationPattern = Pattern.compile("(([-]?[0-9]+)[\\s]*(\\+|\\-)[\\s]*([-]?[0-9]+))", Pattern.DOTALL);
        Pattern compareOperationPattern = Pattern.compile("(([-]?[0-9]+)[\\s]*(==|\\!=|<|>|<=|>=)[\\s]*([-]?[0-9]+))", Pattern.DOTALL);
        Pattern minusRunPattern = Pattern.compile("([-]{2,})[\\+]?[0-9]+", Pattern.DOTALL);
        Pattern plusRunPattern = Pattern.compile("([\\+]+)[-]?[0-9]+", Pattern.DOTALL);
        Pattern wholeNumPattern = Pattern.compile("^[-]?[0-9]+$");

        // Example: in "(2+3)*4" the parentheses hold no lone number and ')' separates 3 from '*',
        // so the first pass turns "2+3" into "5"; the next pass unwraps "(5)", and the last turns
        // "5*4" into "20".
        while (!wholeNumPattern.matcher(resolvedArithmetic.toString()).find(0)) {
            Matcher parinstMatcher = parinstPattern.matcher(resolvedArithmetic.toString());
            if (parinstMatcher.find(0)) {
                // Integer.valueOf throws NumberFormatException for a digit run beyond int range,
                // which resolveArithmetic turns into a ParserError.
                int replaceValue = Integer.valueOf(parinstMatcher.group(2));
                resolvedArithmetic.replace(
                  parinstMatcher.start(1), parinstMatcher.end(1), String.valueOf(replaceValue));

            } else {
                Matcher multOperationMatcher = multOperationPattern.matcher(resolvedArithmetic.toString());
                if (multOperationMatcher.find(0)) {
                    int operand1 = Integer.valueOf(multOperationMatcher.group(2));
                    int operand2 = Integer.valueOf(multOperationMatcher.group(4));

                    // Checked before any rewrite, so a zero divisor for "/" or "%" becomes a
                    // ParserError rather than an ArithmeticException.
                    if ((multOperationMatcher.group(3).equals("/") || multOperationMatcher.group(3).equals("%")) && operand2 == 0) {
                        throw new ParserError("division by zero", original, lineNr);
                    }

                    if (multOperationMatcher.group(3).equals("*")) {
                        resolvedArithmetic.replace(multOperationMatcher.start(1), multOperationMatcher.end(1), String.valueOf(operand1 * operand2));
                    }
                    if (multOperationMatcher.group(3).equals("/")) {
                        // Java int division truncates toward zero, so "-7/2" gives -3 and "-7%2"
                        // gives -1.
                        resolvedArithmetic.replace(multOperationMatcher.start(1), multOperationMatcher.end(1), String.valueOf(operand1 / operand2));
                    }
                    if (multOperationMatcher.group(3).equals("%")) {
                        resolvedArithmetic.replace(multOperationMatcher.start(1), multOperationMatcher.end(1), String.valueOf(operand1 % operand2));
                    }

                } else {
                    // Evaluated left to right because find(0) takes the leftmost pair: "8-2-1"
                    // becomes "6-1" and then "5".
                    Matcher addOperationMatcher = addOperationPattern.matcher(resolvedArithmetic.toString());
                    if (addOperationMatcher.find(0)) {
                        int operand1 = Integer.valueOf(addOperationMatcher.group(2));
                        int operand2 = Integer.valueOf(addOperationMatcher.group(4));
                        if (addOperationMatcher.group(3).equals("+")) {
                            resolvedArithmetic.replace(addOperationMatcher.start(1), addOperationMatcher.end(1), String.valueOf(operand1 + operand2));
                        }
                        if (addOperationMatcher.group(3).equals("-")) {
                            resolvedArithmetic.replace(addOperationMatcher.start(1), addOperationMatcher.end(1), String.valueOf(operand1 - operand2));
                        }
                    } else {
                        // Comparisons rank below addition, so "1+1==2" first becomes "2==2" and
                        // then "1".
                        Matcher compareOperationMatcher = compareOperationPattern.matcher(resolvedArithmetic.toString());
                        if (compareOperationMatcher.find(0)) {
                            int operand1 = Integer.valueOf(compareOperationMatcher.group(2));
                            int operand2 = Integer.valueOf(compareOperationMatcher.group(4));
                            if (compareOperationMatcher.group(3).equals("==")) {
                                resolvedArithmetic.replace(
                                  compareOperationMatcher.start(1), compareOperationMatcher.end(1), operand1 == operand2 ? "1" : "0");
                            }
                            if (compareOperationMatcher.group(3).equals("!=")) {
                                resolvedArithmetic.replace(
                                  compareOperationMatcher.start(1), compareOperationMatcher.end(1), operand1 != operand2 ? "1" : "0");
                            }
                            if (compareOperationMatcher.group(3).equals("<")) {
                                resolvedArithmetic.replace(
                                  compareOperationMatcher.start(1), compareOperationMatcher.end(1), operand1 < operand2 ? "1" : "0");
                            }
                            if (compareOperationMatcher.group(3).equals(">")) {
                                resolvedArithmetic.replace(
                                  compareOperationMatcher.start(1), compareOperationMatcher.end(1), operand1 > operand2 ? "1" : "0");
                            }
                            if (compareOperationMatcher.group(3).equals("<=")) {
                                resolvedArithmetic.replace(
                                  compareOperationMatcher.start(1), compareOperationMatcher.end(1), operand1 <= operand2 ? "1" : "0");
                            }
                            if (compareOperationMatcher.group(3).equals(">=")) {
                                resolvedArithmetic.replace(
                                  compareOperationMatcher.start(1), compareOperationMatcher.end(1), operand1 >= operand2 ? "1" : "0");
                            }
                        } else {
                            // Reached only once no binary operator between two numbers is left;
                            // for example "---4" becomes "-4" and "--4" becomes "4".
                            Matcher minusRunMatcher = minusRunPattern.matcher(resolvedArithmetic.toString());
                            if (minusRunMatcher.find(0)) {
                                // an odd number of minus signs gives one minus, an even number none
                                if (minusRunMatcher.group(1).length() % 2 == 1) {
                                    resolvedArithmetic.replace(minusRunMatcher.start(1), minusRunMatcher.end(1), "-");
                                } else {
                                    resolvedArithmetic.replace(minusRunMatcher.start(1), minusRunMatcher.end(1), "");
                                }
                            } else {
                                Matcher plusRunMatcher = plusRunPattern.matcher(resolvedArithmetic.toString());
                                if (plusRunMatcher.find(0)) {
                                    // A run of plus signs before a number is simply dropped, so
                                    // "++7" becomes "7".
                                    resolvedArithmetic.replace(plusRunMatcher.start(1), plusRunMatcher.end(1), "");
                                } else {
                                    // Thrown when no rule matches, e.g. for letters or for "(1
                                    // 2)", whose parentheses do not hold a single number.
                                    throw new ParserError("illegal arithmetic expression", original, lineNr);
                                }
                            }

                        }
                    }
                }
            }
        }

        // The loop exits only once the buffer matches wholeNumPattern, so this conversion receives
        // a plain integer string.
        return Integer.valueOf(resolvedArithmetic.toString());
    }

    /**
     * This method receives the naked redcode as a vector of Line and
     * returns the lines with their redcode instructions, all arithmetics resolved.
     *
     * @param lines list of lines to resolve
     * @return <code>Vector</code> of <code>Line</code>, each containing
     * the resolved instruction with simple integer operands.
     * @throws ParserError If a malformed syntax is detected.
     */
    public Vector<Line> parseInstructions(Vector<Line> lines) throws ParserError {

        Vector<Line> resultLines = new Vector<Line>();

        // The modifier is optional, so when it is missing its group is null and the defaults set
        // in the loop apply.
        String optionalModifier = "(\\#|\\@|\\<|\\$)?";
        // An operand may be a parenthesised expression, a lone signed number, or an operator
        // expression that starts with a digit, '(' or '-' and ends with a digit or ')'; letters
        // are never accepted.
        String operandExpression = "((?:\\([\\(\\+\\-\\*\\/\\)\\%\\=\\!\\<\\>0-9\\s]+\\))|" +
          "(?:[\\s]*[-]?[0-9]+[\\s]*)|(?:[0-9\\(\\-][\\(\\+\\-\\*\\/\\)\\%\\!\\=\\<\\>0-9\\s]+[0-9\\)]))?";
        String withOpcode = "^[\\s]*([\\w]+)?" + "([\\s]+)?";
        String withModifierA = withOpcode + optionalModifier;
        String withSpaceA = withModifierA + "[\\s]*";
        String withOperandA = withSpaceA + operandExpression;
        String withComma = withOperandA + "[\\s]*(,)?[\\s]*";
        String withOperandBStart = withComma + "(?:";
        String withModifierB = withOperandBStart + optionalModifier;
        String withSpaceB = withModifierB + "[\\s]*";
        String withOperandB = withSpaceB + operandExpression;
        String withOptionalOperandB = withOperandB + ")?";
        String trailingComment = "[\\s]*(?:;.*)?$";
        // The pieces form one anchored pattern with these groups: 1 opcode, 2 the whitespace after
        // it, 3 A modifier, 4 A expression, 5 comma, 6 B modifier, 7 B expression; a trailing ';'
        // comment is allowed.
        String instructionRE = withOptionalOperandB + trailingComment;

        Pattern instructionPattern = Pattern.compile(instructionRE, Pattern.DOTALL);

        Opcode op = null;
        Modifier op1Mod;
        Modifier op2Mod;

        for (Line res : lines) {

            op = null;
            // Defaults: an A operand without a modifier is direct, and a missing B operand is
            // immediate 0, so "DAT #3" gives A immediate 3 and B immediate 0.
            op1Mod = Modifier.DIR;
            op2Mod = Modifier.IMM;

            int opA = 0;
            int opB = 0;

            res.content = res.content.trim();
            Matcher extractValues = instructionPattern.matcher(res.content);

            if (extractValues.find(0)) {

                if (extractValues.group(1) == null) {
                    // Line numbers in errors add 1 because lineNr is the zero-based index that
                    // clean stored.
                    throw new ParserError("opcode expected", res.original, res.lineNr + 1);
                }

                // The opcode token is upper-cased and compared with each Opcode constant's
                // toString, so "mov" and "MOV" select the same opcode.
                for (Opcode opc : Opcode.values()) {
                    if (extractValues.group(1).toUpperCase().equals(opc.toString())) {
                        op = opc;
                        break;
                    }
                }

                if (op == null) {
                    throw new ParserError("illegal opcode", res.original, res.lineNr + 1);
                }

                // Group 2 separates the opcode from the first operand; "MOV#0, 1" has opcode MOV
                // but no whitespace and is rejected here.
                if (extractValues.group(2) == null) {
                    throw new ParserError("whitespace expected", res.original, res.lineNr + 1);
                }

                if (extractValues.group(3) != null) {
                    if (extractValues.group(3).equals("#")) {
                        op1Mod = Modifier.IMM;
                    }
                    if (extractValues.group(3).equals("@")) {
                        op1Mod = Modifier.IND;
                    }
                    if (extractValues.group(3).equals("<")) {
                        op1Mod = Modifier.PRE;
                    }
                    if (extractValues.group(3).equals("$")) {
                        op1Mod = Modifier.DIR;
                    }
                }

                // resolve arithmetic of operand A
                if (extractValues.group(4) == null) {
                    throw new ParserError("operator expected", res.original, res.lineNr + 1);
                }

                opA = resolveArithmetic(extractValues.group(4), res.original, res.lineNr + 1);


                // A comma with no B expression after it is rejected, and so is a B modifier with
                // nothing after it; operand B is resolved only when group 7 exists.
                if (extractValues.group(5) != null && extractValues.group(7) == null) {
                    throw new ParserError("comma (,) unnecessary", res.original, res.lineNr + 1);
                }
                if (extractValues.group(6) != null && extractValues.group(7) == null) {
                    throw new ParserError("operator expected", res.original, res.lineNr + 1);
                }
                if (extractValues.group(6) != null) {
                    if (extractValues.group(6).equals("#")) {
                        op2Mod = Modifier.IMM;
                    }
                    if (extractValues.group(6).equals("@")) {
                        op2Mod = Modifier.IND;
                    }
                    if (extractValues.group(6).equals("<")) {
                        op2Mod = Modifier.PRE;
                    }
                    if (extractValues.group(6).equals("$")) {
                        op2Mod = Modifier.DIR;
                    }
                } else if (extractValues.group(7) != null) {
                    op2Mod = Modifier.DIR;
                }
                if (extractValues.group(7) != null) {
                    opB = resolveArithmetic(extractValues.group(7), res.original, res.lineNr + 1);
                }


                Instruction resolvedInstruction =
                  new Instruction(op,
                    new Operand(op1Mod, opA),
                    new Operand(op2Mod, opB));

                // The new Line keeps the trimmed content, the original text and the index, and
                // also carries the Instruction that checkSyntax reads.
                resultLines.add(new Line(res.content, res.original, res.lineNr, resolvedInstruction));
            } else {
                // Thrown when the whole pattern fails, e.g. when text remains that is neither an
                // operand nor a ';' comment.
                throw new ParserError("illegal Corewars statement", res.original, res.lineNr + 1);
            }

        }
        return resultLines;
    }

    /**
     * Finds the first END statement. It removes this line and all following
     * lines out of the list.
     *
     * @param code the <code>Vector<Line></code> to check
     * @return the index to quit for the returned Warrior. 0 If no quit part
     * could be determined.
     */
    public int resolveEND(Vector<Line> code) throws ParserError {
        Vector<Line> remove = new Vector<Line>();
        // Group 1 is an optional arithmetic argument, group 2 a ';' and group 3 any remaining
        // text; "END 2 ; start" yields 2, while "END x" has text without ';' and is rejected.
        Pattern endPattern = Pattern.compile(
          "^[\\s]*[Ee][Nn][Dd](?:[\\s]+([0-9\\(\\)\\+\\-\\*\\/\\%\\s\\<\\>\\=\\!]+))?[\\s]*(\\;)?(.+)?$",
          Pattern.DOTALL);
        int index = 0;
        int quitPos = 0;

        for (Line aCode : code) {
            // index changes from 0 to 1 at the first END, so later lines, including any further
            // END, are no longer examined but removed as well.
            if (index == 0) {
                Matcher endMatcher = endPattern.matcher(aCode.content);
                if (endMatcher.find(0)) {
                    if (endMatcher.group(2) == null && endMatcher.group(3) != null) {
                        throw new ParserError(
                          "Malformed END statement", aCode.original, aCode.lineNr + 1);
                    }
                    // Without an argument the quit offset is 0, which parse treats as no offset.
                    quitPos = (endMatcher.group(1) != null) ? resolveArithmetic(endMatcher.group(1), aCode.original, aCode.lineNr + 1) : 0;
                    index++;
                    remove.add(aCode);
                }
            } else {
                remove.add(aCode);
            }
        }
        // The removal changes the caller's Vector in place; parse relies on this, so
        // parseInstructions receives the truncated list.
        code.removeAll(remove);
        return quitPos;
    }

    /**
     * Checks if a <code>Vector<Line></code> of any instructions contains
     * illegal instructions, like <code>MOV #10, #25</code>. If one is found,
     * a <code>ParserError</code> is thrown.
     *
     * @param instructions the <code>Vector<Line></code> to check
     * @return the instructions as <code>Vector<Instruction></code>
     * @throws ParserError Syntax error exception
     */

    public static Vector<Instruction> checkSyntax(Vector<Line> instructions) throws ParserError {
        // checks syntax of the redcode
        Vector<Instruction> result = new Vector<Instruction>();
        for (Line aInstruction : instructions) {
            // MOV, ADD, SUB, CMP and SLT need a B operand that is not immediate, so "MOV #10, #25"
            // is rejected here.
            if (aInstruction.instruction.opcode.equals(Opcode.MOV) ||
              aInstruction.instruction.opcode.equals(Opcode.ADD) ||
              aInstruction.instruction.opcode.equals(Opcode.SUB) ||
              aInstruction.instruction.opcode.equals(Opcode.CMP) ||
              aInstruction.instruction.opcode.equals(Opcode.SLT)) {
                if (aInstruction.instruction.opB.modifier.equals(Modifier.IMM)) {
                    throw new ParserError("Syntaxerror : Operand B is a immediate", aInstruction.content, aInstruction.lineNr + 1);
                }
            } else if (aInstruction.instruction.opcode.equals(Opcode.JMP) ||
                         aInstruction.instruction.opcode.equals(Opcode.JMZ) ||
                         aInstruction.instruction.opcode.equals(Opcode.JMN) ||
                         aInstruction.instruction.opcode.equals(Opcode.DJN) ||
                         aInstruction.instruction.opcode.equals(Opcode.SPL)) {
                // The jump opcodes and SPL reject an immediate A operand.
                if (aInstruction.instruction.opA.modifier.equals(Modifier.IMM)) {
                    throw new ParserError("Syntaxerror : Operand A is a immediate", aInstruction.content, aInstruction.lineNr + 1);
                }
            } else if (aInstruction.instruction.opcode.equals(Opcode.DAT)) {
                // DAT accepts no direct or indirect operand, so "DAT 5" fails because its A is
                // direct by default, while "DAT #5" passes because the omitted B defaults to
                // immediate.
                if (aInstruction.instruction.opA.modifier.equals(Modifier.DIR) ||
                  aInstruction.instruction.opA.modifier.equals(Modifier.IND) ||
                  aInstruction.instruction.opB.modifier.equals(Modifier.DIR) ||
                  aInstruction.instruction.opB.modifier.equals(Modifier.IND)) {
                    throw new ParserError("Syntaxerror in DAT: Operands mussnt be direct or indirect", aInstruction.content, aInstruction.lineNr + 1);
                }
            }
            // Only the Instruction objects are kept, in source order, and the line information is
            // dropped.
            result.add(aInstruction.instruction);
        }

        return result;
    }


}

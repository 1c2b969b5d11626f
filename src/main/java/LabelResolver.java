/*
 * Turns assembler source lines into plain code by substituting equ constants and labels. The
 * constructor lowercases every line, collects labels from code lines and strips them from the
 * text, collects constants from equ lines, and rejects names already used or equal to an opcode.
 * nakedCode then runs the steps in order: expand each constant using earlier ones, put constant
 * values into the code, replace label names with relative offsets, and fail on any identifier
 * still left after the first token.
 */
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * resolve equs which can be nested, e.g.
 * eq1 equ 3
 * eq3 equ eq1*20+2
 *     mov 0, eq3
 *     mov 0, eq1
 */
class LabelResolver
{
	public Vector<Line> codeLines;
	public Vector<Line> equLines;

	public Vector<Label> labelList;
	public Vector<Const> equList;

	LabelResolver(Vector<Line> code, Vector<Line> equs) throws ParserError
	{
		codeLines = code;
		equLines = equs;

		// Lowercasing every line first makes all later name matching case-insensitive; opcode
		// names are lowercased before comparison too.
		codeLines = toLowerCase(codeLines);
		equLines  = toLowerCase(equLines);

		labelList = new Vector<Label>();
		equList   = new Vector<Const>();

		Label l;
		Const c;

		// i is the code-line index stored as the label position, from which relative offsets are
		// computed later.
		int i = 0;
		for (Line it: codeLines)
		{
			l = Label.getFromCodeLine(it, i);
			if (l != null)
			{
				if (labelExists(l.name) || isOpcode(l.name)) {
					throw new ParserError("Labelname has already been used or is reserved",
					                      it.content,
					                      it.lineNr + 1);
				}

				labelList.add(l);

				// Drops the name plus one following character, the colon or a space; the label
				// regex guarantees at least one character follows the name.
				it.content = it.content.substring(l.name.length()+1);
			}
			i++;
		}
		for (Line it: equLines)
		{
			c = Const.getFromCodeLine(it);
			if (c != null)
			{
				if (constExists(c.name) || isOpcode(c.name)) {
					throw new ParserError("Labelname has already been used or is reserved",
					                      it.content,
					                      it.lineNr + 1);
				}

				equList.add(c);
			}
		}


	}

	private Vector<Line> toLowerCase(Vector<Line> lines)
	{
		for (Line it: lines) {
			it.content = it.content.toLowerCase();
		}
		return lines;
	}

	public void proceedEquList()
	{
		// replace previous equs until nothing changes any more
		Const curr;
		boolean replaced;

		// Starts at 1 because the first constant has nothing before it. Each constant is rewritten
		// only from those declared before it, e.g. eq1 equ 3 then eq3 equ eq1*20+2 turns eq3 into
		// 3*20+2.
		for (int i = 1; i < equList.size(); i++)
		{
			curr = equList.elementAt(i);
			List<Const> previous = equList.subList(0,i);
			// The pass over earlier constants repeats until one makes no replacement.
			do
			{
				replaced = false;
				for (Const it: previous) {
					// Word boundaries keep a name from matching inside a longer identifier, such
					// as eq1 inside eq10.
					String patStr = "\\b" + it.name + "\\b";
					if (curr.val.matches(".*" + patStr + ".*")) {
						curr.val = curr.val.replaceAll(patStr, it.val);
						replaced = true;
					}
				}
			}
			while (replaced == true);
		}

	}

	public void resolveEqus()
	{
		for (Line it: codeLines)
		{
			for (Const c : equList)
			{
				// contains is a quick precheck before the regex replacement.
				if (it.content.contains(c.name))
				{
					String patStr = "\\b" + c.name + "\\b";
					it.content = it.content.replaceAll(patStr, c.val);
				}
			}
		}
	}

	public void resolveLabels()
	{
		int i = 0;
		for (Line it: codeLines)
		{
			for (Label l: labelList)
			{
				if (it.content.contains(l.name))
				{
					String patStr;
					patStr = "\\b" + l.name + "\\b";
					// Each use becomes the label's offset from the current line i, so one label
					// yields different numbers on different lines.
					it.content = it.content.replaceAll(patStr, l.relativePos(i));
				}
			}
			i++;
		}
	}

	/**
	 * Constants must be expanded before they are substituted, and the unresolved scan runs last so
	 * it only sees names that no step replaced.
	 */
	public Vector<Line> nakedCode() throws ParserError
	{
		proceedEquList();
		resolveEqus();
		resolveLabels();
		scanForUnresolved();

		return codeLines;
	}

	/**
	 * Checks labels and constants alike, so a name already used as either is rejected; constExists
	 * does the same in the other order.
	 */
	public boolean labelExists(String s)
	{
		boolean r = false;

		for (Label l : labelList) {
			if (l.name.equals(s)) {
				r = true;
			}
		}
		for (Const c : equList) {
			if (c.name.equals(s)) {
				r = true;
			}
		}

		return r;
	}

	public boolean constExists(String s)
	{
		boolean r = false;

		for (Const c : equList) {
			if (c.name.equals(s)) {
				r = true;
			}
		}
		for (Label l : labelList) {
			if (l.name.equals(s)) {
				r = true;
			}
		}

		return r;
	}

	/**
	 * Reserved names are every Opcode in lowercase plus "end".
	 */
	private boolean isOpcode(String s)
	{
		boolean r = false;

		for (Opcode u: Opcode.values()) {
			if (s.equals(u.toString().toLowerCase()))
			{
				r = true;
			}
		}

		if (s.equals("end")) {
			r = true;
		}

		return r;
	}

	public void scanForUnresolved() throws ParserError
	{
		Pattern patLine;
		Pattern patToken;
		String restRE;        //behind first token
		String identifierRE;  //identifier inside the rest of the line

		// The first token, the opcode, is skipped; any identifier in the rest of the line is a
		// name that matched neither a label nor a constant.
		restRE = "\\s*[a-z]+\\s+(.*)";
		identifierRE = ".*\\b([a-z][a-z0-9]*)\\b.*";

		patLine  = Pattern.compile(restRE);
		patToken = Pattern.compile(identifierRE);

		Matcher m, m2;
		for (Line it: this.codeLines)
		{
			m = patLine.matcher(it.content);
			if (m.matches())
			{
				String sub = m.group(1);
				if (sub.matches(identifierRE)) {
					m2 = patToken.matcher(sub);
					if (m2.matches()) {
						String res = m2.group(1);
						throw new ParserError("Undeclared Label-Call: \"" + res + "\"",
						                      it.content,
						                      it.lineNr + 1);
					}
				}
			}
		}
	}
}

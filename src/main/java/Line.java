/**
 * One source line: its working text, rewritten during label resolution, the unchanged original
 * text, a zero-based line number that errors report plus one, and an optional parsed instruction.
 */
class Line
{
	public String content;
	public final String original;
	public int lineNr;
	public Instruction instruction;

	public Line(String c, String org, int l, Instruction i)
	{
		content = c;
		lineNr  = l;
		instruction = i;
		original = org;
	}

	public Line(String c, String o, int l)
	{
		this(c, o, l, null);
	}
}

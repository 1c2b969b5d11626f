/*
 * Holds a label name with the index of the code line it sits on, detects a leading label on a
 * source line with a regex, and renders the distance from another line to that label.
 */
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Label
{

	public String name;
	public int pos;

	Label(String name, int pos)
	{
		this.name = name;
		this.pos = pos;
	}

	public String relativePos(int pos)
	{
		String ret;

		pos = this.pos - pos;

		ret = Integer.toString(pos);
		if (pos < 0) {
			ret = "(" + ret + ")";
		}

		return ret;
	}

	/**
	 *  starts with [a-zA-Z], followed by any amount of alphanums
	 **/
	public static Label getFromCodeLine(Line c, int pos) throws ParserError
	{
		Label ret = null;
		Pattern pat;
		Matcher mat;

		// The name must be followed by an optional colon and at least one whitespace character, so
		// a line holding only a name does not match.
		pat = Pattern.compile("^([a-zA-Z][a-zA-Z0-9]*)\\:?\\s+.*");
		mat = pat.matcher(c.content);

		if (mat.matches()) {
			ret = new Label(mat.group(1), pos);
		}

		return ret;
	}
}

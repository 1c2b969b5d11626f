/*
 * Prints each entry of the data directory whose name is purely alphanumeric, the same rule logins
 * apply to user names, then returns to the root menu.
 */
import java.io.File;
import java.io.IOException;

public class ListUserDialog extends TelnetDialog
{
	public ListUserDialog(DialogAutomat parent)
	{
		super(parent);
	}

	public Dialog exec() throws IOException
	{
		File f = new File("data");
		for (String s: f.list())
			if ( s.matches("[A-Za-z0-9]+") )
				out.println(s);
		return new RootMenu(parent);
	}
}

import java.io.IOException;

/**
 * Serialized main menu: reads a command and dispatches to the matching dialog
 */
public class SerMenu extends TelnetDialog
{
	
	/**
	 * Creates a serialized mainmenu
	 * @param automat Parent automat
	 * @throws IOException on I/O error
	 */
	public SerMenu( DialogAutomat automat) throws IOException
	{
		super( automat);
	}
	
	public Dialog exec() throws IOException
	{
		String input;
		if( (input = in.readLine()) == null )
		{
			return null;
		}
		
		if( "add".equals( input))
		{
			return new SerAdd( parent);
		}
		else if( "rm".equals( input))
		{
			return new SerRm( parent);
		}
		else if( "view".equals( input))
		{
			return new SerView( parent);
		}
		else if( "warriorlist".equals( input))
		{
			return new SerWarriorLs( parent);
		}
		else if( "ls".equals( input))
		{
			return new SerLs( parent);
		}
		else if( "sim".equals( input))
		{
			return new SerSim( parent);
		}
		else if( "stats".equals( input))
		{
			return new SerStats( parent);
		}

		return new SerMenu( parent);
	}
	
}

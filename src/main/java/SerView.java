/*
 * Sends the source of one of the caller's warriors. It reads a name, requires at least one letter
 * or digit somewhere in it, and requires data/<username>/<name>.red to resolve inside the user's
 * folder, then reads the serialized String stored in that file. The answer is always a single
 * Status: on success its message is the source, otherwise it is an error text. The dialog then
 * returns a new SerMenu.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serialized Viewer: sends the source of one of the user's warriors
 */
public class SerView extends SerializedDialog
{
	/**
	 * Creates a serialized SerView
	 * @param automat Parent automat
	 * @throws IOException On error in creating objectstreams
	 */
	public SerView( DialogAutomat automat)throws IOException 
	{
		super( automat);
	}
	
	@Override
	public Dialog exec() throws IOException
	{
		String sep = File.separator;
		
		// Get Warrior
		String warrior;
		if( (warrior = in.readLine()) == null )
		{
			return null;
		}
		
		// Read it
		warrior = warrior.trim();
		String username = parent.username;
		
		// Check warrior name
		Matcher m = Pattern.compile( "([A-Za-z0-9][A-Za-z0-9\\. ]*)", Pattern.DOTALL).matcher( warrior);
		
		File w = new File( "data"+ sep + username + sep + warrior +".red");
		
		if( m.find( 0) && isInFolder( new File( "data"+ sep + username), w) )
		{
			// Check warrior existence
			if( w.exists() )
			{
				// Read
				String contents = "";
				try( FileInputStream fin = new FileInputStream(w))
				{
					ObjectInputStream ois = new ObjectInputStream( fin);
	
					contents = (String) ois.readObject();
					Status stat = new Status( true, contents);
					out.writeObject( stat );
					ois.close();
					
					return new SerMenu( parent);
				} catch( IOException e)
				{
					Status stat = new Status( false, "- Could not open warrior:"+ warrior);
					out.writeObject( stat );
				} catch( ClassNotFoundException e)
				{
					Status stat = new Status( false, "- Could not open warrior: "+ warrior);
					out.writeObject( stat );
				}
				return new SerMenu( parent);
			}
			Status stat = new Status( false, "- Warrior does not exist.");
			out.writeObject( stat );
			return new SerMenu( parent);
		}
		Status stat = new Status( false, "- Illegal warriorname.");
		out.writeObject( stat );
		return new SerMenu( parent);
	}

	/**
	 * Canonical paths resolve "..", and the added separator keeps data/al from matching
	 * data/alice. For example, "../bob/x" canonicalizes outside data/alice and fails.
	 */
	private static boolean isInFolder( File folder, File file) throws IOException
	{
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith( base);
	}
}

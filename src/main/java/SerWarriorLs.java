import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Serialized: Lists all warriors owned by the username sent by the client and sends them back
 * zipped
 */
public class SerWarriorLs extends SerializedDialog
{
	/**
     * Generates a serialized list of all user owned stored warriors she/he can use to start an fight
     * @param automat Parent automat
     * @throws IOException on error in creating objectoutputstream
     */
	public SerWarriorLs( DialogAutomat automat) throws IOException
	{
	    super( automat);
	}
	
	public Dialog exec() throws IOException
	{
        String username = in.readLine();
		if( username == null )
		{
			return null;
		}
		String sep = File.separator;
		
		Vector<String> warriors = new Vector<String>();
		
		// Get warriors of the user
		File dir = new File( "data");
		if( !dir.exists() || dir.isFile() )
		{
			out.writeObject( Zip.zipObject( warriors) );
			return new SerMenu( parent);
		}
		
		dir = new File( "data"+ sep + username);
		if( dir.exists() && dir.isDirectory() && isInFolder( new File( "data"), dir) )
		{
			String []data = dir.list();
			
			for( String d : data )
			{
				// Only valid filenames
				if( d.endsWith( ".red"))
				{
					warriors.add( d.substring( 0, d.lastIndexOf( ".")));
				}
			}
		}
		
		// Return zipped array
		out.writeObject( Zip.zipObject( warriors) );
		return new SerMenu( parent);
	}

	private static boolean isInFolder( File folder, File file) throws IOException
	{
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith( base);
	}

}

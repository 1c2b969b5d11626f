/*
 * Handles a client's request to delete one of its own warriors. It reads the warrior name, checks
 * that data/<username>/<name>.red resolves inside the user's folder and that a description exists,
 * deletes the file and writes one Status object back. A successful delete also queues a "del" task
 * with the description's hashCode for the statistics computer. Every path except end of input
 * returns a new SerMenu.
 */
import java.io.File;
import java.io.IOException;

/**
 * Serialized: Deletes a warrior out of the userfolder (serialized)
 */
public class SerRm extends SerializedDialog
{
	/**
	 * Creates serialized delete page
	 * @param automat Parent automat
	 * @throws IOException on error in creating objectstreams
	 */
	public SerRm( DialogAutomat automat) throws IOException
	{
		super( automat);
	}
	
	@Override
	public Dialog exec() throws IOException
	{
		String sep = File.separator;
		
		// Get Warrior
		String warrior;
		// A null line means the client stream has ended, so no Status is sent and null is returned
		// instead of a menu.
		if( (warrior = in.readLine()) == null )
		{
			return null;
		}
		
		File target = new File( "data"+ sep + parent.username + sep + warrior + ".red");
		if( !isInFolder( new File( "data"+ sep + parent.username), target) )
		{
			Status stat = new Status( false, "Warrior does not exist: "+ warrior);
			out.writeObject( stat );
			return new SerMenu( parent);
		}
		
		// The description is fetched before the file is deleted because its hashCode goes into the
		// statistics task afterwards.
		WarriorDescription desc = Warrior.getWarriorDescription( parent.username, warrior);
		if( desc == null )
		{
			Status stat = new Status( false, "Warrior does not exist: "+ warrior);
			out.writeObject( stat );
			return new SerMenu( parent);
		}

		// Delete warrior
		boolean deleted = false;
		try
		{
			File w = new File( "data"+ sep + parent.username + sep + warrior + ".red");
			if( w.exists() && w.isFile() )
			{
				deleted = w.delete();
			}
		} catch( Exception e )
		{
			Status stat = new Status( false, "Could not delete warrior: "+ warrior +". Error:"+ e.toString());
			out.writeObject( stat );
			return new SerMenu( parent);
		}

		// A file that is absent, a directory, or one that delete() reports as not removed all get
		// the same "does not exist" Status.
		if( deleted )
		{
			// Queue statistics updating
			parent.statisticsComputer.queue.push( new BatchQueueTask( "del", parent.username, warrior, desc.hashCode));
			Status stat = new Status( true, null);
			out.writeObject( stat );
		} else
		{
			Status stat = new Status( false, "Warrior does not exist: "+ warrior);
			out.writeObject( stat );
		}

		return new SerMenu( parent);
	}

	private static boolean isInFolder( File folder, File file) throws IOException
	{
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith( base);
	}
}

import java.io.IOException;

/**
 * Serialized implementation of the statistics feature.
 */
public class SerStats extends SerializedDialog
{
	public SerStats( DialogAutomat automat) throws IOException
	{
		super( automat);
	}
	
	@Override
	public Dialog exec() throws IOException
	{
		// Send the statistics object
		try
		{
			out.writeObject( parent.statisticsComputer.stats.singleFights);	
		} catch( IOException e)
		{
			System.err.println( "Error on sending statistics: "+e.toString());
		}
		
		// Return to main menu
		return new SerMenu( parent);
	}
}

/*
 * Runs a simulation for a client that uses the serialized protocol. It reads text lines for the
 * warrior count, each warrior as user@name, the spacing and the arena size, and answers each step
 * with a Status object. Each warrior is loaded from data/<user>/<name>.red as a serialized String,
 * parsed, numbered by its position in the input and added to a Mars. The Mars is then initialized
 * and run, and its zipped history is written as the last object. The first rejected value sends a
 * failing Status and returns a new SerMenu, and end of input returns null.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serialized: Let's the user choose, which warriors should battle Against each other.
 */
public class SerSim extends SerializedDialog
{
	/**
	 * Creates an instance of this class
	 * @param automat Parent automat
	 * @throws IOException on error in creating serialized streams
	 */
	public SerSim( DialogAutomat automat) throws IOException
	{
		super( automat);
	}
	
	@Override
	public Dialog exec() throws IOException
	{
		String sep = File.separator;
		
		// Define
		int players;
		String warrior;
        Warrior parsedWarrior;
		
		// Define username pattern
		Pattern warriorPattern = Pattern.compile( "([A-Za-z0-9]+)\\@([A-Za-z0-9 \\.]+)", Pattern.DOTALL);
		Matcher m;

		// Read warriors count
		try
		{
			if( (warrior = in.readLine()) == null )
			{
				return null;
			}

			players = Integer.valueOf( warrior.trim());
			
		} catch( NumberFormatException e)
		{
            Status stat = new Status( false, "Entered string was not a number.");
            out.writeObject( stat );
			return new SerMenu( parent);
		}
		
		if( players < 1 )
		{
            Status stat = new Status( false, "Less than one player is not allowed.");
            out.writeObject( stat );
			return new SerMenu( parent);
		}
		
		if( players > Mars.MAX_WARRIORS )
		{
            Status stat = new Status( false, "More than five players are not allowed.");
            out.writeObject( stat );
			return new SerMenu( parent);
		}
        // Only counts from 1 through Mars.MAX_WARRIORS reach this success Status, after which the
        // client sends one warrior per line.
        Status stat = new Status( true);
        out.writeObject( stat );

		Vector<Warrior> warriors = new Vector<Warrior>();
		
		// Read warriors
		for( int i=0; i < players; i++)
		{
			if( (warrior = in.readLine()) == null )
			{
				return null;
			}
			warrior = warrior.trim();

			// Check warrior name
			m = warriorPattern.matcher( warrior );
			
			if( !m.find( 0) )
			{
	            stat = new Status( false, "Illegal warriorname "+ warrior);
	            out.writeObject( stat );
				return new SerMenu( parent);
			}
			
			// Check warrior existence
			File w = new File( "data"+ sep + m.group( 1) + sep + m.group( 2) +".red");
			
			if( !w.exists() )
			{
	            stat = new Status( false, "Warrior "+ warrior +" does not exist.");
	            out.writeObject( stat );
				return new SerMenu( parent);
			}
			
			// Read
			String content = "";
			try( FileInputStream fin = new FileInputStream(w))
			{
				ObjectInputStream ois = new ObjectInputStream( fin);
	
				// The .red file holds one serialized String with the warrior source, which Parser
				// then turns into a Warrior.
				content = (String) ois.readObject();
				ois.close();
				
			} catch( ClassNotFoundException e)
			{
	            stat = new Status( false, "Warrior "+ warrior +" is not readable.");
	            out.writeObject( stat );
				return new SerMenu( parent);
				
			} catch( IOException e)
			{
	            stat = new Status( false, "Warrior "+ warrior +" is not readable.");
	            out.writeObject( stat );
				return new SerMenu( parent);
			}
			
			
			// Parse
			Parser parser = new Parser( content);
			try
			{
				parsedWarrior = parser.parse();
			} catch( ParserError e )
			{
                stat = new Status( false, "Cannot parse warrior "+ warrior +".");
                out.writeObject( stat );
				return new SerMenu( parent);
			}
			// IDs follow the loop index, so warriors are numbered 0 to players-1 in the order
			// sent; userName is the owner part of the name.
			parsedWarrior.ID = i;
			parsedWarrior.userName = m.group( 1);
			
			warriors.add( parsedWarrior);
            stat = new Status( true);
            out.writeObject( stat );
		}
		
		// Start new simulation
		Mars mars = new Mars( warriors);
		
		// Read space between warriors
		String str = "";
		int between;
		try
		{
			if( (str = in.readLine()) == null )
			{
				return null;
			}
			between = Integer.valueOf( str.trim());
		} catch( NumberFormatException e)
		{
            stat = new Status( false, "Entered string was not a number.");
            out.writeObject( stat );
			return new SerMenu( parent);
		}
		
		if( between < 0 )
		{
            stat = new Status( false, "Less than 0 space between warriors is not allowed.");
            out.writeObject( stat );
			return new SerMenu( parent);
		}

		// Set space between
		Mars.SIZE_BETWEEN = between;	
        
        stat = new Status( true);
        out.writeObject( stat );
		
		// Calculate minimum
		int minArenaSize = warriors.size() * ( 2* Mars.SIZE_BETWEEN );
		
		// Each warrior needs its code length plus twice the spacing, which is read from the
		// class-wide Mars.SIZE_BETWEEN set just above. For example, three warriors of 4, 6 and 10
		// instructions with spacing 50 need 3*100 + 20 = 320 cells.
		for( Warrior w : warriors )
			minArenaSize += w.code.size();
		
		// Read arenasize
		int arenaSize;
		try
		{
			if( (str = in.readLine()) == null )
			{
				return null;
			}
			arenaSize = Integer.valueOf( str.trim());
		} catch( NumberFormatException e)
		{
            stat = new Status( false, "Entered string was not a number.");
            out.writeObject( stat );
			return new SerMenu( parent);
		}
		
		// Check arenasize
		if( arenaSize > 32000 )
		{
            stat = new Status( false, "Arena cannot be bigger than 32000.");
            out.writeObject( stat );
			return new SerMenu( parent);
		}
		
		// Accepted sizes run from this minimum up to 32000, so initialize below is not expected to
		// report a too-small arena.
		if( arenaSize < minArenaSize )
		{
            stat = new Status( false, "Arena cannot be smaller than "+ minArenaSize +" with these parameters.");
            out.writeObject( stat );
			return new SerMenu( parent);
		}
		
		// Initialize vm
		try
		{
			mars.initialize( arenaSize);
		} catch( Mars.ArenaSizeTooSmallException e )
		{
			// should never happen
            stat = new Status( false, "A critical server error appeared. Errorcode: ARENATOOSMALL");
            out.writeObject( stat );
			return new SerMenu( parent);
		} catch( Mars.WarriorCountException e )
		{
			// should never happen
            stat = new Status( false, "A critical server error appeared. Errorcode: WARRIORCOUNT");
            out.writeObject( stat );
			return new SerMenu( parent);
		}
        
        // This Status only confirms initialization; the result of the fight arrives next as one
        // more object, the zipped history from mars.cu.
        stat = new Status( true);
        out.writeObject( stat );
        
		// Run the fight
		mars.run();
		
        // Send data
		out.writeObject( Zip.zipObject( mars.cu.history) );
		
        return new SerMenu( parent);
	}
	
}

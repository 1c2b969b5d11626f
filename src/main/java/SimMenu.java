/*
 * Sets up and runs a simulation interactively over telnet. It prompts for the warrior count, each
 * warrior as username.warriorname, the spacing, the arena size and whether to place warriors
 * randomly, and repeats each prompt until the input is accepted. Warriors are read from
 * data/<user>/<name>.red as a serialized String and parsed into a Mars, which is initialized with
 * the chosen size and positions and then run while the time is measured. The finished Mars is
 * handed to a SimReviewMenu; end of input at any prompt returns null.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Let's the user choose, which warriors should battle Against each other.
 */
public class SimMenu extends TelnetDialog
{
	/**
	 * Creates a telnet simulation chooser
	 * @param automat Parent automat
	 */
	public SimMenu( DialogAutomat automat)
	{
		super( automat);
	}
	
	@Override
	public Dialog exec() throws IOException
	{
		String sep = File.separator;
		
		// Ask for count
		Integer players = null;
		
		// Define username pattern
		Pattern warriorPattern = Pattern.compile( "([A-Za-z0-9]+)\\.([A-Za-z0-9\\. ]+)", Pattern.DOTALL);
		Matcher m;

		out.println( "+ How many Warriors do you want? [2-"+ Mars.MAX_WARRIORS +"]");
		while( players == null )
		{
			// Input
			out.print( ">");
			out.flush();
			
			// Read
			try
			{
				String input = in.readLine();
				if( input == null )
					return null;
				players = Integer.valueOf( input.trim());
			} catch( NumberFormatException e)
			{
				out.println( "- This is not a number.");
				continue;
			}
			
			
			// Accepted counts are 2 through Mars.MAX_WARRIORS; setting players back to null
			// repeats the prompt.
			if( players > Mars.MAX_WARRIORS )
			{
				out.println( "- More than "+ Mars.MAX_WARRIORS +" Players are not allowed.");
				players = null;
			}
			else if( players < 2 )
			{
				out.println( "- Less than 1 Player is not allowed.");
				players = null;
			}
		}
		
		Vector<Warrior> warriors = new Vector<Warrior>();
		
		// Read warriors
		for( int i=0; i < players; i++)
		{
			Warrior parsedWarrior  = null;
			out.println( "+ Please enter the name of Warrior "+ (i+1) +" (username.warriorname)");
			// Every failed check continues this inner loop, so the same warrior number is asked
			// for again until one loads and parses.
			while( parsedWarrior == null )
			{
				// Input
				out.print( ">");
				out.flush();
				
				// Read
				String warrior = in.readLine();
				if( warrior == null )
					return null;
				warrior = warrior.trim();
				
				// Check warrior name
				m = warriorPattern.matcher( warrior );
				
				if( !m.find( 0) )
				{
					out.println( "- Illegal warriorname format.");
					continue;
				}
				
				// Check warrior existence
				File w = new File( "data"+ sep + m.group( 1) + sep + m.group( 2) +".red");
				
				if( !w.exists() )
				{
					out.println( "- This warrior does not exist");
					continue;
				}
				
				// Read
				String content = "";
				try( FileInputStream fin = new FileInputStream(w))
				{
					ObjectInputStream ois = new ObjectInputStream( fin);

					content = (String) ois.readObject();
					ois.close();
					
				} catch( ClassNotFoundException e)
				{
					out.println( "- File not readable");
					continue;
					
				} catch( IOException e)
				{
					out.println( "- File not readable");
					continue;
				}
				
				
				// Parse
				Parser parser = new Parser( content);
				try
				{
					parsedWarrior = parser.parse();
				} catch( ParserError e )
				{
					out.println( "- Error: Could not parse Warrior");
					continue;
				}
				// IDs follow the entry order starting at 0, and userName is the owner part, which
				// is reused in the position prompts.
				parsedWarrior.ID = i;
				parsedWarrior.userName = m.group( 1);
				
			}
			
			warriors.add( parsedWarrior);
		}
		
		// Start new simulation
		Mars mars = new Mars( warriors);
		
		// Read space between warriors
		out.println( "+ How much space should be at least between the warriors? [std.: "+ Mars.SIZE_BETWEEN +"]");
		Integer between = null;
		while( between == null )
		{
			out.print( ">");
			out.flush();
			String input = in.readLine();
			if( input == null )
				return null;
			input = input.trim();
			
			// An empty line keeps the current Mars.SIZE_BETWEEN, the default shown in the prompt.
			if( !input.equals( "") )
			{
				try
				{
					between = Integer.valueOf( input);
				} catch( NumberFormatException e)
				{
					out.println( "- This is not a number.");
					continue;
				}
				if( between < 0 )
				{
					out.println( "- Less than 0 is not allowed.");
					between = null;
				}
			} else
			{
				between = Mars.SIZE_BETWEEN;
				break;
			}
		}
		
		// Set space between
		Mars.SIZE_BETWEEN = between;
		
		// Calculate minimum
		int minArenaSize = warriors.size() * ( 2* Mars.SIZE_BETWEEN );
		
		// Each warrior needs its code length plus twice the spacing. For example, two warriors of
		// 5 and 7 instructions with spacing 100 need 2*200 + 12 = 412 cells, and only this lower
		// bound is checked for the arena size.
		for( Warrior w : warriors )
			minArenaSize += w.code.size();
		
		// Read arenasize
		out.println( "+ How big should the Arena be? ["+ minArenaSize +"-inf]");
		Integer arenasize = null;
		while( arenasize == null )
		{
			out.print( ">");
			out.flush();
			
			// Read
			try
			{
				String input = in.readLine();
				if( input == null )
					return null;
				arenasize = Integer.valueOf( input.trim());
			} catch( NumberFormatException e)
			{
				out.println( "- This is not a number.");
				continue;
			}
			
			// Check arenasize
			if( arenasize < minArenaSize )
			{
				out.println( "- Arenasize smaler than "+ minArenaSize +" is against the gamerules");
				arenasize = null;
			}
		}
		
		// Set positions
		String selection = null;
		out.println( "+ Should the warriors be random positioned? [yes/no]");
		while( selection == null )
		{
			out.print( ">");
			out.flush();
			
			selection = in.readLine();
			if( selection == null )
				return null;
			selection = selection.trim().toLowerCase();
			
			if( !selection.equals( "yes") && !selection.equals( "y") &&
				!selection.equals( "no") && !selection.equals( "n") )
			{
				selection = null;
			}
			
		}
		
		// Set custom warrior position
		int []position = new int[0];
		// Answering no fills one position per warrior in list order; answering yes passes the
		// empty array to initialize.
		if( selection.equals( "no") || selection.equals( "n") )
		{
			position = new int[players];
			int index = 0;
			for( Warrior w : warriors )
			{
				// Read position
				out.println( "+ Please enter position for Warrior "+ w.userName +"."+ w.warriorName +" [0-"+ (arenasize-1) +"]");
				Integer pos = null;
				while( pos == null )
				{
					out.print( ">");
					out.flush();
					
					// Read
					try
					{
						String input = in.readLine();
						if( input == null )
							return null;
						pos = Integer.valueOf( input.trim());
					} catch( NumberFormatException e)
					{
						out.println( "- This is not a number.");
						continue;
					}
					
					// Positions must lie from 0 to arenasize-1.
					if( pos >= arenasize || pos < 0 )
					{
						out.println( "- This is not within the arena");
						pos = null;
					}
				}
				
				position[index++] = pos;
			}
			
		}
		

		out.print( "+ Mars gets initialized ... ");
		out.flush();
		
		// Initialize vm
		try
		{
			mars.initialize( arenasize, position);
		} catch( Mars.ArenaSizeTooSmallException e )
		{
			// should never happen
			out.println( "- Error: Arenasize too small (this should not happen!) - restarting");
			// Either initialization error restarts the whole dialog with a new SimMenu, so every
			// input given so far is lost.
			return new SimMenu( parent);
		} catch( Mars.WarriorCountException e )
		{
			// should never happen
			out.println( "- Error: Too much or too less Warriors  (this should not happen!) - restarting");
			return new SimMenu( parent);
		}
		out.println( "done");
		long time = System.currentTimeMillis();
		out.print( "+ Please wait - fight in progress ... ");
		out.flush();
		
		// Run the fight
		mars.run();
	
		// The elapsed milliseconds are shown in seconds with two decimals, so 1234 ms is printed
		// as 1.234 rounded to two places.
		long endTime = System.currentTimeMillis() - time;
		
		out.println( "finished");
		out.println( "+ Simulation of "+ mars.cycles +" cycles took "+ String.format("%.2f", (endTime / 1000.0)) +" seconds");
		
		// Show gui
        return new SimReviewMenu( parent, mars, true);
    }
}

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.Vector;

/**
 * Server-Thread
 */
class Server extends Thread
{

	// Network
	private int port;
	public Vector<ClientThread> connectionList;
	private ServerSocket serverSocket;
	
	// Statistics            
	public StatisticsComputer statisticsComputer = null;

	// State
	private boolean softOff = false;
        
    // Version-String
	private static final String version = "1.1"; 

	/**
	 * Starts the server thread with main parameters
	 * @param port Port for listening
	 * @param statisticsComputer Statistics singleton instance 
	 */
	Server( int port, StatisticsComputer statisticsComputer)
	{
		this.port = port;
            
		this.statisticsComputer = statisticsComputer;
		this.start();
	}

	/**
	 * run implementation of thread
	 */
	public void run()
	{
		// Display Info on startup
		System.out.println( "CoreWars Server " + version + " (Team 11)");

		Socket sock = null;

		// list of all clients
		connectionList = new Vector<ClientThread>();

		// Create Serversocket
		try
		{
			serverSocket = new ServerSocket( port );
			serverSocket.setSoTimeout( 1000 );
			System.out.println( "Server is running." );

			// Loop and wait for new connections
			while( ! serverSocket.isClosed() && !statisticsComputer.isReadyToSleep )
			{
				try
				{
					// Blocks until a new client connects/ a time-out occurs
					if( (sock = serverSocket.accept()) != null )
					{
						// Add user to vector
						connectionList.add( new ClientThread( sock, this) );

						// Info
						System.out.println( String.format("%1$td.%1$tm.%1$tY %1$tH:%1$tM:%1$tS", new Date() ) + " New Client: " + sock.getInetAddress().getHostAddress() );

						// Reset Socket
						sock = null;
					}
				} catch( SocketTimeoutException ea) {}
			} 
		} 
		catch( BindException ex )
		{
			// Error and abort on port used
			System.out.println( "Port " + port + " already in use. Exiting." );
			statisticsComputer.goToSleep();
		} 
		catch( IOException e )
		{
			// Error
			System.out.println( "Error: " + e );
		  	// Abort everything
		  	statisticsComputer.softQuit();
		} 
		finally
		{
		  	// Close Socket
		  	try{ serverSocket.close(); } catch( Exception closeError ){}
		  		
		  	if( ! softOff )
		  	{
		  		// End everything                         
		  		System.out.println( "Good Night." );
		  	}
		}
	}
}

/*
 * Stops the server gracefully: it asks the statistics computer to sleep and polls every 200 ms
 * until it is ready. It then says goodbye, closes the socket and returns null.
 */
import java.io.IOException;

public class SoftQuitDialog extends TelnetDialog
{

public SoftQuitDialog(DialogAutomat parent)
{
	super(parent);
}

public Dialog exec() throws IOException
{
	out.println("+ shutting down...");

	parent.statisticsComputer.goToSleep();
	while (parent.statisticsComputer.isReadyToSleep == false)
		try { Thread.sleep(200);} catch (InterruptedException ie) { };

	out.println("+ Good Night.");
	try { parent.socket.close(); } catch (IOException ioe) { };
	return null;
}
}

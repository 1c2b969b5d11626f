/*
 * Runs one client session as a state machine of Dialog objects. Starting from LoginDialog, run
 * executes the current dialog and continues with the one it returns until a dialog returns null,
 * then closes the socket. Dialogs reach the socket streams, the logged-in username and the shared
 * StatisticsComputer through this object. main listens on port 2000, accepts a single connection
 * and serves it.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 
 * DialogAutomat-Klasse<br/><br/>
 * 
 * Organisiert den Netzwerkverkehr zwischen Server und Client.
 * 
 */
class DialogAutomat {

	private Dialog returnedObject = null;
	public OutputStream out = null;
	public InputStream in = null;
	public Socket socket = null;

	public StatisticsComputer statisticsComputer = null;
	public String username = null;

	public DialogAutomat(Socket socket, StatisticsComputer statistics) throws IOException {
		this.in = socket.getInputStream();
		this.out = socket.getOutputStream();
		this.statisticsComputer = statistics;
		this.returnedObject = new LoginDialog(this);
		this.socket = socket;
	}

	public void run() throws IOException {

		do {
			// Each exec blocks on client input; a null return, such as after a closed connection,
			// ends the loop.
			returnedObject = returnedObject.exec();

		} while (returnedObject != null);

		try {
			if (socket.isConnected()) {
				socket.close();
			}
		} catch (IOException e) {
			System.out.println(e);
		}
	}

	public static void main(String[] args) {
		Socket socket = null;

		try {
			socket = (new ServerSocket(2000)).accept();
			StatisticsComputer sc = new StatisticsComputer();
			new DialogAutomat(socket, sc).run();

		} catch (Exception e) {
			System.out.println(e);
		}
	}
}

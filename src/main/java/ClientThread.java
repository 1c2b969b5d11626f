import java.io.IOException;
import java.net.Socket;

/**
 * Runs the dialogs of one telnet connection and leaves the server's list when it ends.
 */
class ClientThread extends Thread {

	private Socket socket;
	private Server server;

	ClientThread(Socket socket, Server server) {
		this.socket = socket;
		this.server = server;
		this.start();
	}

	public void run() {
		try {
			new DialogAutomat(socket, server.statisticsComputer).run();
		} catch (Exception e) {
			// the connection broke or was closed: a closed one gives null lines
		}
		try {
			socket.close();
		} catch (IOException e) {
		}
		server.connectionList.remove(this);
	}
}

/*
 * Starts the server. The port comes from the first argument, falling back to 1111 when it is
 * missing or not a number. data and data/root are created if absent, and on first start the root
 * password is read from stdin and written to data/root/password.txt. Only after that is the
 * statistics computer started and the server built with it; an exception while creating the
 * directories or password file exits with status 1.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

class Main
{
	public static final int PORT_DEFAULT = 1111;

	public static void main(String args[])
	{
		StatisticsComputer statisticsComputer = new StatisticsComputer();

		int port = PORT_DEFAULT;

		if (args.length > 0) {
			try {
				port = Integer.parseInt(args[0]);
			} catch (NumberFormatException e) {
				//use default port
			}
		}

		//create data
		File myDataDir = new File("data");

		if (!myDataDir.exists())
		{
			try
			{
				myDataDir.mkdir();
			}
			catch (Exception e) {
				System.out.println("Critical: could not create data directory");
				System.exit(1);
			}
		}



		File myUserDir = new File("data" + File.separator + "root");
		File pwFile = new File(myUserDir.toString() + File.separator + "password.txt");
		if (!myUserDir.exists()) {
			try {
				myUserDir.mkdir();
				System.out.println("Created root dir!");
			}
			catch (Exception e) {
				System.err.println("Could not create default root pass" + e);
				System.exit(1);
			}
		}


		if (!pwFile.exists())
		{
			System.out.println("This is the first time you start your Server");
			System.out.print("Please enter the rootpassword:");
			System.out.flush();

			BufferedReader in = new BufferedReader (new InputStreamReader(System.in));

			String passwd = "none";

			try {
				// End of input is thrown as an IOException, so it is handled like a read error and
				// the password becomes "none".
				if ((passwd = in.readLine()) == null)
					throw new IOException("end of input");
			} catch (IOException e) {
				passwd = "none";
				System.out.println("Could not read from stdin - setting \"none\" as password");
			}

			try {
				PrintWriter pwOut = new PrintWriter (new FileOutputStream(pwFile));
				// println adds a line break after the password; the login code trims the file
				// content before comparing.
				pwOut.println(passwd);
				pwOut.close();
			} catch (IOException e) {
				System.out.println("Critical: Could not create rootpassword");
				System.exit(1);
			}
		}

		statisticsComputer.start();

		new Server(port, statisticsComputer);
	}
}

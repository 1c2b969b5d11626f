/*
 * Reads one command from the telnet client, lower-cased and trimmed, and returns the Dialog that
 * handles it. It returns null for exit or quit, or a closed connection, instead of a next dialog,
 * and for any other unknown input it prints a message and returns a fresh RootMenu.
 */
import java.io.IOException;

/**
 * This class represents the clients main menu.
 */
public class RootMenu extends TelnetDialog {

    public RootMenu(DialogAutomat fsm) {
        super(fsm);
    }

    @Override
    public Dialog exec() throws IOException {

        out.println("+ You can use [add, (del | rm), (list | ls), (exit | quit), softquit, user]");
        out.print(">");
        out.flush();
        String line = in.readLine();
        if (line == null)
            return null;
        line = line.toLowerCase().trim();

        if (line.equals("adduser") | line.equals("add")) {
            return new AddUserDialog(parent);
        }
        if (line.equals("user")) {
            return new LoginDialog(parent);
        }
        // Several commands have aliases, each compared with the whole line; e.g. "rm", "del" and
        // "deluser" all open DelUserDialog.
        if (line.equals("deluser") | line.equals("rm") | line.equals("del")) {
            return new DelUserDialog(parent);
        }
        if (line.equals("listuser") | line.equals("list") | line.equals("ls")) {
            return new ListUserDialog(parent);
        }
        if (line.equals("softquit")) {
            return new SoftQuitDialog(parent);
        }
        if (line.equals("exit") | line.equals("quit")) {
            return null;
        } else {
            out.println("- Unrecognized command: " + line);
            return new RootMenu(parent);
        }
    }

}

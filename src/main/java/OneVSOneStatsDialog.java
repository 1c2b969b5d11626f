/*
 * Runs one step of the telnet statistics menu and shows the recorded result of one warrior against
 * another. It asks for two names in the form user.warrior and loads each warrior's source from its
 * serialized file under data/<user>/<warrior>.red. It parses both sources with Parser to obtain
 * each Warrior's hashCode. The two user names, the two warrior names and the two hashes form the
 * key for parent.statisticsComputer.stats.getVs, and the SingleFight found there is printed. Every
 * path, on success or failure, hands control back to a new StatsMenu.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Query statistics from 1vs1 fight
 */
public class OneVSOneStatsDialog extends TelnetDialog {

    public OneVSOneStatsDialog(DialogAutomat fsm) {
        super(fsm);
    }

    @Override
    public Dialog exec() throws IOException {
        ObjectInputStream ois;
        String w1Code = null;
        String w2Code = null;

        // find() is used rather than matches(), so the pattern only has to occur somewhere in the
        // input; for "bob.My Imp", group 1 is "bob" and group 2 is "My Imp", because the second
        // group also allows spaces.
        Pattern warriorPattern = Pattern.compile("([A-Za-z0-9]+)\\.([A-Za-z0-9 ]+)", Pattern.DOTALL);

        // select warrior 1
        out.println("+ Which warrior? (username.warriorname)");
        out.print(">");
        out.flush();
        String w1 = in.readLine();
        if (w1 == null)
            return null;

        // select warrior 2
        out.println("+ vs which warrior? (username.warriorname)");
        out.print(">");
        out.flush();
        String w2 = in.readLine();
        if (w2 == null)
            return null;

        Matcher matcher1 = warriorPattern.matcher(w1);
        Matcher matcher2 = warriorPattern.matcher(w2);
        // Both inputs must match before any file is touched; if either fails, only the error line
        // is printed and execution falls through to the final StatsMenu.
        if (matcher1.find() && matcher2.find()) {
            // extract user and warrior names
            String w1user = matcher1.group(1);
            String w1name = matcher1.group(2);
            String w2user = matcher2.group(1);
            String w2name = matcher2.group(2);

            String sep = File.separator;
            File file1 = new File("data" + sep + w1user + sep + w1name + ".red");
            File file2 = new File("data" + sep + w2user + sep + w2name + ".red");

            if (file1.exists() && file2.exists()) {
                // read warrior 1 code
                try (FileInputStream fin = new FileInputStream(file1)) {
                    // The file holds one serialized String, the raw source as SerAdd writes it, so
                    // it is read back with readObject and cast.
                    ois = new ObjectInputStream(fin);
                    w1Code = (String) ois.readObject();
                    ois.close();
                } catch (ClassNotFoundException ex) {
                    out.println("- File not readable");
                    return new StatsMenu(parent);
                } catch (IOException ex) {
                    out.println("- File not readable");
                    return new StatsMenu(parent);
                }
                // read warrior 2 code
                try (FileInputStream fin = new FileInputStream(file2)) {
                    ois = new ObjectInputStream(fin);
                    w2Code = (String) ois.readObject();
                    ois.close();
                } catch (ClassNotFoundException ex) {
                    out.println("- File not readable");
                    return new StatsMenu(parent);
                } catch (IOException ex) {
                    out.println("- File not readable");
                    return new StatsMenu(parent);
                }
                // parse both warriors
                Parser p1 = new Parser(w1Code);
                Parser p2 = new Parser(w2Code);
                Warrior warrior1;
                Warrior warrior2;

                // Parsing here serves to compute each Warrior's hashCode, which is part of the
                // lookup key; a parse error in either warrior aborts the query.
                try {
                    warrior1 = p1.parse();
                    warrior2 = p2.parse();
                } catch (ParserError ex) {
                    out.println("- Cannot parse the Warrior: " + ex.toString());
                    return new StatsMenu(parent);
                }
                // userName is filled from the typed user part, and the warrior names passed to
                // getVs are also the typed ones rather than any name found in the source comments.
                warrior1.userName = matcher1.group(1);
                warrior2.userName = matcher2.group(1);
                SingleFight stats = parent.statisticsComputer.stats.getVs(warrior1.userName, w1name, warrior1.hashCode, warrior2.userName, w2name, warrior2.hashCode);
                // getVs returns null when it holds no fight for this exact combination of users,
                // names and hashes.
                if (stats == null) {
                    out.println("- No stats for the warriors.");
                    return new StatsMenu(parent);
                }
                out.println("+ Reading stats ...");
                out.println("+ " + stats.toString());
            } else {
                out.println("- Warrior not exist.");
                return new StatsMenu(parent);
            }
        } else {
            out.println("- Illegal warriorname.");
        }
        return new StatsMenu(parent);

    }
}

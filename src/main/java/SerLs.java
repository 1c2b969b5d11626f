/*
 * Lists every stored warrior as "user@warrior" by scanning each subdirectory of data for files
 * ending in .red and stripping that extension. It sends the Vector compressed with Zip.zipObject.
 * A missing or empty data directory yields an empty list rather than an error, so every call
 * writes exactly one object.
 */
import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * This class represents serialized ls-warrior method.
 */
public class SerLs extends SerializedDialog {

    public SerLs(DialogAutomat fsm) throws IOException {
        super(fsm);
    }

    @Override
    public Dialog exec() throws IOException {
        String separator = "@"; // separates user name and warrior name
        String sep = File.separator;

        Vector<String> list = new Vector<String>();
        File dataDir = new File("data");
        String[] subDirs;

        // are there any warriors?
        if (!dataDir.exists()) {
            out.writeObject(Zip.zipObject(list));
            return new SerMenu(parent);
        }

        // okay, some warriors exist
        subDirs = dataDir.list();
        if (subDirs.length == 0) {
            out.writeObject(Zip.zipObject(list));
            return new SerMenu(parent);
        }

        // yes, warriors at all
        for (String user : subDirs) {
            File f = new File("data" + sep + user);
            // Plain files directly inside data are skipped; only directories are treated as users.
            if (f.exists() && f.isDirectory()) {
                String[] files = f.list();
                for (String fileName : files) {
                    if (fileName.endsWith(".red")) {
                        // lastIndexOf cuts at the final dot, so "Imp.red" gives "Imp".
                        String warriorName = fileName.substring(0, fileName.lastIndexOf("."));
                        list.add(user + separator + warriorName);
                    }
                }
            }
        }
        out.writeObject(Zip.zipObject(list));
        return new SerMenu(parent);
    }
}

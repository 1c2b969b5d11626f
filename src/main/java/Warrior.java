/*
 * Holds one warrior's parsed code, start offset and result fields, and computes a hex CRC32
 * fingerprint of the code when it is built. getWarriorDescription loads a user's stored source
 * from the data folder and parses it into a Warrior. It wraps the names and fingerprint in a
 * WarriorDescription and returns null on any failure.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.CRC32;

class Warrior {

	public int ID;

	public String warriorName;

	public String userName = "";

	public String fileName = "n/a";

	public String author;
	
	public IntQueue queue;

	public Vector<Instruction> code;

	public int codeStartsAt = 0;

	public String hashCode = "";

	public boolean resultDraw = true;

	public Warrior resultKilledBy = null;

	public int resultCyclesToDeath = Mars.MAX_RUN;

	@Override
	public String toString() {
		return warriorName + "\t(id: " + ID + ")";
	}

	public Warrior(int ID, String warriorName, String author, Vector<Instruction> code,
			int codeStartsAt) {
		this.ID = ID;
		this.warriorName = warriorName;
		this.author = author;
		this.code = code;
		this.codeStartsAt = codeStartsAt;
		this.queue = new IntQueue();
		calcHash();
	}

	/**
	 * The text is each instruction's toString plus a newline, then " END " and the start offset,
	 * so the same code with a different start gets a different hash; the CRC is written in base 16
	 * without leading zeros.
	 */
	private void calcHash() {
		String warriorSource = "";
		Iterator<Instruction> i = code.iterator();
		CRC32 crc = new CRC32();
		while (i.hasNext()) {
			Instruction l = i.next();
			warriorSource = warriorSource + l.toString() + "\n";
		}
		warriorSource += " END " + codeStartsAt;
		crc.update(warriorSource.getBytes());
		hashCode = Long.toString(crc.getValue(), 16);
	}
	
	public static WarriorDescription getWarriorDescription(String userName, String warriorName) {
		WarriorDescription ret = null;
		String filesep = File.separator;
		ObjectInputStream is = null;
		try {
			File infile = new File("data" + filesep
					+ userName + filesep + warriorName + ".red");
			if (!isInsideDataDir(infile)) {
				return null;
			}
			is = new ObjectInputStream(new FileInputStream(infile));
			String s = (String)is.readObject();
			is.close();
			Parser parser = new Parser(s);
			Warrior warrior = parser.parse();
			
			ret = new WarriorDescription(userName, warriorName, warrior.hashCode);
		} catch (Exception e) {
			System.out.println("In getWarriorDescription: " + e.toString());
		}
		finally {
			try {
				if (is != null) is.close();
			}
			catch (IOException e) {}
		}
		return ret;
		
	}
	
	public String getName() {
		return userName + "." + warriorName;
	}

	private static boolean isInsideDataDir(File file) throws IOException {
		String base = new File("data").getCanonicalPath();
		// Unlike the check in ViewDialog, this accepts only paths strictly below data, not the
		// data folder itself.
		return file.getCanonicalPath().startsWith(base + File.separator);
	}

}

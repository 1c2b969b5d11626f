/*
 * Keeps head-to-head fight records between pairs of user/warrior entries, plus a list of
 * registered warriors. Both are stored with Java serialization in two files. Each pairing is
 * stored once, in whichever direction it was first recorded. Lookups and updates match both
 * directions; when the match is reversed, they swap the parties or call the reverse counters. The
 * constructor loads both files, and save writes both back.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

class Statistics implements Serializable {

// all recorded single fights
public Vector<SingleFight> singleFights = null;   

// all registered warriors
public Vector<WarriorDescription> allWarriors = null;

private String fileName = null;

public Statistics(String fileName) {
	this.fileName = fileName;
	// Missing or unreadable files give empty lists, so the collections start out non-null.
	this.singleFights = loadSingleFights();
	this.allWarriors = loadAvailableWarriors();
}
public Statistics() {
	this("data" + File.separator + ".statistics.save");
}

public Vector<SingleFight> getAll() {
	if (singleFights != null)
		return singleFights;
	else
		return new Vector<SingleFight>();
}

/**
 * Returns copies, so callers cannot change stored records. Reversed records are rebuilt with the
 * named warrior first and wins and losses swapped, so the caller always sees the results from that
 * warrior's side.
 */
public Vector<SingleFight> getOne(String userName, String warriorName, String userHashCode) {
	Vector<SingleFight> results = new Vector<SingleFight>();

	Iterator<SingleFight> iter = singleFights.iterator();
	while (iter.hasNext())	{

		SingleFight sf = iter.next();
		if (sf.userName.equals(userName) && sf.warriorName.equals(warriorName)) {
			results.add(new SingleFight(sf));
		} else if (sf.againstUserName.equals(userName) && sf.againstWarriorName.equals(warriorName)) {
			results.add(new SingleFight(sf.againstUserName, sf.againstWarriorName, sf.againstHashCode, sf.userName, sf.warriorName, sf.hashCode, sf.losses, sf.wins, sf.draws, sf.reverseCyclesToDeath, sf.cyclesToDeath));
		}
	} 

	if (singleFights != null)
		return results;
	else
		return new Vector<SingleFight>();
}

/**
 * Returns only the first matching record, as a copy, or null if the two have never met. In the
 * reverse case, the caller's own hash codes are put into the result.
 */
public SingleFight getVs(String userName, String warriorName, String userHashCode, String versusUserName, String versusWarriorName, String versusHashCode) {
	Iterator<SingleFight> iter = singleFights.iterator();
	while (iter.hasNext())	{
		SingleFight sf = iter.next();
		if (sf.userName.equals(userName) && sf.againstUserName.equals(versusUserName) && sf.warriorName.equals(warriorName)  && sf.againstWarriorName.equals(versusWarriorName)) {
			return new SingleFight(sf);
		} else if (sf.userName.equals(versusUserName) && sf.againstUserName.equals(userName) && sf.warriorName.equals(versusWarriorName) && sf.againstWarriorName.equals(warriorName)) {
			return new SingleFight(userName, warriorName, userHashCode, versusUserName, versusWarriorName, versusHashCode, sf.losses, sf.wins, sf.draws, sf.reverseCyclesToDeath, sf.cyclesToDeath);
		}
	} 
	return null;
}

/**
 * The scan does not stop at the first match, so every stored record for the pair is updated. If
 * none exists, a new record is added in the caller's direction with one win, and Mars.MAX_RUN
 * fills the cycle field this result does not set.
 */
public void addWin(String userName, String warriorName, String userHashCode, String versusUserName, String versusWarriorName, String versusHashCode, int cyclesToDeath) {
	boolean found = false;
	Iterator<SingleFight> iter = singleFights.iterator();
	while (iter.hasNext()) {
		SingleFight sf = iter.next();
		if (sf.userName.equals(userName) && sf.againstUserName.equals(versusUserName) && sf.warriorName.equals(warriorName)  && sf.againstWarriorName.equals(versusWarriorName)) {
			sf.addWin(cyclesToDeath);
			found = true;
		} else if (sf.userName.equals(versusUserName) && sf.againstUserName.equals(userName) && sf.warriorName.equals(versusWarriorName) && sf.againstWarriorName.equals(warriorName)) {
			sf.addReverseWin(cyclesToDeath);
			found = true;
		}
	} 
	if (!found) {
		singleFights.add(new SingleFight(userName, warriorName, userHashCode, versusUserName, versusWarriorName, versusHashCode, 1, 0, 0, Mars.MAX_RUN, cyclesToDeath));
	}
}

/**
 * Works like addWin, but counts a draw; a new record gets Mars.MAX_RUN in both cycle fields.
 */
public void addDraw(String userName, String warriorName, String userHashCode, String versusUserName, String versusWarriorName, String versusHashCode) {
	boolean found = false;
	Iterator<SingleFight> iter = singleFights.iterator();
	while (iter.hasNext()) {
		SingleFight sf = iter.next();
		if (sf.userName.equals(userName) && sf.againstUserName.equals(versusUserName) && sf.warriorName.equals(warriorName)  && sf.againstWarriorName.equals(versusWarriorName)) {
			sf.addDraw();
			found = true;
		} else if (sf.userName.equals(versusUserName) && sf.againstUserName.equals(userName) && sf.warriorName.equals(versusWarriorName) && sf.againstWarriorName.equals(warriorName)) {
			sf.addReverseDraw();
			found = true;
		}
	} 
	if (!found) {
		singleFights.add(new SingleFight(userName, warriorName, userHashCode, versusUserName, versusWarriorName, versusHashCode, 0, 0, 1, Mars.MAX_RUN, Mars.MAX_RUN));
	}
}

/**
 * Works like addWin, but a new record starts with one loss and stores cyclesToDeath in the other
 * cycle field.
 */
public void addLoss(String userName, String warriorName, String userHashCode, String versusUserName, String versusWarriorName, String versusHashCode, int cyclesToDeath) {
	boolean found = false;
	Iterator<SingleFight> iter = singleFights.iterator();
	while (iter.hasNext()) {
		SingleFight sf = iter.next();
		if (sf.userName.equals(userName) && sf.againstUserName.equals(versusUserName) && sf.warriorName.equals(warriorName)  && sf.againstWarriorName.equals(versusWarriorName)) {
			sf.addLoss(cyclesToDeath);
			found = true;
		} else if (sf.userName.equals(versusUserName) && sf.againstUserName.equals(userName) && sf.warriorName.equals(versusWarriorName) && sf.againstWarriorName.equals(warriorName)) {
			sf.addReverseLoss(cyclesToDeath);
			found = true;
		}
	} 
	if (!found) {
		singleFights.add(new SingleFight(userName, warriorName, userHashCode, versusUserName, versusWarriorName, versusHashCode, 0, 1, 0, cyclesToDeath, Mars.MAX_RUN));
	}
}

@SuppressWarnings("unchecked")
private Vector<WarriorDescription> loadAvailableWarriors() {
	Vector<WarriorDescription> result = new Vector<WarriorDescription>();

	File file = new File("data" + File.separator + ".warriors.save");
	if (!file.exists() || file.isDirectory())
		return result;

	try (FileInputStream fis = new FileInputStream("data" + File.separator + ".warriors.save")) {
		ObjectInputStream ois = new ObjectInputStream(fis);
		result = (Vector<WarriorDescription>) ois.readObject();
		ois.close();
	} catch (ClassNotFoundException e) {
		System.err.println(e.toString());
	} catch (IOException e) {
		System.err.println(e.toString());
	}
	return result;
}

@SuppressWarnings("unchecked")
private Vector<SingleFight> loadSingleFights() {
	Vector<SingleFight> result = new Vector<SingleFight>();

	File file = new File(fileName);
	if (!file.exists() || file.isDirectory())
		return result;

	try (FileInputStream fis = new FileInputStream(fileName)) {
		ObjectInputStream ois = new ObjectInputStream(fis);
		result = (Vector<SingleFight>) ois.readObject();
		ois.close();
	} catch (ClassNotFoundException e) {
		result = new Vector<SingleFight>();
		System.err.println(e.toString());
	} catch (IOException e) {
		result = new Vector<SingleFight>();
		System.err.println(e.toString());
	}
	return result;
}

/**
 * Each file is written in its own try block, so a failure on one still lets the other be saved.
 * Errors are printed but not thrown.
 */
public void save() {
		try (FileOutputStream fos = new FileOutputStream(fileName)) {
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(singleFights);
			oos.close();
		} catch (IOException e) {
			System.err.println(e.toString());
		}
		try (FileOutputStream fos = new FileOutputStream("data" + File.separator + ".warriors.save")) {
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(allWarriors);
			oos.close();
		} catch (IOException e) {
			System.err.println(e.toString());
		}
}
}

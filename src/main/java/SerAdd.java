/*
 * Handles one warrior upload on the serialized client channel. It reads source lines up to a lone
 * ".", parses them to validate the code and take the name from a name comment, and stores the raw
 * source as a serialized String in data/<user>/<name>.red. It then queues an "add" task for
 * statistics. Each outcome is reported by writing one Status object, and control returns to
 * SerMenu.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * This class represents serialized add-warrior method.
 */
public class SerAdd extends SerializedDialog {

	private String code = "";
	private Warrior w = null;
	public SerAdd(DialogAutomat fsm) throws IOException {
		super(fsm);

	}

	@Override
	public Dialog exec() throws IOException {
		String line;
		
		// A stream that ends before the "." line returns null instead of a next dialog.
		if((line = in.readLine()) == null)
			return null;
		
		// read the code until a line containing only "."
		while (!line.trim().equals(".")){
			// Lines are rejoined with the platform separator; where it is "\r\n", parsing still
			// works because clean strips carriage returns.
			code += line+System.getProperty("line.separator");

			line = in.readLine();
			if (line == null)
				return null;
		}

		// parse warrior
		try{
		w = new Parser(code).parse();
		} catch(ParserError e){

		Status status = new Status(false, "Could not parse the warrior.", e);
		out.writeObject(status);
		return new SerMenu(parent);

		}
		
		String wName = w.warriorName;
		if(wName == null){
		
			Status status = new Status(false, "No name was given for this warrior.");
			out.writeObject(status);
			return new SerMenu(parent);
	
		} else if(!wName.matches("[A-Za-z][A-Za-z0-9]*")){
		
			Status status = new Status(false, "Syntax error in warrior name. Allowed: A-Za-z0-9");
			out.writeObject(status);
			return new SerMenu(parent);
	
		}
		// try to save the warrior
		String sep = File.separator;
		try{
		File warriorFile = new File("data"
				+ sep  + parent.username + sep
				+ wName + ".red");
		if(!warriorFile.exists())
			warriorFile.createNewFile();
		// append is false, so an existing file with the same name is overwritten with the new
		// source.
		FileOutputStream fos = new FileOutputStream(warriorFile, false);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		oos.writeObject(code);
		oos.flush();
		oos.close();
		} catch(IOException e){

		Status status = new Status(false, "Could not save the warrior. Error: "+e.toString());
		out.writeObject(status);
		return new SerMenu(parent);
		
		}
		
		// add warrior to the stats queue
		parent.statisticsComputer.queue.push(new BatchQueueTask("add", parent.username, wName, w.hashCode));


		// sucessfully added the new warrior
		Status status = new Status(true, null);
		out.writeObject(status);
		return new SerMenu(parent);
	}
}

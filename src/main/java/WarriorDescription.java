/*
 * A serializable holder that pairs a user name and a warrior name with the warrior's code hash
 * string.
 */
import java.io.Serializable;

public class WarriorDescription implements Serializable {

	public String userName;
	public String warriorName;
	public String hashCode;
	
	public WarriorDescription(String userName, String warriorName, String hashCode) {
		this.userName = userName;
		this.warriorName = warriorName;
		this.hashCode = hashCode;
	}
	
}

/*
 * Serializable record of one job for the statistics computer. It holds an order such as "add" or
 * "del", the user, the warrior name and the warrior's hash code, and toString prints it as
 * order(user, warrior, hash).
 */
import java.io.Serializable;

/**
 * 
 * BatchQueueTask-Klasse<br/><br/>
 * 
 * Objekte dieser Klasse fassen Informationen zu einem Task zusammen.
 * 
 */
public class BatchQueueTask implements Serializable {

	public String order = null; // Befehl
	public String userName;
	public String warriorName;
	public String hashCode;

	public BatchQueueTask(String job, String userName, String warriorName, String hashCode) {
		this.order = job;
		this.userName = userName;
		this.warriorName = warriorName;
		this.hashCode = hashCode;
		
	}


	
	
	@Override
	public String toString() {
		
		return order + "(" + userName + ", " + warriorName + ", " + hashCode + ")";
		
	}
}

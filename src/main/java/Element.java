/*
 * Node of BatchQueue's doubly linked list; next and prev start null and are linked by push and
 * pop.
 */
import java.io.Serializable;

/**
 * 
 * Element-Klasse<br/><br/>
 * 
 * Hilfsklasse für BatchQueue
 * 
 */
class Element<T> implements Serializable {
	public Element <T> next;
	public Element <T> prev;
	public T value;

	public Element(T value) {
		this.value = value;
		this.next = null;
		this.prev = null;
	}
	
}

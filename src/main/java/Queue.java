/*
 * Implements a generic first-in first-out queue as a doubly linked chain of Element nodes. push
 * adds at the tail, pushFirst at the head, and pop removes from the head, while isEmpty tests only
 * the head reference.
 */
import java.io.Serializable;

/**
 * This class creates a queue-object. It can create and handle queues with any dataType.
 * The functionailty is simple. The Queue first in first out
 */

class Queue<T> implements Serializable {

	private Element<T> firstElement;
	private Element<T> lastElement;
	/**
	 * Holds the value that the last pop returned; clear leaves it unchanged.
	 */
	public T lastPopValue;

	Queue(T... values) {
		for (T value : values) {
			this.push(value);
		}
	}

	public boolean isEmpty() {
		return this.firstElement == null;
	}

	/**
	 * Counts by walking the chain, so it takes time proportional to the number of elements.
	 */
	public int size() {
		int i = 0;
		if (!this.isEmpty()) {
			Element<T> e = this.firstElement;
			while (e != null) {
				i++;
				e = e.next;
			}
		}
		return i;
	}

	public void push(T value) {
		Element<T> ele = new Element<T>(value);
		if (this.isEmpty()) {
			this.firstElement = ele;
			this.lastElement = ele;
		} else {
			this.lastElement.next = ele;
			ele.prev = lastElement;
			this.lastElement = ele;
		}
	}

	public void pushFirst(T value) {
		Element<T> ele = new Element<T>(value);
		if (this.isEmpty()) {
			this.firstElement = ele;
			this.lastElement = ele;
		} else {
			this.firstElement.prev = ele;
			ele.next = this.firstElement;
			this.firstElement = ele;
		}
	}

	/**
	 * Requires a non-empty queue, because with no elements ele is null and reading its value
	 * fails, so check isEmpty first; a single element clears both ends.
	 */
	public T pop() {
		Element<T> ele = this.firstElement;
		if (this.firstElement == this.lastElement) {
			this.firstElement = null;
			this.lastElement = null;
		} else {
			this.firstElement = this.firstElement.next;
			this.firstElement.prev = null;
		}
		this.lastPopValue = ele.value;
		return ele.value;
	}

	public void clear() {
		this.firstElement = null;
		this.lastElement = null;
	}

}

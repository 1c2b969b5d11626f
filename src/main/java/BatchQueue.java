/*
 * FIFO queue built as a doubly linked list of Element nodes. push appends at lastElement; pop
 * removes from firstElement and also stores the removed value in lastPopValue. Emptiness is judged
 * by firstElement alone. size walks the whole list on each call, so its cost grows with the
 * length.
 */
import java.io.Serializable;

/**
 * 
 * BatchQueue-Klasse<br/><br/>
 * 
 * Verkettete Liste von Elementen des Typs T
 */
class BatchQueue<T> implements Serializable {

	private Element<T> firstElement;
	private Element<T> lastElement;

	public T lastPopValue;

	/**
	 * Pushes the values in argument order, so the first argument is the first one popped.
	 */
	BatchQueue(T... values) {
		for (T value : values) {
			push(value);
		}

	}

	public boolean isEmpty() {
		if (this.firstElement == null) {
			return true;
		}

		return false;
	}

	public int size() {
		int index = 0;
		if (!isEmpty()) {
			Element<T> element = this.firstElement;

			// zaehlt jedes Element, das letzte eingeschlossen
			while (element != null) {
				index++;
				element = element.next;
			}
		}

		return index;
	}

	public void push(T value) {

		Element<T> el = new Element<T>(value);

		// queue ist leer
		if (isEmpty()) {
			this.firstElement = el;
			this.lastElement = el;
		}
		// queue ist nicht leer
		else {
			lastElement.next = el;
			el.prev = lastElement;
			lastElement = el;

		}
		
	}

	/**
	 * Callers must check isEmpty first: on an empty queue returnElement is null, and reading its
	 * value throws NullPointerException.
	 */
	public T pop() {

		Element<T> returnElement = this.firstElement;

		// When the last remaining element is popped, both ends are cleared so that isEmpty reports
		// true.
		if (this.firstElement == lastElement) {
			this.firstElement = null;
			lastElement = null;
		} else {
			this.firstElement = this.firstElement.next;
			this.firstElement.prev = null;
		}

		this.lastPopValue = returnElement.value;

		return returnElement.value;
	}


	public void clear() {
		this.firstElement = null;
		this.lastElement = null;
	}
	
	
	private void removeUnnecessaryTasks(Element<T> element){
		
		if (size() >= 1) {

			Element<T> el = firstElement;
			while (el != lastElement) {
				if (element.value == el) {
					continue;
				}
				el = el.next;
			}

		}
        
	}

}

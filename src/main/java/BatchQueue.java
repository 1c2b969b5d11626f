import java.io.Serializable;

/**
 * 
 * BatchQueue-Klasse<br/><br/>
 * 
 * Verkettete Liste von Elementen des Typs <batchQueueTask>
 */
class BatchQueue<batchQueueTask> implements Serializable {

	private Element<batchQueueTask> firstElement;
	private Element<batchQueueTask> lastElement;

	public batchQueueTask lastPopValue;

	BatchQueue(batchQueueTask... values) {
		for (batchQueueTask value : values) {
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
			Element<batchQueueTask> element = this.firstElement;

			// zaehlt jedes Element, das letzte eingeschlossen
			while (element != null) {
				index++;
				element = element.next;
			}
		}

		return index;
	}

	public void push(batchQueueTask value) {

		Element<batchQueueTask> el = new Element<batchQueueTask>(value);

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

	public batchQueueTask pop() {

		Element<batchQueueTask> returnElement = this.firstElement;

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
	
	
	private void removeUnnecessaryTasks(Element<batchQueueTask> element){
		
		if (size() >= 1) {

			Element<batchQueueTask> el = firstElement;
			while (el != lastElement) {
				if ((Object) element.value == el) {
					continue;
				}
				el = el.next;
			}

		}
        
	}

}

package com.dalverix.commons.collection;

import java.util.LinkedList;

/**
 * A thread-safe first-in first-out queue.
 */
public class QueueList {

	private final LinkedList list = new LinkedList();

	/**
	 * @param initSize the expected size; the queue grows as needed
	 */
	public QueueList(int initSize) {
	}

	public synchronized void enqueue(Object obj) {
		list.addLast(obj);
	}

	/**
	 * @return the head, or null when the queue is empty
	 */
	public synchronized Object dequeue() {
		return list.isEmpty() ? null : list.removeFirst();
	}

	public synchronized boolean isEmpty() {
		return list.isEmpty();
	}
}

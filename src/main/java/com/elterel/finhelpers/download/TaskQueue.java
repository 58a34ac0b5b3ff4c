/*
 * A ConcurrentLinkedQueue under a task-queue name, so offer and poll never block and poll returns
 * null when the queue is empty.
 */
package com.elterel.finhelpers.download;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Thread-safe FIFO of tasks waiting for a free download slot.
 */
public class TaskQueue<T> extends ConcurrentLinkedQueue<T> {

	private static final long serialVersionUID = 1L;
}

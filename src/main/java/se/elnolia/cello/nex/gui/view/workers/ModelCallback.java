package se.elnolia.cello.nex.gui.view.workers;

import java.util.logging.Level;

import se.elnolia.cello.nex.NexLog;

/**
 * Called back on the event dispatch thread when a model worker is done.
 *
 * @param <T> the result of the worker
 */
public abstract class ModelCallback<T> {

	/**
	 * @param result the worker's result, null if it was cancelled or failed
	 * @param cancelled true if the worker was cancelled
	 */
	public abstract void run(T result, boolean cancelled);

	/**
	 * The worker failed with the exception; it is called before run.
	 */
	public void setException(Exception exception) {
		NexLog.logger().log(Level.WARNING, "A model worker failed", exception);
	}
}

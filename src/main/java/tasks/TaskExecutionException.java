/*
 * Unchecked wrapper whose cause may be any Throwable, an Error included.
 */
package tasks;

/**
 * Unchecked; carries the cause of a failed task.
 */
public class TaskExecutionException extends RuntimeException {
    public TaskExecutionException(Throwable cause) {
        super(cause);
    }
}

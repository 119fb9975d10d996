/*
 * Holds one outcome, a result or an exception, and completes at most once. The try methods test
 * and set the completion flag under one lock, so of two racing setters only one returns true. The
 * plain setters wrap them and throw instead of returning false.
 */
package app.tasks;

/**
 * Consumer side of a TaskSource: holds one outcome, a result or an exception. It completes once;
 * later trySet calls report false and later set calls throw.
 */
public class Task<TResult> {
  private final Object lock = new Object();
  /**
   * Set only by the first successful try method; once it is true, neither field changes. A null
   * result or a null exception still counts as completion.
   */
  private boolean complete;
  private TResult result;
  private Exception exception;

  public void setException(Exception e) {
    if (!trySetException(e)) {
      throw new IllegalStateException("Task is already complete");
    }
  }

  public void setResult(TResult result) {
    if (!trySetResult(result)) {
      throw new IllegalStateException("Task is already complete");
    }
  }

  public boolean trySetException(Exception e) {
    synchronized (lock) {
      if (complete) {
        return false;
      }
      complete = true;
      exception = e;
      return true;
    }
  }

  public boolean trySetResult(TResult result) {
    synchronized (lock) {
      if (complete) {
        return false;
      }
      complete = true;
      this.result = result;
      return true;
    }
  }
}

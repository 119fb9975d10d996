/*
 * Forwards results and exceptions to a privately held Task so holders can complete it; the try
 * variants return whatever boolean the task's matching method returns.
 */
package app.tasks;

public class TaskSource<TResult> {
  private final Task<TResult> task = new Task<>();

  public void setException(Exception e) {
    this.task.setException(e);
  }

  public void setResult(TResult result) {
    this.task.setResult(result);
  }

  public boolean trySetException(Exception e) {
    return this.task.trySetException(e);
  }

  public boolean trySetResult(TResult result) {
    return this.task.trySetResult(result);
  }
}

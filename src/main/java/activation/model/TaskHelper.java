/*
 * Runs a task through TaskExecutor inside a delegate that calls the task's doWork. The delegate's
 * callbacks set pendingTask to null before passing the result or error to the task's own onSuccess
 * or onError.
 */
package activation.model;

@SuppressWarnings("WeakerAccess")
public abstract class TaskHelper extends BaseTaskOwner {

  private SdkAsyncTask pendingTask;

  @SuppressWarnings("unchecked")
  protected <T> void executeTask(final SdkAsyncTask<T> task) {
    TaskExecutor.execute(new SdkAsyncTask<T>() {
      @Override
      public T doWork() throws Exception {
        return task.doWork();
      }

      @Override
      public void onError(SdkException ex) {
        pendingTask = null;
        task.onError(ex);
      }

      @Override
      public void onSuccess(T result) {
        pendingTask = null;
        task.onSuccess(result);
      }
    });
  }
}

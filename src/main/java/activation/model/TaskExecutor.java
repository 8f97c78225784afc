package activation.model;

import android.os.AsyncTask;

/**
 * Runs the SDK's tasks off the main thread; each reports back on the main thread.
 */
public final class TaskExecutor {

  private TaskExecutor() {
  }

  public static <T> void execute(SdkAsyncTask<T> task) {
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }
}

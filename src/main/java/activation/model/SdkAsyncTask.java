/*
 * Runs doWork on a background thread, then delivers its value to onSuccess or its error to onError
 * on completion. Any exception that isn't an SdkException is wrapped with code -4443, and
 * cancellation reaches onError as code -4441.
 */
package activation.model;

import android.os.AsyncTask;

public abstract class SdkAsyncTask<T> extends AsyncTask<Void, Integer, Object> {

  protected abstract T doWork() throws Exception;

  protected void onProgress(int currentProgress) {}

  protected abstract void onError(SdkException ex);

  protected abstract void onSuccess(T result);

  /**
   * Errors are returned rather than thrown, so onPostExecute can tell them apart by type; a doWork
   * value that is itself an SdkException is therefore reported as an error.
   */
  @Override
  protected Object doInBackground(Void... voids) {
    Object result;

    try {
      result = doWork();

    } catch (Exception ex) {
      if (ex instanceof SdkException) {
        result = ex;
      } else {
        result = new SdkException(
            -4443,
            "Ups! Something went wrong in SDK. Contact authors of library, describe " +
                "the problem & politely ask them to resolve the issue.", ex);
      }
    }

    return result;
  }

  @Override
  protected void onProgressUpdate(Integer... values) {
    // Only the first progress value is forwarded to onProgress.
    if (values != null && values.length > 0) {
      int currentProgress = values[0];

      onProgress(currentProgress);
    }
  }

  @Override
  protected void onCancelled(Object result) {
    // AsyncTask calls onCancelled instead of onPostExecute after cancellation, so this routes the
    // cancellation error through the same dispatch.
    result = new SdkException(-4441, "Async task was canceled.");
    onPostExecute(result);
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void onPostExecute(Object result) {
    super.onPostExecute(result);

    if (result instanceof SdkException) {
      SdkException error = (SdkException)result;
      onError(error);
    } else {
      onSuccess((T)result);
    }
  }
}

/*
 * Runs a background task for one string key that is first registered with AsyncTaskManager. The
 * registration returning 0 stops the call before the callbacks are stored or the task starts. The
 * progress callback runs on the worker thread, while the result callback runs on the UI thread
 * after completion.
 */
package alrinor.rufengda.common;

import android.os.AsyncTask;

public class AsyncDownLoaderTask extends
		AsyncTask<String, Integer, AsyncTaskManager.Task> {

	private AsyncTaskManager.IProgressCallback _progressCallback;
	private AsyncTaskManager.IResultCallback _resultCallback;

	@Override
	protected AsyncTaskManager.Task doInBackground(String... params) {
		AsyncTaskManager.Task result = new AsyncTaskManager.Task(params[0]);
		if (_progressCallback != null) {
			_progressCallback.progressCallback(result);
		}
		return result;
	}

	@Override
	protected void onPostExecute(AsyncTaskManager.Task result) {
		if (_resultCallback != null) {
			_resultCallback.resultCallback(result);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
	
	public final void execute(AsyncTaskManager.IProgressCallback proCallback, AsyncTaskManager.IResultCallback resCallback, String... params) {
		final int id = AsyncTaskManager.addTask(params[0]);
		// Nothing runs for this key, and neither callback is ever called.
		if (id == 0) {
			return;
		}
		_progressCallback = proCallback;
		_resultCallback = resCallback;
		super.execute(params);
	}

}

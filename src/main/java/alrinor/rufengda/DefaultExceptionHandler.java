/*
 * On an uncaught exception, writes the thread name and full stack trace to the error log, then
 * kills its own process; the context passed in is not kept.
 */
package alrinor.rufengda;

import android.content.Context;
import android.util.Log;

import alrinor.rufengda.common.Logger;

/**
 * 未捕获异常处理：记录日志并结束进程
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "DefaultExceptionHandler";
	public DefaultExceptionHandler(Context context) {
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.e(TAG, "线程 " + thread.getName() + " 异常:\n" + Log.getStackTraceString(ex));
		// Ends the process at once, so nothing runs after the log line on any thread.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}

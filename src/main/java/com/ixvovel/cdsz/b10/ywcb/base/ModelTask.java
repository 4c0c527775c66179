/*
 * Wraps AsyncTask so that exe and the static commit helpers start the task on
 * AsyncTask.THREAD_POOL_EXECUTOR, letting several tasks run in parallel instead of one after
 * another. The commit helpers skip a null task and otherwise call exe. cancel requests
 * cancellation without interrupting work already running.
 */
package com.ixvovel.cdsz.b10.ywcb.base;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

/**
 * 指定使用线程池
 */
@SuppressLint("NewApi")
public abstract class ModelTask<Params, Result> extends AsyncTask<Params, Void, Result> {

	public final ModelTask<Params, Result> exe(Params... params) {
		/** 使用线程池,执行多个后台任务 */
		this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		// Returning the task lets a caller keep a reference for a later cancel; an AsyncTask can
		// be executed only once, so calling exe twice on the same instance throws.
		return this;
	}

	/** ---------------------------------------------------------------------- */

	/** 执行异步  */
	public static <Result> void commit(ModelTask<String, Result> task) {
		if (task == null) {
			return;
		}

		/** 使用线程池,执行多个后台任务 */
		task.exe();

	}
	
	public static <Params, Result> void commit(ModelTask<Params, Result> task, Params... param) {
		if (task == null) {
			return;
		}

		/** 使用线程池,执行多个后台任务 */
		task.exe(param);
	}
	
	/** 执行异步  */
	public static <Result> void commit(ModelTask<String, Result> task, String... params) {
		if (task == null) {
			return;
		}

		/** 使用线程池,执行多个后台任务 */
		task.exe(params);

	}
	
	/** 取消异步  */
	public static <Params, Result> void cancel(ModelTask<Params, Result> task) {
		if (task != null) {
			// Passing false lets a running doInBackground finish; onCancelled then runs in place
			// of onPostExecute.
			task.cancel(false);
		}
	}
}

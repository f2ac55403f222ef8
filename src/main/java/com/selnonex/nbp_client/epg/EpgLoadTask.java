/*
 * Runs one channel's program query on a background thread and delivers the resulting list to the
 * callback on the main thread.
 */
package com.selnonex.nbp_client.epg;

import android.os.AsyncTask;

import java.util.List;

final class EpgLoadTask extends AsyncTask {
	final EpgCallback callback;
	final EpgLoader owner;
	String serviceId;

	EpgLoadTask(EpgLoader epgLoader, EpgCallback callback) {
		this.owner = epgLoader;
		this.callback = callback;
	}

	@Override
	protected final Object doInBackground(Object objs[]) {
		String serviceId = ((String[]) objs)[0];
		List result = owner.loadPrograms(serviceId);
		// lastLoadedServiceId is static and shared by every loader; the callback gets this task's
		// own id.
		EpgLoader.lastLoadedServiceId = serviceId;
		// Keeps this task's id so the callback reports the channel this list belongs to.
		this.serviceId = serviceId;
		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		List programs = (List) result;
		super.onPostExecute(programs);

		// Runs on the main thread. AsyncTask does not call onPostExecute for a cancelled task, so
		// the callback is skipped in that case.
		callback.onLoaded(programs, serviceId);
	}

}

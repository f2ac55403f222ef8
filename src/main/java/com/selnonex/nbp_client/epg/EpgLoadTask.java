package com.selnonex.nbp_client.epg;

import android.os.AsyncTask;

import java.util.List;

final class EpgLoadTask extends AsyncTask {
	final EpgCallback callback;
	final EpgLoader owner;

	EpgLoadTask(EpgLoader epgLoader, EpgCallback callback) {
		this.owner = epgLoader;
		this.callback = callback;
	}

	@Override
	protected final Object doInBackground(Object objs[]) {
		// fetchAsync always passes a String[] with the service id at index 0.
		String serviceId = ((String[]) (String[]) objs)[0];
		List result = owner.loadPrograms(serviceId);
		// id2 is static and shared by every loader. The callback receives whatever channel the
		// most recent background run stored.
		EpgLoader.id2 = serviceId;
		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		List lstEvents = (List) result;
		super.onPostExecute(lstEvents);

		callback.onLoaded(lstEvents, EpgLoader.id2);
	}

}

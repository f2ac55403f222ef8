/*
 * Starts an asynchronous load of one channel's current and upcoming programs. It remembers the
 * latest task so callers can check or cancel it.
 */
package com.selnonex.nbp_client.epg;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Date;
import java.util.List;

public final class EpgLoader {
    private Context context;
    private String channelId;
    static String lastLoadedServiceId;
    private AsyncTask task;

    public EpgLoader(Context context) {
    	this.context = context;
    	this.channelId = "0";
    }

    protected final List loadPrograms(String serviceId) {
    	Date now = new Date();
    	return EpgRepository
    		.getInstance(context)
    		.queryPrograms(now, serviceId);
    }

    public final void fetchAsync(String serviceId, EpgCallback callback) {
    	// The channel id changes as soon as a load starts, before its result arrives; before any
    	// load it is "0".
    	this.channelId = serviceId;

        this.task = new EpgLoadTask(this, callback);
        this.task.execute(new String[] { serviceId ,  });
    }

    public final boolean isFinished() {
    	// task is null until fetchAsync has been called, so isFinished and cancelTask need a prior
    	// fetchAsync.
    	return AsyncTask.Status.FINISHED == task.getStatus();
    }

    public final void cancelTask() {
    	if (AsyncTask.Status.FINISHED != task.getStatus()) {
    		// cancel(true) may interrupt the background thread, and a cancelled task never reaches
    		// the callback.
    		task.cancel(true);
    	}
	}

	public final String getChannelId() {
		return channelId;
	}
}

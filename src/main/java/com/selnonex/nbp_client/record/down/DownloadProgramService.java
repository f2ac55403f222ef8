/*
 * IntentService that the record timer starts once per interval; each start intent is delivered to
 * onHandleIntent on the service's worker thread.
 */
package com.selnonex.nbp_client.record.down;

import android.app.IntentService;
import android.content.Intent;

public class DownloadProgramService extends IntentService{

	private static String TAG = DownloadProgramService.class.getSimpleName();
	
	public DownloadProgramService() {
		super("DownloadProgramService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
	}

}

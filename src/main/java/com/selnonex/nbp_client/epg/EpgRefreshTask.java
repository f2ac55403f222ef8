/*
 * Refreshes the cached map of current programs, announces the refresh on the event bus, and
 * reschedules itself at the set interval while not paused.
 */
package com.selnonex.nbp_client.epg;

import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.ui2.EpgRefreshedEvent;

import de.greenrobot.event.EventBus;

final class EpgRefreshTask implements Runnable {
	final EpgRefresher owner;

	EpgRefreshTask(EpgRefresher epgRefresher) {
		this.owner = epgRefresher;
	}

	@Override
	public final void run() {
		// Once paused, the chain of reposts ends, and start must post the task again to resume it.
		if (!EpgRefresher.paused) {
			owner.programMap = EpgRepository.getInstance(NbpApp.getAppContext()).getCurrentPrograms();
			EventBus.getDefault().post(new EpgRefreshedEvent());
			EpgRefresher.handler.postDelayed(owner.refreshTask, EpgRefresher.intervalMs);
		}
	}

}

/*
 * Receives the program list that a background EPG load produced for one channel.
 */
package com.selnonex.nbp_client.epg;

import java.util.List;

public interface EpgCallback {
	void onLoaded(List programs, String channelId);
}

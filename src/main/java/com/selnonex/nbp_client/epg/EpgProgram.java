package com.selnonex.nbp_client.epg;

/**
 * One programme read back from epg_table by EpgRepository. Times are "HH:MM".
 */
public final class EpgProgram {
	private String startTime;
	private String title;

	public EpgProgram(String startTime, String endTime, String title) {
		this.startTime = startTime;
		this.title = title;
	}

	public final String getStartTime() {
		return startTime;
	}

	public final String getTitle() {
		return title;
	}
}

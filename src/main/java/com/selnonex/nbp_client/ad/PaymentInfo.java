package com.selnonex.nbp_client.ad;

/**
 * Uses type code 1, the same as VersionInfo, so getType alone does not tell them apart. Fields
 * stay 0 or null until set.
 */
public final class PaymentInfo extends XmlNode {
	private int status;
	private String title;
	private String summary;
	
	public PaymentInfo() {
		super(1);
		this.status = 0;
		this.title = null;
		this.summary = null;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final int getStatus() {
		return status;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final String getTitle() {
		return title;
	}

	public final String getSummary() {
		return summary;
	}
}

package com.selnonex.nbp_client.security;

/**
 * The result string of the Alipay SDK, e.g. resultStatus={9000};memo={...};result={...}.
 * getStatus gives what stands inside resultStatus={...}, or null when it is missing.
 */
public final class AlipayResult {
	private String raw;
	private String status;

	public AlipayResult(String raw) {
		this.raw = raw;
	}

	public final void parse() {
		status = null;
		if (raw == null) {
			return;
		}
		for (String part : raw.split(";")) {
			String key = "resultStatus={";
			if (part.startsWith(key) && part.endsWith("}")) {
				status = part.substring(key.length(), part.length() - 1);
			}
		}
	}

	public final String getStatus() {
		return status;
	}
}

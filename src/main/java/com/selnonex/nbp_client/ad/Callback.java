package com.selnonex.nbp_client.ad;

/**
 * 素材包解压并解析完成后的listener
 */
public interface Callback {
	/**
	 * PackageExtractTask calls this on its worker thread, after extraction and parsing succeed.
	 */
	void onFinished();
}

/*
 * Enum reporting whether a skin download succeeded or failed.
 */
package com.selnonex.nbp_client.ui2;

public enum SkinDownloadResult {
	SKIN_DOWN_SUCCESS,
	SKIN_DOWN_FAILED
}

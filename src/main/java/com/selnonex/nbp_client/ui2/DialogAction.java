/*
 * Enum holding the single dialog action value CANCEL.
 */
package com.selnonex.nbp_client.ui2;

public enum DialogAction {
	CANCEL
}

/*
 * Enum of screen actions for size changes, going back and locking.
 */
package com.selnonex.nbp_client.ui2;

public enum ScreenAction {
	
	BIG,
	SMALL,
	BACK,
	LOCK,
	UNLOCK
}

/*
 * Defines two int mode constants, 1 and 2, plus a private array holding both.
 */
package com.selnonex.nbp_client.ui2;

public final class ModeConstants {

	public static final int modeOne = 1;
	public static final int modeTwo = 2;
	private static final int[] modeValues = { modeOne, modeTwo };

	protected ModeConstants() {
	}
}

/*
 * Enum pairing a load-start and a load-over value for each of two skin prefixes.
 */
package com.selnonex.nbp_client.ui2;

public enum SkinLoadEvent {
	BD_SKIN_LOAD_DATA,
	BD_SKIN_LOAD_DATA_OVER,
	ZX_SKIN_LOAD_DATA,
	ZX_SKIN_LOAD_DATA_OVER,
}

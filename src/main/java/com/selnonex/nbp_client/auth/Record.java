/*
 * Base for parsed response records. Subclasses set type to 8, 9 or 128, and callers cast according
 * to that tag.
 */
package com.selnonex.nbp_client.auth;

public class Record {
	protected int type;

	public final int getType() {
		return this.type;
	}
}

/*
 * Base node that holds an integer type, fixed at construction and readable through getType.
 */
package com.selnonex.nbp_client.ad;

public class XmlNode {
	protected int type;
	public XmlNode(int type) {
		this.type = type;
	}
	
	public final int getType() {
		return type;
	}
}

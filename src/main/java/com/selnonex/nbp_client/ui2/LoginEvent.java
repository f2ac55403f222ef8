/*
 * Login-related events; MenuFragment reacts to LOGIN, LOGIN_PLAY and OUT.
 */
package com.selnonex.nbp_client.ui2;

public enum LoginEvent {
	LOGIN, OUT, IOCN,LOGIN_PLAY
}

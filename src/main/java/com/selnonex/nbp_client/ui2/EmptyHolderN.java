/*
 * Final class with no members; only its type exists.
 */
package com.selnonex.nbp_client.ui2;

public final class EmptyHolderN {
}

/*
 * Declares a public final class with no fields, methods or behaviour.
 */
package com.selnonex.nbp_client;

public final class EmptyStub {
}

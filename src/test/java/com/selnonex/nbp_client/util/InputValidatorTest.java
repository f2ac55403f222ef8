/*
 * Checks InputValidator's numeric and IP address checks. A letter makes a port non-numeric, and an
 * address fails with a part above 255 or with only three parts.
 */
package com.selnonex.nbp_client.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InputValidatorTest {
    /** UpnpDiscovery drops a gateway reply whose port or ipaddr fails these. */
    @Test
    public void gatewayReplyFieldsAreChecked() {
        assertTrue(InputValidator.isNumeric("8080"));
        assertFalse(InputValidator.isNumeric("80a"));
        assertTrue(InputValidator.isIpAddress("192.168.1.255"));
        assertFalse(InputValidator.isIpAddress("192.168.1.256"));
        assertFalse(InputValidator.isIpAddress("192.168.1"));
    }
}

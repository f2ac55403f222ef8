/*
 * Feeds AppRegistry.parseXml an x-app.xml body and checks which entries it keeps: only apps inside
 * xapp that carry a version can be looked up by name, and truncated markup makes parseXml return
 * false.
 */
package com.selnonex.nbp_client.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppRegistryTest {
    /** VersionCheckTask, AdFetchTask and PayConfig read their entries from x-app.xml this way. */
    @Test
    public void parsesAppsOfXappXml() {
        AppRegistry registry = new AppRegistry();
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><app name=\"x-early\" entry=\"e\" version=\"1\"/>"
                + "<xapp><app name=\"x-nbpac\" entry=\"dir/NbpClient_20151203.stv\" version=\"20151203\"/>"
                + "<app name=\"x-pay\" entry=\"pay.xml\"/></xapp></root>";
        assertTrue(registry.parseXml(xml.getBytes()));
        AppEntry app = registry.getApp("x-nbpac");
        assertEquals("dir/NbpClient_20151203.stv", app.getUrl());
        assertEquals("20151203", app.getVersion());
        assertNull(registry.getApp("x-early")); // before <xapp>
        assertNull(registry.getApp("x-pay")); // no version
        // A fresh registry, so the false result comes from the cut-off markup alone.
        assertFalse(new AppRegistry().parseXml("<xapp><app".getBytes()));
    }
}

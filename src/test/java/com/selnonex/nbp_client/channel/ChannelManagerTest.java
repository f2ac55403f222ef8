/*
 * Drives the ChannelManager singleton against a Gateway started for each test and made current by
 * AppHarness.useGateway. The static load helper installs a main-looper Handler, asks the manager
 * to load x.xml from the discovered gateway URL and waits until a message arrives; the tests then
 * read categories, service ids, channel lookups and play URLs off the shared instance. One test
 * adds a favourite between two loads; the other makes x.xml malformed, then good, then
 * unreachable, so each result depends on the loads before it in the same test.
 */
package com.selnonex.nbp_client.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selnonex.nbp_client.AppHarness;
import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;
import com.selnonex.nbp_client.favorite.FavoriteInfo;
import com.selnonex.nbp_client.favorite.FavoriteStore;
import com.selnonex.nbp_client.gateway.GatewaySettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Gateway;

@RunWith(RobolectricTestRunner.class)
public class ChannelManagerTest {
    private Gateway gateway;
    private ChannelManager manager;

    @Before
    public void setUp() throws Exception {
        gateway = new Gateway();
        gateway.start();
        AppHarness.useGateway(gateway);
        manager = ChannelManager.getInstance();
    }

    @After
    public void tearDown() {
        // Puts gateway mode back to automatic before the gateway stops, so the next test starts
        // from automatic mode.
        GatewaySettings.getInstance().setGatewayModeAuto(true);
        gateway.stop();
    }

    /** Loads x.xml as MainActivity does and waits for the 107 message on the main looper. */
    public static void load() throws InterruptedException {
        final List<Integer> whats = new ArrayList<Integer>();
        ChannelManager manager = ChannelManager.getInstance();
        // A new handler is set on each call, so each load collects only the messages that reach
        // this call's list.
        manager.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                whats.add(msg.what);
            }
        });
        manager.loadChannels(GatewayDiscoveryManager.getInstance().getUrl() + "/x.xml");
        AppHarness.await(() -> !whats.isEmpty());
        // The same single message is expected whether x.xml is good, malformed or unreachable, and
        // the second test relies on that.
        assertEquals(Arrays.asList(107), whats);
    }

    private List<String> categoryNames() {
        List<String> names = new ArrayList<String>();
        for (Object category : manager.getCategories()) {
            names.add(((ChannelCategory) category).getName());
        }
        return names;
    }

    @Test
    public void loadsCategoriesChannelsLogosAndFavorites() throws Exception {
        load();
        assertEquals(Arrays.asList("News", "Sports", NbpApp.favoriteLabel), categoryNames());
        assertEquals(Arrays.asList("101", "102", "201", "202"), manager.getServiceIds());
        assertEquals("Sport One", ((Channel) manager.getChannelsOf("Sports").get(0)).getServiceName());
        // Zero-based over 101, 102, 201 and 202, so 201 sits at index 3.
        assertEquals(3, manager.getChannelIndex("201"));
        assertEquals(gateway.url() + "/live/102/index.m3u8", manager.resolvePlayUrl("102"));
        // Channel data can arrive after the load message, so this polls until the data for 202 is
        // present.
        AppHarness.await(() -> manager.getChannelData("202") != null);

        FavoriteInfo favorite = new FavoriteInfo();
        favorite.setServiceId("201");
        favorite.setServiceName("Sport One");
        FavoriteStore store = FavoriteStore.getInstance(NbpApp.getAppContext());
        store.addFavorite(favorite);
        try {
            load();
            // Index 2 is the favourites category, after News and Sports.
            List favorites = ((ChannelCategory) manager.getCategories().get(2)).getChannels();
            assertEquals(1, favorites.size());
            assertEquals("201", ((Channel) favorites.get(0)).getServiceId());
        } finally {
            // FavoriteStore keeps the favourite beyond this test, so it is removed even when an
            // assertion fails.
            store.removeByServiceId("201");
        }
    }

    @Test
    public void reportsAnEmptyListAndKeepsAnEarlierOneWhenTheGatewayFails() throws Exception {
        // Starts the shared singleton from an empty list, so the null checked below follows from
        // the malformed load alone.
        manager.categories = new ArrayList();
        gateway.setMalformed("/x.xml", true);
        load();
        assertNull(manager.getAllChannels());

        gateway.setMalformed("/x.xml", false);
        load();
        // With the gateway stopped this load fails, and the categories from the good load before
        // it must still be there.
        gateway.stop();
        load();
        assertEquals(Arrays.asList("News", "Sports", NbpApp.favoriteLabel), categoryNames());
    }
}

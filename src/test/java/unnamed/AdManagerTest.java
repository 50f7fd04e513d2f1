/*
 * Tests AdManager against the emulator's ad answer. A malformed answer or an unreachable proxy
 * gives an empty ad vector. A renamed image key leaves element 0 null while element 1 still holds
 * the click URL. A user agent cached in RecordStorage is used without a GetUserAgent request. Ads
 * reach the tests through a shared queue that the listener fills.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Main.Emulator;
import Main.RecordStorage;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

public class AdManagerTest {

    /**
     * Filled from the listener's thread. fetch waits up to 10 seconds and gets null if nothing
     * arrives.
     */
    private static final BlockingQueue<Vector> received = new LinkedBlockingQueue<Vector>();

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    private static AdManager manager() {
        return new AdManager(Emulator.midlet, "test", 240, 320, new AdListener() {
            public void adsReceived(Vector adsData) {
                received.add(adsData);
            }

            // Error codes are ignored, so the tests see results only through adsReceived.
            public void adsReceivedError(int errorCode) {
            }
        }, "other", "true");
    }

    private static Vector fetch(String answer) throws Exception {
        Emulator.adAnswer = answer;
        manager().startAdThread();
        return received.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void malformedAnswerOrUnreachableServiceGivesNoAd() throws Exception {
        assertTrue(fetch("{not json").isEmpty());
        String port = System.getProperty("http.proxyPort");
        // Binds a free local port and closes it at once, so the proxy port then points where
        // nothing listens. The finally puts the old port back for the tests that follow.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        socket.close();
        System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        try {
            assertTrue(fetch(Emulator.answer("true")).isEmpty());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void missingKeyLeavesItsValueEmpty() throws Exception {
        Vector ad = fetch(Emulator.answer("true").replace("\"image\"", "\"picture\""));
        assertNull(ad.elementAt(0));
        assertEquals(Emulator.clickUrl, ad.elementAt(1));
    }

    @Test
    public void cachedUserAgentIsUsedWithoutAsking() throws Exception {
        // Waits for the startup's GetUserAgent request, so that it cannot land after served is
        // cleared and spoil the final assert.
        Emulator.await(() -> Emulator.served.toString().contains("GetUserAgent"));
        RecordStorage.writeValue("deviceuseragent", "Cached%20Agent");
        Emulator.served.clear();
        AdManager.fetchUserAgent(manager());
        assertEquals("Cached%20Agent", AdManager.userAgent);
        assertFalse(Emulator.served.toString().contains("GetUserAgent"));
    }
}

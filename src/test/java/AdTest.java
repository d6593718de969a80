/*
 * Runs the program against a local ad server started as a separate JVM and reached through the
 * HTTP proxy settings. It checks the start ad, its countdown, the user id kept across saves, and
 * the ads that later requests return. The server runs before start(), so the first ad request
 * already reaches it, and it is destroyed after the class.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The ad at start, against the ad server stand-in, and what is kept of it. */
public class AdTest extends MidletTest {
    static Process server;

    @BeforeClass
    public static void setUp() throws Exception {
        int port;
        // Binding port 0 picks a free port, and the socket is closed so the server can take that
        // port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/AdServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        // Waits for the server's first line of output before any request is sent.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        start();
    }

    @AfterClass
    public static void tearDown() {
        server.destroy();
    }

    @Test
    public void adShowsCountsDownAndItsUserIsKept() throws Exception {
        AdScreen screen = front(AdScreen.class);
        assertEquals(101, ((Ad) field(AdScreen.class, screen, "ad")).getId());
        await("banner", () -> {
            try {
                return field(AdScreen.class, screen, "adImage") != null;
            } catch (Exception e) {
                return false;
            }
        });
        // Polls up to 200 times 100 ms, which is 20 s and leaves room beyond the 15 s countdown.
        for (int i = 0; i < 200 && shell.getFront() != b; i++) {
            Thread.sleep(100); // the 15 s countdown
        }
        assertSame(b, shell.getFront());

        AdManager manager = (AdManager) field(App.class, App.getMidlet(), "adManager");
        long user = (Long) field(AdManager.class, manager, "userId");
        assertTrue(user > 0);
        for (int i = 0; i < 5; i++) {
            manager.save(); // kept by every save, read by every start
            Thread.sleep(1);
            // A fresh AdManager reads the id that the save kept.
            assertEquals(user, (long) (Long) field(AdManager.class, new AdManager(1, 1), "userId"));
        }
        AdManager later = new AdManager(1, 1);
        Ad[] next = new Ad[1];
        String[] link = new String[1];
        later.requestAd((l, ad) -> { link[0] = l; next[0] = ad; });
        assertEquals(102, next[0].getId());
        assertEquals("", next[0].getBannerUrl());
        assertEquals("http://ad.getjar.com/click/?publisherID=1", link[0]);
        AdScreen text = new AdScreen(link[0], next[0], shell, 16);
        shell.show(text);
        // This ad has no banner URL, so it shows as text that scrolls until the back key closes
        // it.
        await("text scrolls", () -> AdScreen.scrollOffsetOf(text) < 0);
        key(-7);
        assertSame(b, shell.getFront());
        later.requestAd((l, ad) -> next[0] = ad);
        assertEquals(101, next[0].getId()); // this answer's ad, not the last one's again
        App.exit();
        assertFalse(shell.isRunning());
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** J21: the ad banners on the main menu, with the stand-in's "NoAds" and with replies of this test's own ad server. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsTest {
    static final StringBuffer platformRequests = new StringBuffer();

    @BeforeClass
    public static void start() throws Exception {
        AppDriver.startAsNewUser();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                platformRequests.append(text).append('\n');
            }
        });
    }

    /** J21: the menu's timer asks the stand-in for ads, which has none: the default banners stay, and selecting one opens it. */
    @Test
    public void a_defaultBannersStayOnNoAds() throws Exception {
        for (int i = 0; i < 200 && AdManager.parser == null; i++) {
            Thread.sleep(100);                           // MainScreen.startTimer's first tick, 0.5 s after the menu
        }
        Thread.sleep(300);
        assertTrue(MainScreen.startCount >= 1);
        AppDriver.waitFor(MainScreen.class);
        assertSame(AdManager.defaultTopImage, AdManager.topAdImage);
        assertSame(AdManager.defaultBottomImage, AdManager.bottomAdImage);
        assertTrue(AdManager.topShown && AdManager.bottomShown);
        AppDriver.key(-1);                               // up from the first row: the top banner
        AppDriver.key(-5);
        for (int i = 0; i < 50 && platformRequests.length() == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(platformRequests.toString(), platformRequests.indexOf("http://www.adnetwork.example/MAPS/Redirect2URL.aspx"
                + "?Id=0&Duc=PocketRates&AppId=PR01&Target=http://wap.adnetwork.example") >= 0);
        AppDriver.key(-2);
        AppDriver.waitFor(MainScreen.class);
    }

    /** Ad replies with 2, 5 and 6 values: only complete ads are taken, and a text bottom ad is drawn. */
    @Test
    public void b_adServerReplies() throws Exception {
        adReply("<Ads><Src>Top ad</Src><Link>www.top.example/go</Link></Ads>");
        assertSame(AdManager.defaultTopImage, AdManager.topAdImage);

        adReply("<Ads>\n<Src>Top ad</Src><Link>www.top.example/go</Link><Id>7</Id>\n"
                + "<Src>Bottom ad</Src><Link>www.bottom.example/go</Link>\n</Ads>");
        assertNull(AdManager.topAdImage);
        assertEquals("VIEW ADS", AdManager.topAdText);
        assertEquals("7", AdFeedParser.topAdLink);
        assertEquals("www.top.example/go", AdManager.topTarget);
        assertSame(AdManager.defaultBottomImage, AdManager.bottomAdImage);

        adReply("<Ads>\n<Src>Top ad</Src><Link>www.top.example/go</Link><Id>7</Id>\n"
                + "<Src>Bottom ad</Src><Link>www.bottom.example/go</Link><Id>8</Id>\n</Ads>");
        assertNull(AdManager.bottomAdImage);
        assertEquals("Bottom ad", AdManager.bottomAdText);
        assertEquals("8", AdFeedParser.bottomAdLink);
        assertEquals("www.bottom.example/go", AdManager.bottomTarget);
        String shown = AppDriver.text();                 // paints the menu with both text ads
        assertTrue(shown, shown.indexOf("VIEW ADS") >= 0 && shown.indexOf("Bottom ad") >= 0);
    }

    /**
     * Serves one ad reply from this test's own server, made the JVM's HTTP proxy for the request, runs the
     * menu timer's ad refresh (ScreenRefreshTask) and checks no error alert took the screen.
     */
    private static void adReply(final String reply) throws Exception {
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        final int[] served = {0};
        Thread serve = new Thread() {
            public void run() {
                try {
                    while (true) {
                        Socket s = server.accept();
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
                        String request = in.readLine();
                        while (in.readLine().length() > 0) {
                        }
                        boolean ad = request.toLowerCase().indexOf("/maps/advert.aspx") >= 0;
                        byte[] body = (ad ? reply : "Not found").getBytes("ISO-8859-1");
                        OutputStream out = s.getOutputStream();
                        out.write(((ad ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Type: text/xml\r\n"
                                + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                        out.write(body);
                        out.close();
                        s.close();
                        if (ad) {
                            served[0]++;
                        }
                    }
                } catch (Exception closed) {
                }
            }
        };
        serve.setDaemon(true);
        serve.start();
        String proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "" + server.getLocalPort());
        try {
            new ScreenRefreshTask().run();
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
            server.close();
        }
        assertEquals(1, served[0]);
        Thread.sleep(300);
        assertTrue(AppDriver.text(), AppDriver.current() instanceof MainScreen);
    }
}

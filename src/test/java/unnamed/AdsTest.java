package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** The ad banners on the main menu, with the stand-in's "NoAds" and with replies of this test's own ad server. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsTest {
    /**
     * Collects the text of every message the emulator reports, one per line. It is static, so it
     * keeps everything from all tests in this class.
     */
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

    /** The menu's timer asks the stand-in for ads, which has none: the default banners stay, and selecting one opens its encoded target. */
    @Test
    public void a_defaultBannersStayOnNoAds() throws Exception {
        // Polls up to 20 s for the menu timer to create the parser, then lets the first refresh
        // finish.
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
        // Waits up to 5 s for the platform request to be reported.
        for (int i = 0; i < 50 && platformRequests.length() == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(platformRequests.toString(), platformRequests.indexOf("http://www.adnetwork.example/MAPS/Redirect2URL.aspx"
                + "?Id=0&Duc=PocketRates&AppId=PR01&Target=http%3A%2F%2Fwap.adnetwork.example") >= 0);
        AppDriver.key(-2);
        AppDriver.waitFor(MainScreen.class);
    }

    /** Ad replies with 2, 5 and 6 values: only complete ads are taken, and a text bottom ad is drawn. */
    @Test
    public void b_adServerReplies() throws Exception {
        // Only two values, so the ad is incomplete and the default top banner stays.
        adReply("<Ads><Src>Top ad</Src><Link>www.top.example/go</Link></Ads>");
        assertSame(AdManager.defaultTopImage, AdManager.topAdImage);

        // The top ad has Src, Link and Id and is taken as text. The bottom ad lacks Id, so its
        // default image stays.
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

    /** The app's first ad request, refused with 400 for its User-Agent: the reply to the retry without it is taken. */
    @Test
    public void c_retryWithoutUserAgent() throws Exception {
        // Resets the fetcher's private connection state by reflection, so the next request behaves
        // like the app's first one.
        Field connState = AdsFetcher.class.getDeclaredField("connState");
        connState.setAccessible(true);
        connState.setInt(AdManager.messenger, 0);        // as on the app's first ad request
        adReply("<Ads>\n<Src>Top ad</Src><Link>www.top.example/go</Link><Id>9</Id>\n"
                + "<Src>Retry ad</Src><Link>www.bottom.example/go</Link><Id>10</Id>\n</Ads>", "Configuration/");
        assertEquals("9", AdFeedParser.topAdLink);
        assertEquals("Retry ad", AdManager.bottomAdText);
    }

    private static void adReply(String reply) throws Exception {
        adReply(reply, null);
    }

    /**
     * Serves one ad reply from this test's own server, refused with 400 where the User-Agent holds the
     * refused text, runs the menu timer's ad refresh (ScreenRefreshTask) and checks no error alert took the screen.
     */
    private static void adReply(String reply, String refused) throws Exception {
        // Points the HTTP proxy at this server until close; close runs in finally, so a failing
        // refresh still restores the proxy.
        AppDriver.Server server = new AppDriver.Server("/maps/advert.aspx", reply, refused);
        int served;
        try {
            new ScreenRefreshTask().run();
        } finally {
            served = server.close();
        }
        // Exactly one 200 reply must have been served; refused and unknown requests are not
        // counted.
        assertEquals(1, served);
        Thread.sleep(300);
        assertTrue(AppDriver.text(), AppDriver.current() instanceof MainScreen);
    }
}

package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import obbeZa.EngineMidlet;

/**
 * Runs the app as the host does: obbeZa.EngineMidlet in MicroEmulator's headless device with
 * in-memory record stores, its HTTP proxy pointed at stubs/StubServer.java. One app per JVM.
 */
final class AppDriver {
    /**
     * Temp file whose path is handed to the stub server process as its second argument.
     */
    static File outbox;
    private static Process stub;

    static void start() throws Exception {
        // Binding port 0 lets the system pick a free port, which is then released and handed to
        // the stub server.
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        outbox = File.createTempFile("outbox", ".txt");
        // Runs the stub source with this JVM's own java launcher; stderr is merged into stdout so
        // one reader drains both.
        stub = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/StubServer.java", "" + port, outbox.getPath()).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream()));
        String line = out.readLine();
        // The first line must announce the server, so startup blocks until it is listening; null
        // means the process exited first.
        if (line == null || !line.startsWith("StubServer on")) {
            throw new IllegalStateException("stub server did not start: " + line);
        }
        // The stub is a separate process and would outlive the JVM without this hook.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                stub.destroy();
            }
        });
        final BufferedReader log = out;
        // Keeps reading the stub's output so it never blocks on a full pipe; as a daemon it does
        // not hold the JVM open.
        Thread drain = new Thread() {
            public void run() {
                try {
                    while (log.readLine() != null) {
                    }
                } catch (Exception e) {
                }
            }
        };
        drain.setDaemon(true);
        drain.start();
        // The JVM's HTTP proxy now points at the stub server's port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);

        // Headless keeps its context field private; reading it by reflection gives Common the
        // headless emulator context.
        Field context = Headless.class.getDeclaredField("context");
        context.setAccessible(true);
        Common emulator = new Common((EmulatorContext) context.get(new Headless()));
        // Record stores are kept in memory, so each JVM starts with none.
        List args = new ArrayList(Arrays.asList(new String[] {"--rms", "memory", "--usesystemclassloader",
                "--propertiesjad", "src/test/resources/PocketRates.jad",
                "obbeZa.EngineMidlet"}));
        emulator.initParams(args, new DeviceEntry("Default device", null,
                "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        emulator.initMIDlet(true);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Waits up to 20 s for a screen of the given class, painting it as the host would. */
    static Displayable waitFor(Class type) throws Exception {
        for (int i = 0; i < 200; i++) {
            Displayable d = current();
            if (type.isInstance(d)) {
                // Painting the found screen lets a Canvas run its paint once before the caller
                // continues.
                text();
                return d;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("expected " + type.getName() + " but the screen is " + current());
    }

    /** Waits until the painted screen shows the text. */
    static String waitForText(String wanted) throws Exception {
        String seen = "";
        for (int i = 0; i < 200; i++) {
            seen = text();
            if (seen.indexOf(wanted) >= 0) {
                return seen;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("\"" + wanted + "\" not shown; the screen " + current() + " shows: " + seen);
    }

    static void key(int code) throws Exception {
        display().keyPressed(code);
        display().keyReleased(code);
        // A short pause after each key lets the app handle it; text then paints the result.
        Thread.sleep(50);
        text();
    }

    static void keys(int code, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            key(code);
        }
    }

    static void command(String label) throws Exception {
        Displayable d = current();
        // Commands are read through the emulator's getCommands by reflection, and the first with
        // the exact label fires.
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands", new Class[0]);
        getCommands.setAccessible(true);
        Vector commands = (Vector) getCommands.invoke(d, new Object[0]);
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) {
                display().commandAction(c, d);
                Thread.sleep(50);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + d);
    }

    /** Selects item i of the current form, firing its default command as the host does. */
    static void select(int i) throws Exception {
        // Reads the item's private default command and listener by reflection; an item without a
        // listener fails with a NullPointerException.
        Item item = ((Form) current()).get(i);
        Field command = Item.class.getDeclaredField("defaultCommand");
        Field listener = Item.class.getDeclaredField("commandListener");
        command.setAccessible(true);
        listener.setAccessible(true);
        ((ItemCommandListener) listener.get(item)).commandAction((Command) command.get(item), item);
        Thread.sleep(50);
    }

    /** The text the current screen shows: its title and items, or what its paint draws. */
    static String text() {
        Displayable d = current();
        StringBuffer all = new StringBuffer();
        // With no screen yet the text is empty, so waitForText keeps polling.
        if (d == null) {
            return "";
        }
        if (d.getTitle() != null) {
            all.append(d.getTitle()).append('\n');
        }
        if (d instanceof Alert) {
            all.append(((Alert) d).getString());
        } else if (d instanceof TextBox) {
            all.append(((TextBox) d).getString());
        } else if (d instanceof Form) {
            Form form = (Form) d;
            for (int i = 0; i < form.size(); i++) {
                Item item = form.get(i);
                // Every item adds its label; a null label shows as "null".
                all.append(item.getLabel()).append(": ");
                if (item instanceof StringItem) {
                    all.append(((StringItem) item).getText());
                } else if (item instanceof TextField) {
                    all.append(((TextField) item).getString());
                }
                all.append('\n');
            }
        } else {
            // Any other screen is painted into a recording Graphics, so the text is whatever its
            // paint draws.
            TextGraphics g = new TextGraphics(d.getWidth(), d.getHeight());
            display().paint(g);
            all.append(g.text);
        }
        return all.toString();
    }

    static String record(String store, int id) throws Exception {
        // Opens without creating, so a missing store or record throws instead of returning.
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            return new String(rs.getRecord(id));
        } finally {
            rs.closeRecordStore();
        }
    }

    /** The number of records in the store. */
    static int count(String store) throws Exception {
        // Opens with create, so a store never made counts 0 instead of throwing, and now exists.
        RecordStore rs = RecordStore.openRecordStore(store, true);
        try {
            return rs.getNumRecords();
        } finally {
            rs.closeRecordStore();
        }
    }

    /** Starts the app and takes a new user through the agreement and registration to the main menu. */
    static void startAsNewUser() throws Exception {
        start();
        waitFor(AgreementForm.class);
        select(3);                                      // Continue
        waitFor(TrialNoticeCanvas.class);
        key(-6);                                        // Continue -> registration with the stub
        waitFor(MainScreen.class);
    }

    /**
     * From the main menu, moves right to the item with this caption and fires it, again while the menu
     * stays a second (the first key after the menu shows can be lost). Only the press: Exit ends the app on it.
     */
    static void openMenu(String label) throws Exception {
        waitFor(MainScreen.class);
        // Compares the second line of the screen text with the caption, giving up after 11 moves
        // right.
        for (int i = 0; i < 11 && !label.equals(text().split("\n")[1]); i++) {
            key(-4);
        }
        // Presses select at 0, 1 and 2 s until the menu leaves; no release is sent.
        for (int i = 0; i < 30 && current() instanceof MainScreen; i++) {
            if (i % 10 == 0) {
                display().keyPressed(-5);
            }
            Thread.sleep(100);
        }
    }

    /** Back, dismissing alerts, until the main menu shows (each step let settle: some screens set two in a row). */
    static void backToMain() throws Exception {
        for (int i = 0; i < 6; i++) {
            Thread.sleep(300);
            Displayable d = current();
            if (d instanceof MainScreen) {
                return;
            }
            if (d instanceof Canvas) {
                key(-7);
            } else {
                // Alerts close through OK and other non-Canvas screens through Back; a missing
                // command fails the test.
                command(d instanceof Alert ? "OK" : "Back");
            }
        }
        throw new AssertionError("main menu not reached: " + current());
    }

    /** Waits up to 5 s for the app to end. */
    static void waitForEnd() throws Exception {
        for (int i = 0; i < 50 && MIDletBridge.getCurrentMIDlet() instanceof EngineMidlet; i++) {
            Thread.sleep(100);
        }
        if (MIDletBridge.getCurrentMIDlet() instanceof EngineMidlet) {
            throw new AssertionError("the app still runs");
        }
    }

    /** Waits for a form of this class, types the value into its first field and fires the command. */
    static void enter(Class form, String value, String command) throws Exception {
        ((TextField) ((Form) waitFor(form)).get(0)).setString(value);
        command(command);
    }

    /** On the currency picker: marks the base in focus, then each of the next counters below it. */
    static void markCurrencies(int counters) throws Exception {
        key(-5);
        for (int i = 0; i < counters; i++) {
            key(-2);
            key(-5);
        }
    }

    /** On the currency picker: Submit, then No to the question that follows; the FX Live rates. */
    static Displayable submitCurrencies(String question) throws Exception {
        key(-6);
        waitForText(question);
        key(-4);
        key(-5);
        return waitFor(RatesCanvas.class);
    }

    /** FX Live's Options menu: the item with this label. */
    static void option(String item) throws Exception {
        Displayable rates = waitFor(RatesCanvas.class);
        // Indexes follow the menu's order; an unknown label gives -1, and the loop below then
        // presses down five times.
        int want = Arrays.asList(new String[] {"Refresh", "View Alert", "Alert", "Remove Alert", "Edit Currency"})
                .indexOf(item);
        Field index = RatesCanvas.class.getDeclaredField("menuIndex");
        index.setAccessible(true);
        for (int i = 0; i < 50 && AppConfig.session.isBusy(); i++) {
            Thread.sleep(100);                              // keys other than Back wait for the fetch
        }
        key(-6);
        waitForText("Edit Currency");
        // Moves down until menuIndex equals the wanted index, pressing at most five times.
        for (int i = 0; i < 5 && index.getByte(rates) != want; i++) {
            key(-2);
        }
        key(-5);
    }

    /** Waits for the session's mid rate of row i to be other than the given one. */
    static String rateOtherThan(int i, String old) throws Exception {
        for (int n = 0; n < 200; n++) {
            // Reads the shared last-prices vector; an index beyond its size throws.
            String rate = (String) RateManager.getLastPrices().elementAt(i);
            if (!rate.equals(old)) {
                return rate;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("rate stays " + old);
    }

    /** On an FX Live pair's alert screen: sets the max. bound of the mid price, saves, and is back on the rates. */
    static void saveAlert(String maxBound) throws Exception {
        waitFor(PriceAlertCanvas.class);
        key(-5);                                        // Max. Bound of the Mid Price
        enter(BoundInputForm.class, maxBound, "Done");
        waitFor(PriceAlertCanvas.class);
        key(-6);                                        // Save
        waitForText("Alert saved");
        key(-5);
        waitFor(RatesCanvas.class);
    }

    /** Main menu › FX Calc. › New: the converter. */
    static void openNewConversion() throws Exception {
        openMenu("FX Calc.");
        waitFor(ConverterMenu.class);
        key(-2);
        key(-5);
        waitFor(CurrencyCanvas.class);
    }

    /** From the converter's amount field: types the amount in its form and comes back. */
    static void enterAmount(String amount) throws Exception {
        key(-5);
        enter(AmountInputForm.class, amount, "Done");
        waitFor(CurrencyCanvas.class);
    }

    /** The timer threads the screens started after these, still alive once the cancelled ones have ended. */
    static Set timerThreadsBeyond(Set before) throws Exception {
        // The 300 ms lets cancelled timer threads end before the threads are listed.
        Thread.sleep(300);
        Set timers = new HashSet();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads Timer-n; all other threads are ignored.
            if (t.getName().startsWith("Timer-")) {
                timers.add(t);
            }
        }
        timers.removeAll(before);
        return timers;
    }

    /**
     * This test's own HTTP server, the JVM's HTTP proxy until close(): a request for the path gets the
     * reply, or 400 where its User-Agent holds the refused text; any other request gets 404.
     */
    static final class Server extends Thread {
        /**
         * Bound only on the loopback address, with a backlog of 5.
         */
        private final ServerSocket socket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        /**
         * The proxy port in force when this server is created, restored by close.
         */
        private final String proxyPort = System.getProperty("http.proxyPort");
        private final String path, reply, refused;
        private int served;

        Server(String path, String reply, String refused) throws Exception {
            this.path = path;
            this.reply = reply;
            this.refused = refused;
            setDaemon(true);
            // The socket is bound during field setup, so requests queue even before run accepts;
            // the proxy then switches to it.
            start();
            System.setProperty("http.proxyPort", "" + socket.getLocalPort());
        }

        public void run() {
            try {
                while (true) {
                    Socket s = socket.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
                    // The request line and headers are read up to the blank line; any body is
                    // never read.
                    String request = in.readLine().toLowerCase();
                    boolean refuse = false;
                    for (String h = in.readLine(); h.length() > 0; h = in.readLine()) {
                        // indexOf above 0 requires the refused text after the header's first
                        // character, which always holds once it follows "User-Agent:".
                        refuse |= refused != null && h.toLowerCase().startsWith("user-agent:") && h.indexOf(refused) > 0;
                    }
                    // Unknown paths win over refusal: 404 first, then 400, otherwise 200 with the
                    // reply.
                    String status = request.indexOf(path) < 0 ? "404 Not Found" : refuse ? "400 Bad Request" : "200 OK";
                    byte[] body = (status.startsWith("200") ? reply : status).getBytes("ISO-8859-1");
                    OutputStream out = s.getOutputStream();
                    // Connection: close and an exact Content-Length let the client end the reply
                    // at the body.
                    out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/xml\r\nContent-Length: " + body.length
                            + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                    out.write(body);
                    out.close();
                    s.close();
                    if (status.startsWith("200")) {
                        served++;
                    }
                }
            } catch (Exception closed) {
            }
        }

        /** Gives the proxy back to the stand-in server; the number of replies served. */
        int close() throws Exception {
            System.setProperty("http.proxyPort", proxyPort);
            // Closing the socket makes accept throw, which ends run.
            socket.close();
            return served;
        }
    }

    /** A Graphics that keeps the strings drawn on it and draws nothing. */
    static final class TextGraphics extends Graphics {
        /**
         * Each drawString adds one line, while drawChar adds no newline.
         */
        final StringBuffer text = new StringBuffer();
        private final int width, height;
        private int color;
        private Font font = Font.getDefaultFont();

        TextGraphics(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Position and anchor are ignored, so text comes in drawing order.
         */
        public void drawString(String s, int x, int y, int anchor) {
            text.append(s).append('\n');
        }

        public void drawSubstring(String s, int offset, int len, int x, int y, int anchor) {
            drawString(s.substring(offset, offset + len), x, y, anchor);
        }

        public void drawChars(char[] data, int offset, int length, int x, int y, int anchor) {
            drawString(new String(data, offset, length), x, y, anchor);
        }

        public void drawChar(char c, int x, int y, int anchor) {
            text.append(c);
        }

        public void drawImage(Image img, int x, int y, int anchor) {
        }

        public void drawRegion(Image img, int xs, int ys, int w, int h, int t, int x, int y, int a) {
        }

        public void drawRGB(int[] rgb, int o, int sl, int x, int y, int w, int h, boolean alpha) {
        }

        public void drawLine(int x1, int y1, int x2, int y2) {
        }

        public void drawRect(int x, int y, int w, int h) {
        }

        public void fillRect(int x, int y, int w, int h) {
        }

        public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {
        }

        public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
        }

        public void drawArc(int x, int y, int w, int h, int s, int a) {
        }

        public void fillArc(int x, int y, int w, int h, int s, int a) {
        }

        public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        }

        public void copyArea(int xs, int ys, int w, int h, int x, int y, int a) {
        }

        public void setClip(int x, int y, int w, int h) {
        }

        public void clipRect(int x, int y, int w, int h) {
        }

        /**
         * The clip covers the whole screen, so paint code that checks the clip draws everything.
         */
        public int getClipX() {
            return 0;
        }

        public int getClipY() {
            return 0;
        }

        public int getClipWidth() {
            return width;
        }

        public int getClipHeight() {
            return height;
        }

        public void translate(int x, int y) {
        }

        public void setColor(int rgb) {
            color = rgb;
        }

        public void setColor(int r, int g, int b) {
            // Packs the color as 0xRRGGBB; for example, 255, 128, 0 gives 0xFF8000.
            color = (r << 16) | (g << 8) | b;
        }

        public int getColor() {
            return color;
        }

        public void setFont(Font f) {
            font = f;
        }

        public Font getFont() {
            return font;
        }

        public void setStrokeStyle(int style) {
        }

        public void setGrayScale(int value) {
        }
    }
}

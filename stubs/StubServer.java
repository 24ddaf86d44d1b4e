/*
 * Stand-in HTTP server for Pocket Rates, used as the emulator JVM's HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>).
 * It stands in for:
 *   - the FX and metal quote feed (FxFeedForAll.aspx, metalFeed.aspx): quote XML computed from
 *     stubs/rates.properties, each request moving a pair's price by a small deterministic step;
 *   - the mail relays (SendFeed.aspx, SendAlertConvert.aspx): mails are appended to an outbox
 *     file, not sent;
 *   - the sign-in/registration service (JRegisterUser.aspx): records UserId and Dur;
 *   - the licence server (JCheckValidity.aspx): always refuses with HTTP 403;
 *   - the ad server (Advert.aspx): always answers "no ads".
 * Anything else gets 404. JDK only, Java 8 language level.
 *
 * Run:  java stubs/StubServer.java <port> <outboxFile> [ratesFile]
 * (ratesFile defaults to stubs/rates.properties, then rates.properties in the working directory.)
 */

import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.*;
import java.text.SimpleDateFormat;
import java.util.*;

public class StubServer {

    /** Price offsets from the reference, in per mille, walked one step per request (a slow wave). */
    static final int[] WAVE = {0, 2, 4, 6, 8, 6, 4, 2, 0, -2, -4, -6, -8, -6, -4, -2};

    static final Properties TABLE = new Properties();
    /** "BASE/QUOTE" -> {last price given, number of requests so far}. */
    static final Map<String, double[]> STATE = new HashMap<String, double[]>();
    static File outbox;

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java stubs/StubServer.java <port> <outboxFile> [ratesFile]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        outbox = new File(args[1]);
        File rates = args.length > 2 ? new File(args[2]) : new File("stubs/rates.properties");
        if (!rates.isFile() && args.length <= 2) rates = new File("rates.properties");
        InputStream in = new FileInputStream(rates);
        try { TABLE.load(in); } finally { in.close(); }
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("StubServer on 127.0.0.1:" + port + ", outbox " + outbox + ", rates " + rates);
        while (true) {
            final Socket s = server.accept();
            Thread t = new Thread(new Runnable() { public void run() { handle(s); } });
            t.setDaemon(true);
            t.start();
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    static void handle(Socket s) {
        try {
            s.setSoTimeout(20000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in);
            if (line == null || line.trim().length() == 0) return;
            System.out.println(new Date() + "  " + line);
            int contentLength = 0;
            boolean chunked = false;
            String h;
            while ((h = readLine(in)) != null && h.length() > 0) {
                String lower = h.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-length:")) contentLength = Integer.parseInt(h.substring(15).trim());
                if (lower.startsWith("transfer-encoding:") && lower.contains("chunked")) chunked = true;
            }
            byte[] body = chunked ? readChunked(in) : readFully(in, contentLength);

            // Lenient request line: METHOD <target, may hold raw spaces> [HTTP/x.y]
            String rest = line.trim();
            int sp = rest.indexOf(' ');
            String method = sp < 0 ? rest : rest.substring(0, sp);
            String target = sp < 0 ? "/" : rest.substring(sp + 1).trim();
            int last = target.lastIndexOf(' ');
            if (last >= 0 && target.substring(last + 1).toUpperCase(Locale.ROOT).startsWith("HTTP/")) {
                target = target.substring(0, last).trim();
            }
            int scheme = target.indexOf("://");
            if (scheme >= 0 && scheme < 10) {
                int slash = target.indexOf('/', scheme + 3);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int q = target.indexOf('?');
            String path = (q < 0 ? target : target.substring(0, q)).toLowerCase(Locale.ROOT);
            Map<String, String> params = parseQuery(q < 0 ? "" : target.substring(q + 1));
            String[] reply = route(method, path, params, body);
            send(s.getOutputStream(), Integer.parseInt(reply[0]), reply[1], reply[2]);
        } catch (Exception e) {
            System.out.println("  error: " + e);
            try { send(s.getOutputStream(), 500, "text/plain", "stub error"); } catch (Exception ignored) { }
        } finally {
            try { s.close(); } catch (IOException ignored) { }
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.write(c);
        if (c == -1 && b.size() == 0) return null;
        return new String(b.toByteArray(), "ISO-8859-1");
    }

    static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] buf = new byte[Math.max(0, n)];
        int off = 0, r;
        while (off < buf.length && (r = in.read(buf, off, buf.length - off)) > 0) off += r;
        return off == buf.length ? buf : Arrays.copyOf(buf, off);
    }

    static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String size;
        while ((size = readLine(in)) != null) {
            int semi = size.indexOf(';');
            int n = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
            if (n == 0) { while ((size = readLine(in)) != null && size.length() > 0) { } break; }
            out.write(readFully(in, n));
            readLine(in);
        }
        return out.toByteArray();
    }

    static void send(OutputStream out, int code, String type, String body) throws IOException {
        String reason = code == 200 ? "OK" : code == 403 ? "Forbidden" : code == 404 ? "Not Found" : "Error";
        byte[] b = body.getBytes("UTF-8");
        String head = "HTTP/1.1 " + code + " " + reason + "\r\nContent-Type: " + type + "; charset=utf-8\r\n"
                + "Content-Length: " + b.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes("ISO-8859-1"));
        out.write(b);
        out.flush();
    }

    /** Splits on '&' and decodes %XX; a '+' stays '+', and an invalid '%' is kept as it is. */
    static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        for (String part : query.split("&")) {
            if (part.length() == 0) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            m.put(decode(k).toLowerCase(Locale.ROOT), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return m;
    }

    static String decode(String s) throws IOException {
        byte[] raw = s.getBytes("ISO-8859-1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < raw.length; i++) {
            if (raw[i] == '%' && i + 2 < raw.length && hex(raw[i + 1]) >= 0 && hex(raw[i + 2]) >= 0) {
                out.write(hex(raw[i + 1]) * 16 + hex(raw[i + 2]));
                i += 2;
            } else {
                out.write(raw[i]);
            }
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    static int hex(byte c) {
        return Character.digit((char) c, 16);
    }

    // ---------------------------------------------------------------- routes

    static String[] route(String method, String path, Map<String, String> p, byte[] body) throws IOException {
        if (path.equals("/widgetsfeed/fxfeedforall.aspx")) {
            List<String> codes = splitCodes(p.get("var"), '1', '2');
            return ok("text/xml", quoteXml(codes.get(0), codes.subList(1, codes.size()), true));
        }
        if (path.equals("/widgetsfeed/metalfeed.aspx")) {
            List<String> codes = splitCodes(p.get("var"), '3', '4');
            return ok("text/xml", quoteXml(codes.get(0), codes.subList(1, codes.size()), true));
        }
        if (path.equals("/widgetsfeed/sendfeed.aspx")) {
            List<String> codes = splitCodes(p.get("query"), '1', '2');
            StringBuilder mail = new StringBuilder("Live rates, " + today() + "\n");
            for (String c : codes.subList(1, codes.size())) {
                double[] v = quote(codes.get(0), c, false);
                mail.append("1 " + codes.get(0) + " = " + (v == null ? "N/A " + c : fmt(v[0]) + " " + c
                        + " (ask " + fmt(v[1]) + ", bid " + fmt(v[2]) + ")") + "\n");
            }
            appendOutbox("SendFeed", "To: " + p.get("tomailid") + "\nIEMINo: " + p.get("iemino")
                    + "\nQuery: " + p.get("query") + "\n\n" + mail);
            return ok("text/plain", "Mail sent");
        }
        if (path.equals("/widgetsfeed/sendalertconvert.aspx")) {
            appendOutbox("SendAlertConvert", "To: " + p.get("tomailid") + "\nmailType: " + p.get("mailtype")
                    + "\n\n" + new String(body, "UTF-8") + "\n");
            return ok("text/plain", "Mail sent");
        }
        if (path.equals("/widgetsfeed/javaphones/jregisteruser.aspx")) {
            System.out.println("  registered UserId=" + p.get("userid") + " Dur=" + p.get("dur") + " Chn=" + p.get("chn"));
            return ok("text/plain", "Registered");
        }
        if (path.equals("/widgetsfeed/javaphones/jcheckvalidity.aspx")) {
            System.out.println("  validity check refused for UserId=" + p.get("userid"));
            return new String[] {"403", "text/plain", "Licence not valid"};
        }
        if (path.equals("/maps/advert.aspx")) {
            return ok("text/xml", "<Ads><Error>NoAds</Error></Ads>");
        }
        return new String[] {"404", "text/plain", "Not found"};
    }

    static String[] ok(String type, String body) {
        return new String[] {"200", type, body};
    }

    /** "1USD2EUR2JPY" with marks '1','2' gives [USD, EUR, JPY]; "3XAU4USD4EUR" with '3','4' gives [XAU, USD, EUR]. */
    static List<String> splitCodes(String var, char first, char next) {
        List<String> out = new ArrayList<String>();
        String s = var == null ? "" : var.trim().toUpperCase(Locale.ROOT);
        if (s.length() > 0 && s.charAt(0) == first) s = s.substring(1);
        for (String c : s.split(String.valueOf(next), -1)) out.add(c.trim());
        if (out.isEmpty()) out.add("");
        return out;
    }

    // ---------------------------------------------------------------- quotes

    static String quoteXml(String base, List<String> quotes, boolean step) {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Feed><SD>" + today() + "</SD>");
        for (String q : quotes) {
            double[] v = quote(base, q, step);
            x.append("\n<Q><SYM>" + base + q + "</SYM>");
            String[] tags = {"LSE", "AP", "BP", "HP", "LP", "OP"};
            for (int i = 0; i < tags.length; i++) {
                x.append("<" + tags[i] + ">" + (v == null ? "N/A" : fmt(v[i])) + "</" + tags[i] + ">");
            }
            x.append("</Q>");
        }
        return x.append("\n</Feed>\n").toString();
    }

    /** Units of 'quote' per 1 'base' from the table (a metal as base: its USD price per ounce), or -1. */
    static double reference(String base, String quote) {
        double b = usd(base), q = usd(quote);
        if (b <= 0 || q <= 0) return -1;
        return base.startsWith("X") ? b * q : q / b;
    }

    static double usd(String code) {
        try { return Double.parseDouble(TABLE.getProperty(code, "-1").trim()); } catch (Exception e) { return -1; }
    }

    /** {last, ask, bid, high, low, open} for the pair, or null if unknown; step moves the price. */
    static double[] quote(String base, String quote, boolean step) {
        double ref = reference(base, quote);
        if (ref <= 0) return null;
        double open, last;
        synchronized (STATE) {
            String key = base + "/" + quote;
            double[] st = STATE.get(key);
            if (st == null) { st = new double[] {ref, 0}; STATE.put(key, st); }
            open = st[0];
            if (step && !base.equals(quote)) {
                st[1] += 1;
                st[0] = ref * (1 + WAVE[(int) st[1] % WAVE.length] / 1000.0);
            }
            last = st[0];
        }
        double ask = last * 1.0002, bid = last * 0.9998;
        double high = Math.max(open, ask) * 1.0015, low = Math.min(open, bid) * 0.9985;
        if (base.equals(quote)) { ask = bid = high = low = last; }
        return new double[] {last, ask, bid, high, low, open};
    }

    /** Plain decimal, no exponent: 4 decimals from 1 up, more below 1 so small rates keep 5 significant digits. */
    static String fmt(double v) {
        int scale = 4;
        if (v < 1) scale = Math.min(10, 5 + (int) Math.floor(-Math.log10(v)));
        v = Math.min(v, 214747.0);
        return BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static synchronized void appendOutbox(String kind, String text) throws IOException {
        Writer w = new OutputStreamWriter(new FileOutputStream(outbox, true), "UTF-8");
        try {
            w.write("===== " + kind + " " + new Date() + "\n" + text + "\n");
        } finally {
            w.close();
        }
        System.out.println("  appended " + kind + " mail to " + outbox);
    }
}

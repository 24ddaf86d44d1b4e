/*
 * Fetches ad markup over HTTP for AdManager and decides what the ad slots show. The constructor
 * loads a device id kept in the record store "imAddImei". If none is stored, it makes one from the
 * current time in milliseconds and stores it. It then pads the id and appends it to the ad URL.
 * loadAds calls getDataFromUrl and acts on the reply: a note form on "Nodata", the ad parser for
 * "<Ads>" replies, and the default images and baseUrl targets otherwise. The fields sendUserAgent,
 * adState and connState persist between calls, so the bad-request retry without a User-Agent
 * header happens at most once.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Random;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStoreException;

final class AdsFetcher  implements CommandListener{

    private AdManager adManager;
    private Command okCommand;
    /**
     * The constructor always replaces this initial value, either with the stored id or with a new
     * time-based one.
     */
    private String imei = "358584031043848";
    /**
     * The URL ends with "&IMEI=" so that the constructor can append the formatted id as that
     * parameter's value.
     */
    private String adUrl = 
        "http://adserver.example/MAPS/Advert.aspx?Duc="+AdManager.adData+
        "&AppId="+AdManager.appId+"&W=350&H=100&TotAds=2&IMEI=";
    private Random random;
    private String userAgent = "Nokia5800d-1b/20.2.014; Profile/MIDP-2.1 Configuration/CLDC-1.1";
    private boolean sendUserAgent = true;
    /**
     * 0 before any retry, 1 once getDataFromUrl has retried after a 400 reply, -1 once loadAds has
     * retried after the header error body.
     */
    private int adState = 0;
    /**
     * 0 until a response code has been seen, -1 when reading it threw, 1 after a 200 reply or
     * after loadAds has handled the -1 case.
     */
    private int connState = 0;
    private NameStore imeiStore;

    public AdsFetcher(AdManager parent) {
        this.adManager = parent;
        random = new Random();
        imeiStore  = new NameStore("imAddImei");
        if (imeiStore.hasRecords()) {
            imei = imeiStore.readName();
        }
        else {
            Date currentDate = new Date();
            long dateInMillis = currentDate.getTime();
            // A new id is the decimal string of the current time in milliseconds, for example a
            // 13-digit value.
            imei = new StringBuffer().append(dateInMillis).toString();

            System.out.println("Stirng add in db ="+imei);

            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

            DataOutputStream dos = new DataOutputStream(byteStream);
            try {
                // writeUTF stores a length-prefixed modified UTF-8 string, so the reading side
                // must decode it the same way.
                dos.writeUTF(imei);

                byte[] record = byteStream.toByteArray();

                // add the first record, or overwrite record 1 if one exists
                if (imeiStore.store.getNumRecords() == 0) {
                    imeiStore.store.addRecord(record, 0, record.length);
                } else {
                    System.out.println("set record name = "+imei);
                    imeiStore.store.setRecord(1, record, 0, record.length);
                }
            } catch (IOException ex) {
                System.out.println(ex);
                ex.printStackTrace();
            } catch (RecordStoreException ex) {
                System.out.println(ex);
                ex.printStackTrace();
            }
        }

        // Both the stored id and the new id pass through formatImei, so the appended parameter is
        // formatted the same way on every start.
        imei = formatImei(false, imei);
        adUrl = adUrl + imei;
    }

    /**
     * Lengthens the device id towards 15 characters by appending every other
     * character of it, then some zeros.
     */
    private static String formatImei(boolean crashReporting, String imei) {
        String afterFormatting = new String(imei);
        int imeiLength = imei.length();
        char charArray[] = imei.toCharArray();
        // The bound is twice the shortfall from 15, and only odd indices append. For a 13-digit id
        // the bound is 4, so characters 1 and 3 are appended and the result has 15 characters. An
        // id of 15 or more characters is left unchanged.
        for (int i = 0; (i < ((15 - imeiLength) << 1)) && (i <= charArray.length - 1); i++) {
            if (i % 2 != 0) {
                afterFormatting = afterFormatting + charArray[i];
            }
        }
        if(afterFormatting.length()<15){
            for(int i = 0;  i <15-afterFormatting.length();i++) {
                afterFormatting = afterFormatting + "0";
            }
        }
        System.out.println("return time IMEI = "+afterFormatting+"devId len ="+afterFormatting.length());
        return afterFormatting;
    }

    final void loadAds() {
            try {
                System.out.println("---getStream--------URL--------1111111-"+adUrl);
                // The first request carries AdManager.extraParams. The retry at 114 uses adUrl
                // without them.
                String response = getDataFromUrl(adUrl + AdManager.extraParams);

                System.out.println("---getStream--------URL-----22222----"+adUrl);
               
                System.out.println("---getStream-----------response---------"+response);
                
                // connState is -1 only when reading the response code threw in getDataFromUrl.
                if (connState == -1) {
                    // Only this exact body disables the header. A second fetch happens only if
                    // getDataFromUrl has already retried (adState 1), and setting adState to -1
                    // prevents any further retry.
                    if (response.equals("<h1>Bad Request (Invalid Header Name)</h1>")) {
                        sendUserAgent = false;
                        if (adState == 1) {
                            response = getDataFromUrl(adUrl);
                            adState = -1;
                        }
                    }
                    // Setting connState to 1 makes this block run at most once. Later fetches also
                    // skip reading the response code.
                    connState = 1;
                }
                // Only the exact string "Nodata" shows the note. "Nodata *" from an I/O error, and
                // any other text, falls through to the default-image path below.
                if (response.equals("Nodata"))
                {
                    String text="Unable to Connect, Please Check your Connection Settings";
                    try {
                            Form form = new Form("Note");
                            okCommand   =   new Command("Ok",   Command.OK,

                                    5);
                            form.addCommand(okCommand);
                            form.append(text);
                            form.setCommandListener(this);
                            // Pressing Ok on this form reaches commandAction, which exits the
                            // application.
                            adManager.display.setCurrent(form);
                        } catch (Exception ex) {
                        System.out.println("Exception in  showAddNote= "+ex);

                    }
                    return;
                }
                if(response.startsWith("<Ads>")){
                    // Every '?' is replaced with '*' before the text is handed to the parser.
                    response = response.replace('?',  '*');

                    adManager.startParser(response);
                    AdManager.parser.parse();
                    return;
                }
                if (response.startsWith("<Ads>")) {
                    return;
                }
                // the random value is drawn but not used; the first order always applies
                Math.abs(random.nextInt());
                int slot = 0;
                if (slot == 0){
                    // Any reply that is neither "Nodata" nor ad markup leaves both slots on the
                    // default images, each linking to AdManager.baseUrl.
                    AdManager.topAdImage = AdManager.defaultTopImage;
                    AdManager.bottomAdImage = AdManager.defaultBottomImage;

                } else {
                    AdManager.topAdImage =  AdManager.defaultBottomImage;
                    AdManager.bottomAdImage = AdManager.defaultTopImage;
                }
                AdManager.topTarget = AdManager.baseUrl;
                AdManager.bottomTarget = AdManager.baseUrl;
            } catch (NullPointerException ex) {
                showAlert("NullPointerException in getStream", ex.toString());
                System.out.println("NullPointerException in getStream ="+ex);
            }
            catch (Exception ex) {
                showAlert("Exception in getStream", ex.toString());
                System.out.println("NullPointerException in getStream ="+ex);
                }
    }
    public final void showAlert(String title, String msg) {
        try {
            // A null message is replaced so that the alert always has text.
            if(msg==null){
               msg ="serVer Responce is Null";
            }
            System.out.println("show Alert = "+msg);
            Alert alert = new Alert(title, msg,
                    null, AlertType.CONFIRMATION);
            // With a FOREVER timeout, the alert stays until the user dismisses it.
            alert.setTimeout(Alert.FOREVER);
            alert.addCommand(Alert.DISMISS_COMMAND);
            adManager.display.setCurrent(alert);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public final void commandAction(Command c, Displayable d) {
        // Only the Ok command created for the "Nodata" note ends the application. Other commands
        // are ignored.
        if(c == okCommand){
            AdManager.exit();
        }
    }

    /**
     * Connect to web server and convert data obtained from server into a string
     * @return resultant string, "Nodata" (or "Nodata *" on an I/O error) if the connection fails
     */
    private String getDataFromUrl(String url) {
        try {
            System.out.println("getDataFromUrl =  "+url);
            StringBuffer reply = new StringBuffer();
            HttpConnection con = null;
            System.out.println("getDataFromUrl 2=  "+url);
            InputStream in = null;
            int responseCode = 0;


            try {
                con = (HttpConnection) Connector.open(url);

                try {
                    // The header value is built from the platform's microedition properties on
                    // each call, with a fixed fallback string if reading them throws.
                    userAgent = System.getProperty("microedition.platform")
                            + ";Profile/" + System.getProperty("microedition.profiles")
                            + " Configuration/" + System.getProperty("microedition.configuration");
                } catch (Exception e) {
                    userAgent = "Nokia5800d-1b/20.2.014; Profile/MIDP-2.1 Configuration/CLDC-1.1";
                }
                // After a 400 reply or the header error body, sendUserAgent stays false for every
                // later request.
                if (sendUserAgent) {
                    con.setRequestProperty("User-Agent", userAgent);
                }

                try {
                    // The response code is read only while connState is 0, so later calls leave
                    // responseCode at 0 and neither branch below runs.
                    if (connState == 0) {
                        responseCode = con.getResponseCode();
                    }
                } catch (Exception e) {
                    connState = -1;
                }
                // the server rejected the request: retry once without the User-Agent header
                if (responseCode == HttpConnection.HTTP_BAD_REQUEST) {
                    sendUserAgent = false;
                    if (adState == 0) {
                        // The retry goes to adUrl without the extra parameters, and its reply is
                        // the one returned; adState, set first, stops a second retry.
                        adState = 1;
                        con.close();
                        return getDataFromUrl(adUrl);
                    }
                } else if (responseCode == HttpConnection.HTTP_OK) {
                    // A 200 reply sets connState to 1, so later calls no longer read the response
                    // code.
                    connState = 1;
                }
            } catch (Exception ex) {
                if (con != null) {
                    con.close();
                }
                // Any failure while opening the connection or querying it returns "Nodata", which
                // loadAds treats as "unable to connect".
                return "Nodata";
            }
            System.out.println("getDataFromUrl 4=  "+responseCode);
            try {
                in = con.openInputStream();
            } catch (IOException ex) {
                if (con != null) {
                    con.close();
                }
                // This text is neither "Nodata" nor ad markup, so loadAds falls back to the
                // default images.
                return "IOException in openInputStream";
            }
            // getLength returns -1 when the server sends no length. In that case the loop below
            // reads until end of stream instead of a fixed count.
            long fileLength = con.getLength();
            int chr = 0;
            System.out.println("getDataFromUrl 5=  "+fileLength);
            try {
                if (fileLength != -1) {
                    // Exactly fileLength reads are attempted. Reads that return -1 are skipped, so
                    // a short body ends early without error.
                    for (int i = 0; i < fileLength; i++) {
                        if ((chr = in.read()) != -1) {
                            // Each byte becomes one char, so multi-byte characters are not
                            // decoded.
                            reply.append((char) chr);
                        }
                    }
                } else {
                    while ((chr = in.read()) != -1) {
                        in.available();
                        reply.append((char) chr);
                    }
                }
            } finally {
                // The stream and the connection are closed whether reading succeeds or throws.
                in.close();
                con.close();
            }
            return reply.toString();
        } catch (ConnectionNotFoundException ex) {
            return "Nodata";
        }
        catch (SecurityException ex) {
            return "Nodata";
        }
        catch (IOException ex) {
            // An I/O error returns "Nodata *". This does not equal "Nodata", so loadAds does not
            // show the connection note for it.
            return "Nodata *";
        }
        catch (Exception ex) {
            return "Nodata";
        }

    }
    
}

/*
 * Finds a device folder it can write to and remembers it in a stored value. It keeps a licence key
 * in two places: a stored "uid" value and a text file in that folder. The constructor records the
 * current time as installTime, resolves the folder, then calls loadKey, which starts a
 * LicenceCheckTask thread unless fileMode is "FullFile". Static fields carry shared state between
 * this class, the check task and TrialPeriod, and the string "Error" marks each of them as unset.
 * File writes run on SaveKeyTask threads.
 */
package obbeZa;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

final class LicenceFile {

    private String keyFileName;
    private String folderPath;
    private EngineCore midlet;
    private StoredValue folderStore;
    private StoredValue uidStore;
    /**
     * Current key text; stays "Error" until it is taken from the store, the key file or
     * installTime.
     */
    public static String keyValue = "Error";
    /**
     * Milliseconds since the epoch, as text, taken each time the constructor runs.
     */
    public static String installTime = "0";
    /**
     * Gates saveKeyIfUnset and the file writes in LicenceCheckTask; it becomes true only once a
     * key has come from the store or the file.
     */
    public static boolean keyLoaded = false;
    private String fullPath;
    /**
     * Last text read from the key file; empty until a read succeeds, and TrialPeriod compares it
     * with "0" and "Registred".
     */
    public String fileContent;
    public static String savedKey = "Error";
    
    
    
    public LicenceFile(EngineCore midlet) {
        String[] files = new String[]{"Sys_E1ngine$$.txt", "Sys_Engine$0$", "Sys_Engine$0$"};
        this.keyFileName = "genkey12.txt";
        this.folderPath = "Error";
        this.fullPath = "";
        this.fileContent = "";
        this.midlet = midlet;
        System.out.println("LicenceFile1");
        this.uidStore = new StoredValue(this.midlet.midletContext, "uid");
        Date d = new Date();
        installTime = d.getTime() + "";
        this.folderStore = new StoredValue(this.midlet.midletContext, "privateFolder");
        // A stored value of "Error" means no folder was saved yet, so the device properties are
        // searched once and the result is stored for later runs.
        if (this.folderStore.get().equals("Error")) {
            this.findPrivateFolder();
        } else {
            this.folderPath = this.folderStore.get();
        }

        System.out.println("Privatefolder = " + this.folderPath);
        System.out.println("LicenceFile2221");
        this.loadKey();
    }

    public final void loadKey() {
        String uidStoreVal = this.uidStore.get();
        System.out.println("key from locat db = " + uidStoreVal);
        // No key is stored from an earlier run. In "FullFile" mode only the store is written, and
        // saveKeyIfUnset does that only if keyLoaded is already true.
        if (uidStoreVal.equals("Error")) {
            if (!EngineCore.fileMode.equals("FullFile")) {
                this.startLicenceCheck();
            }

            if (EngineCore.fileMode.equals("FullFile")) {
                this.saveKeyIfUnset(installTime);
            }
        } else {
            // A stored key marks the app licensed at once, and the background check still runs to
            // sync the key file.
            EngineMidlet.licensed = true;
            keyValue = uidStoreVal;
            keyLoaded = true;
            if (!EngineCore.fileMode.equals("FullFile")) {
                this.startLicenceCheck();
            }
        }
    }

    /**
     * Returns the file text, or "Error" when the file is absent or any exception occurs, so
     * callers cannot tell the two apart. Mode 1 opens the connection read-only.
     */
    final String readKeyFile() {
        try {
            this.fullPath = this.folderPath + this.keyFileName;
            FileConnection fconn = (FileConnection) Connector.open(this.fullPath, 1);
            fconn.getPath();
            if (!fconn.exists()) {
                return "Error";
            }

            if (!fconn.exists()) {
                return "Error";
            }

            InputStream stream = fconn.openInputStream();
            byte[] bufferText = new byte[1024];
            // A single read of at most 1024 bytes, so longer content is cut to what this call
            // returns.
            int read = stream.read(bufferText, 0, 1024);
            this.fileContent = new String(bufferText, 0, read);
            stream.close();
            fconn.close();
            return this.fileContent;
        } catch (Exception e) {
            return "Error";
        }
    }

    /**
     * Tries the JSR-75 fileconn.dir.* properties in order (photos, videos, graphics, tones, music,
     * recordings, private), and the first non-null value becomes folderPath. It returns true only
     * when a folder was found and stored.
     */
    private boolean findPrivateFolder() {
        try {
            // try the device folders in turn until one is available
            this.folderPath = System.getProperty("fileconn.dir.photos");
            if (this.folderPath == null || this.folderPath.equals("Error")) {
                this.folderPath = System.getProperty("fileconn.dir.videos");
            }

            if (this.folderPath == null || this.folderPath.equals("Error")) {
                this.folderPath = System.getProperty("fileconn.dir.graphics");
            }

            if (this.folderPath == null || this.folderPath.equals("Error")) {
                this.folderPath = System.getProperty("fileconn.dir.tones");
            }

            if (this.folderPath == null || this.folderPath.equals("Error")) {
                this.folderPath = System.getProperty("fileconn.dir.music");
            }

            if (this.folderPath == null || this.folderPath.equals("Error")) {
                this.folderPath = System.getProperty("fileconn.dir.recordings");
            }

            if (this.folderPath == null || this.folderPath.equals("Error")) {
                this.folderPath = System.getProperty("fileconn.dir.private");
            }

            // When no property gives a folder, a marker text is stored instead of a path.
            if (this.folderPath == null || this.folderPath.equals("Error")) {
                this.folderStore.set("no folder for save file");
            } else {
                this.folderStore.set(this.folderPath);
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Opens the connection in read-write mode (3) and writes the key only when the file does not
     * exist yet, so an existing key file is left unchanged. Every path returns "Error".
     */
    public final String writeKeyFile(String newKey) {
        try {
            this.fullPath = this.folderPath + this.keyFileName;
            FileConnection fconn = (FileConnection) Connector.open(this.fullPath, 3);
            if (!fconn.exists()) {
                fconn.create();

                try {
                    // getBytes uses the platform default encoding, the same one readKeyFile
                    // decodes with.
                    byte[] dataBytes = newKey.getBytes();
                    OutputStream strmFileOutStream = fconn.openOutputStream();
                    strmFileOutStream.write(dataBytes);
                    strmFileOutStream.close();
                    fconn.close();
                } catch (IOException e) {
                    System.out.println("IOException: " + e.getMessage());
                } catch (SecurityException e) {
                    System.out.println("Security exception:" + e.getMessage());
                }
            } else {
                fconn.exists();
            }

            return "Error";
        } catch (Exception e) {
            return "Error";
        }
    }

    /**
     * The check does file I/O, so it runs on a new thread rather than inside the constructor.
     */
    private void startLicenceCheck() {
        (new Thread(new LicenceCheckTask(this))).start();
    }

    public final void saveKeyAsync(String key) {
        (new Thread(new SaveKeyTask(this, key))).start();
    }

    /**
     * Writes only when nothing is stored yet and keyLoaded is true. For example, on a first run
     * the store holds "Error" but keyLoaded is false, so nothing is written.
     */
    void saveKeyIfUnset(String key) {
        if (this.uidStore.get().equals("Error") & keyLoaded) {
            this.uidStore.set(key);
        }

    }    
}

/*
 * Writes a given key to the licence key file on its own thread, through LicenceFile.writeKeyFile.
 */
package obbeZa;

final class SaveKeyTask implements Runnable {
    private LicenceFile licenceFile;
    private final String key;

    SaveKeyTask(LicenceFile licenceFile, String key) {
        this.licenceFile = licenceFile;
        this.key = key;
    }

    public final void run() {
        this.licenceFile.writeKeyFile(this.key);
    }
}

/*
 * Runs on its own thread to bring the licence key file, the static key fields of LicenceFile and
 * the stored uid into agreement. When the key file can be read, the app is marked licensed and its
 * text is adopted. Otherwise a key file is written from the known key or from the install time,
 * but only once keyLoaded is true.
 */
package obbeZa;

final class LicenceCheckTask implements Runnable {
    private LicenceFile licenceFile;

    LicenceCheckTask(LicenceFile licenceFile) {
        this.licenceFile = licenceFile;
    }

    public final void run() {
        // readKeyFile returns "Error" when the file is missing or unreadable, and savedKey keeps
        // the result either way.
        if ((LicenceFile.savedKey = this.licenceFile.readKeyFile()).equals("Error")) {
            // no key file yet: write one from the known key or the install time
            if (LicenceFile.keyValue.equals("Error")) {
                if (LicenceFile.keyLoaded) {
                    // When there is neither a file nor a key, the install timestamp becomes the
                    // key.
                    LicenceFile.keyValue = LicenceFile.installTime;
                    this.licenceFile.saveKeyIfUnset(LicenceFile.installTime);
                    this.licenceFile.saveKeyAsync(LicenceFile.installTime);
                }
            } else if (LicenceFile.keyLoaded) {
                this.licenceFile.saveKeyAsync(LicenceFile.keyValue);
            }
        } else {
            // The file's text becomes keyValue only when no key came from the store.
            EngineMidlet.licensed = true;
            LicenceFile.keyLoaded = true;
            this.licenceFile.saveKeyIfUnset(LicenceFile.savedKey);
            if (LicenceFile.keyValue.equals("Error")) {
                LicenceFile.keyValue = LicenceFile.savedKey;
            }
        }
    }
}

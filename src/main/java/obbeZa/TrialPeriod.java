/*
 * Tracks a trial window from a saved start date. The constructor reads that date through
 * EngineMidlet.readSavedDate. checkTrial compares it with the current time and trialLength, and on
 * first use it seeds the "intiliedate" store from the licence file content or from the current
 * time. Both day getters call checkTrial first, because it sets the now and installDate fields
 * their arithmetic uses.
 */
package obbeZa;

import java.util.Date;

final class TrialPeriod {
   private StoredValue store;
   private EngineCore midlet;
   /**
    * Compared directly with millisecond timestamps, so it is a length in milliseconds; seven days
    * would be 604800000.
    */
   private long trialLength = 0L;
   private long now = 0L;
   private long installDate = 0L;
   public static boolean active = true;
   public static String savedDate = "Error";

   public TrialPeriod(EngineCore midlet, long trialLength) {
      String[] files = new String[]{"Engine_files", "Engine_files_1.txt", "Engine_files_2.txt", "Engine_files_3.txt", "Engine_files_4.txt", "Engine_files_5.txt"};
      this.midlet = midlet;
      this.trialLength = trialLength;
      this.store = new StoredValue(this.midlet.midletContext, "intiliedate");
      savedDate = EngineMidlet.readSavedDate();
   }

   private boolean checkTrial() {
      Date d = new Date();
      this.now = d.getTime();
      boolean valid = true;
      // First use: the store gets the current time when the file content is "0", and otherwise the
      // file content itself. "Registred" also triggers the "FULL FILE" action.
      if (savedDate.equals("Error")) {
         if (this.midlet.licenceFile.fileContent.equals("0")) {
            System.out.println("add date");
            this.store.set(this.now + "");
            active = true;
         } else {
            if (this.midlet.licenceFile.fileContent.equals("Registred")) {
               this.midlet.engine.runAction("FULL FILE");
            }

            this.store.set(this.midlet.licenceFile.fileContent);
            active = true;
         }
      } else {
         savedDate = EngineMidlet.readSavedDate();
         System.out.println("saveddate 2 = " + savedDate);

         // When the text does not parse, installDate keeps its previous value, which is 0 on the
         // first call.
         try {
            this.installDate = Long.parseLong(savedDate);
         } catch (NumberFormatException e) {
         }

         // a saved date in the future or an expired trial is not valid
         if (this.installDate > this.now) {
            valid = false;
            return valid;
         }

         // Example: with installDate 1000 and trialLength 500, any now above 1500 means the trial
         // has expired.
         if (this.installDate + this.trialLength < this.now) {
            valid = false;
            return valid;
         }
      }

      return valid;
   }

   public final String getDaysLeftText() {
      this.checkTrial();
      // Whole days elapsed since installDate, at 86400000 ms per day; 200000000 ms gives 2.
      long daysLeft = (this.now - this.installDate) / 86400000L;
      return "(" + daysLeft + ")";
   }

   public final long getDaysLeft() {
      this.checkTrial();
      long daysLeft = (this.now - this.installDate) / 86400000L;
      return daysLeft;
   }
}

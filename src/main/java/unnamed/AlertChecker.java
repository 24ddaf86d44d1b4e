/*
 * Checks fetched rates against saved alert records for one currency pair and keeps a sticky
 * triggered flag. reloadAlerts reads the records through RecordStoreManager; checkRates sets the
 * flag when a rate reaches a saved upper or lower bound, and only resetTriggered clears it.
 */
package unnamed;

public final class AlertChecker {

    private String[] alerts;
    private boolean triggered;

    public final void reloadAlerts(){
        RecordStoreManager manager = new RecordStoreManager();
        this.alerts = manager.readAllRecords();
        if(alerts!=null)
        System.out.println("**********total records in ReloadAlerts: "+ this.alerts.length);
    }

    //Matches currency pairs for a list of rates
    public final boolean checkRates(String leftCode, String rightCode, String[] rates){
        String recordString;
        // reloadAlerts must run first; with no alerts read (null) nothing is checked.
        for(byte i =0; this.alerts != null && i<this.alerts.length; i++){
            //Parse each string to get currency codes
            int slashIndex = this.alerts[i].indexOf('/');
            recordString = this.alerts[i].substring(0, slashIndex);
            int starIndex = recordString.indexOf('*');
            String leftAlertCode = recordString.substring(0,starIndex);
            String rightAlertCode = recordString.substring(starIndex+1);
            // Codes are compared ignoring case; only the first matching record is checked, because
            // of the break after the rate loop.
            if(leftCode.equalsIgnoreCase(leftAlertCode) && rightCode.equalsIgnoreCase(rightAlertCode)){
                recordString = this.alerts[i].substring(slashIndex+1);
                //Check target rates in record string
                for(byte j=0; j<rates.length; j++){
                    int upperEnd = recordString.indexOf('@');
                    String againstString = recordString.substring(0, upperEnd);
                    String currentString = rates[j];
                    float fCurrent = Float.parseFloat(currentString);
                    if(!againstString.equalsIgnoreCase("")){
                        float fAgainst = Float.parseFloat(againstString);
                        System.out.println("fCurrent: " + fCurrent + ", fAgainst: " + fAgainst);
                        if(fCurrent >= fAgainst) triggered = true;
                    }

                    // Drops the consumed upper bound so the next '@' found ends the lower bound.
                    recordString = recordString.substring(upperEnd+1);

                    int lowerEnd = recordString.indexOf('@');
                    againstString = recordString.substring(0, lowerEnd);
                    currentString = rates[j];
                    fCurrent = Float.parseFloat(currentString);
                    if(!againstString.equalsIgnoreCase("")){
                        float fAgainst = Float.parseFloat(againstString);
                        System.out.println("fCurrent: " + fCurrent + ", fAgainst: " + fAgainst);
                        if(fCurrent <= fAgainst) triggered = true;
                    }
                    // Moves past this rate's pair, so rates[j+1] reads the next pair.
                    recordString = recordString.substring(lowerEnd+1);
                    System.out.println("Data is: " + recordString);

                } //End target loop
                break;
            } //End if condition

        }//End lst loop

        // Returns the flag even when no record matched, so true from an earlier call stays true
        // until resetTriggered.
        return this.triggered;
    }

    public final void resetTriggered(){
            this.triggered = false;
    }

}

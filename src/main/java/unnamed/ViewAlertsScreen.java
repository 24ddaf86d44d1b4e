/*
 * Shows price alerts in one of two modes. Mode 0 lists current alerts from RecordStoreManager,
 * joined by pair key with rate records from CurrencyPersistence. Mode 1 lists past alerts from
 * AlertHistoryStore. Each record is split into parallel Vectors that are read at the list cursor
 * position. Keys pass through handleKey, a two-state machine: state 0 moves through the list and
 * state 1 drives the Edit/Remove popup. The caller code decides which screen Back returns to.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ViewAlertsScreen extends ScrollableListCanvas {

    /**
     * mode: 0 for current alerts, 1 for history. caller: which screen Back rebuilds. state: 0 for
     * the list, 1 while the popup is open.
     */
    private byte mode, caller, state;
    private String[] records;
    private StartupMidlet midlet;
    /**
     * Rows share one position across entries, the three field lists and statuses. indexes holds
     * each row's position among the rate records, stored as text. alertFlags is filled only when a
     * session exists.
     */
    private Vector entries, firstFields, secondFields, thirdFields, statuses, indexes, alertFlags;
    private String labelPrefix = " ";

    public ViewAlertsScreen(StartupMidlet midletInstance, byte displayMode, byte calledFrom) {
        midlet = midletInstance;
        mode = displayMode;
        caller = calledFrom;
        state = 0;
        entries = new Vector();
        firstFields = new Vector();
        secondFields = new Vector();
        thirdFields = new Vector();
        statuses = new Vector();
        indexes = new Vector();
        switch (mode) {
            case 0:
                RateManager.saveRecords();
                labelPrefix = "Current ";
                records = new RecordStoreManager().readAllRecords();

                // An empty store sets noDataShown and leaves every Vector empty, and
                // openSelectedRecord then does nothing.
                if ((records == null) || (records.length == 0)) {

                    noDataShown = true;
                } else {
                    if (AppConfig.session != null) {
                        alertFlags = RateManager.getAlertFlags();
                    }

                    // setItemCount takes a byte, so the count is exact only up to 127 records.
                    setItemCount((byte) records.length);
                    loadAlertRecords();

                }
                break;


            case 1:
                records = new AlertHistoryStore().getAlerts();
                if ((records == null) || (records.length == 0)) {

                    noDataShown = true;

                } else {

                    setItemCount((byte) records.length);
                    loadHistoryRecords();
                }
                break;
            default:
        }
        layoutList();
        // Popup order matters: popupCursor 0 is Edit and 1 is Remove in handleKey.
        setPopupItems(new String[]{"Edit", "Remove"});

    }

    private void loadAlertRecords() {

        leftLabel = "Options";
        rightLabel = "Back";
        Vector rateRecords = CurrencyPersistence.loadRecords();
        for (byte i = 0; i < records.length; i++) {
            entries.addElement(records[i]);
            String pairKey, rateRecord;
            int pos;
            byte checkIndex;
            pos = 0;
            checkIndex = 0;
            pos = records[i].indexOf('/');
            pairKey = records[i].substring(0, pos);
            for (; checkIndex < rateRecords.size(); checkIndex++) {

                rateRecord = (String) rateRecords.elementAt(checkIndex);
                pos = rateRecord.indexOf('/');
                if (pairKey.equalsIgnoreCase(rateRecord.substring(0, pos))) {
                    // Keeps the rate-record position so updateAlertStatus and Remove can reach the
                    // matching alert flag.
                    indexes.addElement(checkIndex + "");
                    rateRecord = rateRecord.substring(pos + 1);
                    pos = rateRecord.indexOf('@');
                    firstFields.addElement(rateRecord.substring(0, pos));
                    rateRecord = rateRecord.substring(pos + 1);
                    pos = rateRecord.indexOf('@');
                    secondFields.addElement(rateRecord.substring(0, pos));
                    rateRecord = rateRecord.substring(pos + 1);
                    pos = rateRecord.indexOf('@');
                    thirdFields.addElement(rateRecord.substring(0, pos));
                    rateRecord = rateRecord.substring(pos + 1);
                    // Drops the text after the last '@', so the next lastIndexOf finds the start
                    // of the status field.
                    pos = rateRecord.lastIndexOf('@');
                    rateRecord = rateRecord.substring(0, pos);
                    pos = rateRecord.lastIndexOf('@');
                    rateRecord = rateRecord.substring(pos + 1);
                    statuses.addElement(rateRecord);
                    break;
                }
            }

        }


    }

    /**
     * Sets the status shown for the row under the cursor. When alert flags are loaded, it also
     * sets the flag at that row's rate-record index. Byte.parseByte limits that index to 127.
     */
    final void updateAlertStatus(String status) {
        statuses.setElementAt(status, cursor);
        if (alertFlags.size() != 0) {
            byte flagIndex = Byte.parseByte((String) indexes.elementAt(cursor));
            System.out.println("byte set at: " + flagIndex);
            alertFlags.setElementAt(status, flagIndex);

        }
    }

    /**
     * Draws a header row, then count rows starting at offsetIndex, each lineHeight + 14 pixels
     * tall. The entry text before '/' is split at '*' into the two names shown as "first -
     * second".
     */
    public final void drawItems(Graphics g, byte count, byte offsetIndex, int startX, int startY, int barWidth) {
        g.setColor(55, 55, 55);
        g.setFont(boldFont);
        g.drawString("Alerts Set For", startX + 5, listTop + 1, Graphics.LEFT | Graphics.TOP);
        g.drawString("Status", getWidth() - startX - 7, listTop + 1, Graphics.RIGHT | Graphics.TOP);
        for (byte y = 0; y < count; y++) {

            String entry = (String) entries.elementAt(offsetIndex);

            int starIndex = entry.indexOf('/');
            String text = entry.substring(0, starIndex);
            entry = entry.substring(starIndex + 1);
            starIndex = text.indexOf('*');
            String first = text.substring(0, starIndex);
            String second = text.substring(starIndex + 1);

            // The highlighted row also publishes its two names in headerText and footerText.
            // Remove and Edit read those names, so they act on the row that was last drawn as
            // selected.
            if ((!topAdFocused) && (!bottomAdFocused) && (cursor == offsetIndex)) {
                headerText = first;
                footerText = second;
                g.setColor(13, 13, 245);

                // Two nested rounded rectangles, one pixel apart, give the selection a double
                // border.
                g.drawRoundRect(startX + 4, startY + 4, getWidth() - 2 * (startX + 4) - barWidth - 1 - 3, lineHeight + 14 - 8, 8, 8);
                g.drawRoundRect(startX + 3, startY + 3, getWidth() - 2 * (startX + 3) - barWidth - 1 - 3, lineHeight + 14 - 6, 10, 10);


            } else {
                g.setColor(80, 80, 80);
            }
            g.setFont(font);
            g.drawString(first + " - " + second, startX + 10, startY + 7, Graphics.LEFT | Graphics.TOP);
            String status = (String) statuses.elementAt(offsetIndex);
            g.setColor(35, 171, 55);
            // Any status other than "Achieved" (ignoring case) is shown in red as "Not Achieved".
            if (!status.equalsIgnoreCase("Achieved")) {
                status = "Not Achieved";
                g.setColor(213, 0, 0);
            }

            g.drawString(status, getWidth() - (startX + 4) - barWidth - 1 - 6, startY + 7, Graphics.RIGHT | Graphics.TOP);
            startY += lineHeight + 14;
            offsetIndex++;
        }
    }

    private void loadHistoryRecords() {

        leftLabel = "Select";
        rightLabel = "Back";
        for (byte i = 0; i < records.length; i++) {
            entries.addElement(records[i]);
            System.out.println("Getting history rate record " + i + " , " + records[i]);
            int pos;

            pos = records[i].lastIndexOf('@');
            String rest = records[i].substring(pos + 1);
            pos = rest.indexOf('#');
            firstFields.addElement(rest.substring(0, pos));
            rest = rest.substring(pos + 1);
            pos = rest.indexOf('#');
            secondFields.addElement(rest.substring(0, pos));
            rest = rest.substring(pos + 1);
            pos = rest.indexOf('#');
            thirdFields.addElement(rest.substring(0, pos));
            rest = rest.substring(pos + 1);
            pos = rest.indexOf('#');
            statuses.addElement(rest.substring(0, pos));
        }

    }

    /**
     * In state 0, -7 acts as Back, -6 as Options, -5 as select, and -2 and -1 move down and up. In
     * state 1, the same keys cancel, confirm and move the popup cursor.
     */
    private void handleKey(int keyCode) {
        switch (state) {
            case 0:
                switch (keyCode) {

                    case -7:
                        // The stored display is set first. Callers 0 to 2 then replace it with a
                        // freshly built screen, and any other caller returns to it after a
                        // repaint.
                        midlet.getDisplay().setCurrent(AppConfig.currentDisplay);
                        if (caller == 1) {


                            HistoryMenu historyMenu = new HistoryMenu(midlet, (byte) 0);
                            midlet.getDisplay().setCurrent(historyMenu);

                            System.gc();
                        } else if (caller == 2) {
                            RatesCanvas ratesCanvas = new RatesCanvas(midlet);

                            midlet.getDisplay().setCurrent(ratesCanvas);
                            if (AppConfig.session != null) {
                                AppConfig.session.restartRefresh(5000);
                            }

                            System.gc();

                        } else if (caller == 0) {
                            MainScreen mainScreen = new MainScreen(midlet, (byte) 2);


                            midlet.getDisplay().setCurrent(mainScreen);
                            if (AppConfig.session != null) {

                                AppConfig.session.restartRefresh(5000);

                            }
                            System.gc();




                        } else {
                            System.out.println("Appeared in default case, in view alert");
                            if ((AppConfig.currentDisplay instanceof RatesCanvas)) {
                                RatesCanvas ratesCanvas = (RatesCanvas) AppConfig.currentDisplay;
                                ratesCanvas.repaint();
                            }
                            if (AppConfig.session != null) {
                                AppConfig.session.restartRefresh(5000);
                            }
                            midlet.getDisplay().setCurrent(AppConfig.currentDisplay);
                            System.gc();




                        }
                        break;
                    case -6:
                        // Only mode 0 with data opens the popup. History, or an empty list, opens
                        // the selected record directly.
                        if ((mode == 0) & (!noDataShown)) {
                            state = 1;
                            rightLabel = "Cancel";
                            leftLabel = "Select";
                            popupShown = true;
                        } else {
                            openSelectedRecord();
                        }
                        break;
                    case -5:
                        // A focused ad takes the select key before the list does.
                        if (topAdFocused) {
                            AdManager.clickTopAd();
                        } else if (bottomAdFocused) {
                            AdManager.clickBottomAd();
                        } else {
                            openSelectedRecord();
                        }
                        break;
                    case -2:
                        selectNext();
                        break;
                    case -1:
                        selectPrevious();
                }
                break;
            case 1:
                switch (keyCode) {
                    // Cancel closes the popup and restores the list labels without acting.
                    case -7:
                        state = 0;
                        popupShown = false;
                        leftLabel = "Options";
                        rightLabel = "Back";
                        break;
                    // Both confirm keys run the chosen popup item, then fall through to reset to
                    // state 0.
                    case -6:
                    case -5:
                        switch (popupCursor) {
                            case 0:

                                openAlertDetail();
                                break;
                            case 1:
                                // Rebuilds the pair key from the names of the last drawn selection
                                // and removes the first rate record that matches. The alert flag
                                // is cleared only when a session exists. The store removal gets
                                // the row's three fields and its status.
                                Vector rateRecords = CurrencyPersistence.loadRecords();
                                String pairKey = headerText + "*" + footerText;
                                dialogTitle = "Alert for " + headerText + " - " + footerText;
                                dialogBody = "removed successfully";
                                int pos;
                                byte checkIndex;
                                for (checkIndex = 0; checkIndex < rateRecords.size(); checkIndex++) {
                                    String rateRecord = (String) rateRecords.elementAt(checkIndex);
                                    pos = rateRecord.indexOf('/');
                                    if (pairKey.equalsIgnoreCase(rateRecord.substring(0, pos))) {
                                        if (AppConfig.session != null) {
                                            RateManager.markAlert(checkIndex, false);
                                        }

                                        RecordStoreManager alertStore = new RecordStoreManager();
                                        Vector alertFields = new Vector();

                                        alertFields.addElement(firstFields.elementAt(cursor));
                                        alertFields.addElement(secondFields.elementAt(cursor));
                                        alertFields.addElement(thirdFields.elementAt(cursor));

                                        alertFields.addElement(statuses.elementAt(cursor));
                                        System.out.println("No exception till here after vr.addElement.......");
                                        alertStore.removeAlert(pairKey, alertFields);
                                        System.out.println("Alert record removed successfully");

                                        // The row leaves all six Vectors at the same position so
                                        // they stay aligned. The cursor goes back to 0 because the
                                        // old position may now be past the end.
                                        entries.removeElementAt(cursor);
                                        firstFields.removeElementAt(cursor);
                                        thirdFields.removeElementAt(cursor);
                                        secondFields.removeElementAt(cursor);
                                        statuses.removeElementAt(cursor);
                                        indexes.removeElementAt(cursor);
                                        cursor = 0;

                                        setItemCount((byte) entries.size());
                                        layoutList();
                                        // The confirmation uses dialogTitle and dialogBody;
                                        // keyPressed clears it on the next key.
                                        dialogShown = true;

                                        // Stops the search at the first match; the following break
                                        // ends the popup case.
                                        break;
                                    }
                                }
                                break;
                        }
                        state = 0;
                        popupShown = false;
                        leftLabel = "Options";
                        rightLabel = "Back";
                        break;
                    case -2:
                        // Wraps around: with two items, moving down from 1 goes to 0, and moving
                        // up from 0 goes to 1.
                        if (popupCursor == popupItems.length - 1) {
                            popupCursor = 0;
                        } else {
                            popupCursor++;
                        }
                        break;
                    case -1:
                        if (popupCursor == 0) {
                            popupCursor = (byte) (popupItems.length - 1);
                        } else {
                            popupCursor--;
                        }
                        break;
                }
                break;
        }
    }

    public final void keyPressed(int keyCode) {
        // While the removal dialog is up, a key only dismisses it. If that removal emptied the
        // list, the screen switches to its no-data view.
        if (dialogShown) {

            dialogShown = false;

            if (entries.size() == 0) {

                noDataShown = true;
            }

        } else {
            handleKey(keyCode);
        }
        repaint();
    }

    /**
     * Held keys behave like single presses, so holding a direction key keeps scrolling the list or
     * popup.
     */
    public final void keyRepeated(int keyCode) {
        if (dialogShown) {

            dialogShown = false;

            if (entries.size() == 0) {

                noDataShown = true;
            }

        } else {
            handleKey(keyCode);

        }
        repaint();
    }

    /**
     * Opens the edit screen for the selected alert, using the names from the last draw and the
     * row's three fields. It passes this screen so the edit screen can refer back to it.
     */
    private void openAlertDetail() {
        PriceAlertCanvas priceAlert = new PriceAlertCanvas(midlet, this);
        priceAlert.setAlert(headerText, footerText, (String) firstFields.elementAt(cursor),
                (String) secondFields.elementAt(cursor),
                (String) thirdFields.elementAt(cursor), true);

        midlet.getDisplay().setCurrent(priceAlert);
    }

    /**
     * Returns early when there is no data. Mode 0 opens the edit screen, and mode 1 opens
     * AlertDetailCanvas with the raw entry and labelPrefix. Any exception is logged, so the
     * current screen stays in place.
     */
    private void openSelectedRecord() {
        if (noDataShown) {
            return;
        }

        try {


            switch (mode) {
                case 0:
                    openAlertDetail();
                    break;
                case 1:
                    AlertDetailCanvas detailCanvas = new AlertDetailCanvas((String) entries.elementAt(cursor),
                            (String) firstFields.elementAt(cursor),
                            (String) secondFields.elementAt(cursor),
                            (String) thirdFields.elementAt(cursor), midlet,
                            this, labelPrefix);

                    midlet.getDisplay().setCurrent(detailCanvas);
                    break;
            }

            System.gc();
        } catch (ArrayIndexOutOfBoundsException e) {
            System.out.println("Exception : " + e.getMessage());
            System.out.println("No record that's y its coming");
        } catch (Exception e) {
            System.out.println("Exception coming in fire key function, in View Alert");
        }


    }
}

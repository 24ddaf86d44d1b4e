package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ViewAlertsScreen extends ScrollableListCanvas {

    private byte mode, kind, state;
    private String[] records;
    private StartupMidlet midlet;
    private Vector entries, firstFields, secondFields, thirdFields, statuses, indexes, recordValues;
    private String separator = " ";

    public ViewAlertsScreen(StartupMidlet midletInstance, byte displayMode, byte calledFrom) {
        midlet = midletInstance;
        mode = displayMode;
        kind = calledFrom;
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
                separator = "Current ";
                records = new RecordStoreManager().readAllRecords();

                if ((records == null) || (records.length == 0)) {

                    noDataShown = true;
                } else {
                    if (AppConfig.session != null) {
                        recordValues = RateManager.getAlertFlags();
                    }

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
        setItems(new String[]{"Edit", "Remove"});

    }

    private void loadAlertRecords() {

        leftLabel = "Options";
        rightLabel = "Back";
        Vector alertFlagsVector = CurrencyPersistence.loadRecords();
        for (byte sds = 0; sds < records.length; sds++) {
            entries.addElement(records[sds]);
            String checkRecord, checkFlag;
            int firstDollar;
            byte checkIndex;
            firstDollar = 0;
            checkIndex = 0;
            firstDollar = records[sds].indexOf('/');
            checkRecord = records[sds].substring(0, firstDollar);
            for (; checkIndex < alertFlagsVector.size(); checkIndex++) {

                checkFlag = (String) alertFlagsVector.elementAt(checkIndex);
                firstDollar = checkFlag.indexOf('/');
                if (checkRecord.equalsIgnoreCase(checkFlag.substring(0, firstDollar))) {
                    indexes.addElement(checkIndex + "");
                    checkFlag = checkFlag.substring(firstDollar + 1);
                    firstDollar = checkFlag.indexOf('@');
                    firstFields.addElement(checkFlag.substring(0, firstDollar));
                    checkFlag = checkFlag.substring(firstDollar + 1);
                    firstDollar = checkFlag.indexOf('@');
                    secondFields.addElement(checkFlag.substring(0, firstDollar));
                    checkFlag = checkFlag.substring(firstDollar + 1);
                    firstDollar = checkFlag.indexOf('@');
                    thirdFields.addElement(checkFlag.substring(0, firstDollar));
                    checkFlag = checkFlag.substring(firstDollar + 1);
                    firstDollar = checkFlag.lastIndexOf('@');
                    checkFlag = checkFlag.substring(0, firstDollar);
                    firstDollar = checkFlag.lastIndexOf('@');
                    checkFlag = checkFlag.substring(firstDollar + 1);
                    statuses.addElement(checkFlag);
                    break;
                }
            }

        }


    }

    final void updateAlertStatus(String st) {
        statuses.setElementAt(st, cursor);
        if (recordValues.size() != 0) {
            byte bajt = Byte.parseByte((String) indexes.elementAt(cursor));
            System.out.println("byte set at: " + bajt);
            recordValues.setElementAt(st, bajt);

        }
    }

    public final void drawItems(Graphics g, byte count, byte offsetIndex, int startX, int startY, int barWidth) {
        g.setColor(55, 55, 55);
        g.setFont(boldFont);
        g.drawString("Alerts Set For", startX + 5, listTop + 1, Graphics.LEFT | Graphics.TOP);
        g.drawString("Status", getWidth() - startX - 7, listTop + 1, Graphics.RIGHT | Graphics.TOP);
        for (byte y = 0; y < count; y++) {

            String rate = (String) entries.elementAt(offsetIndex);

            int starIndex = rate.indexOf('/');
            String text = rate.substring(0, starIndex);
            rate = rate.substring(starIndex + 1);
            starIndex = text.indexOf('*');
            String first = text.substring(0, starIndex);
            String second = text.substring(starIndex + 1);

            if ((!scrollUpPending) && (!scrollDownPending) && (cursor == offsetIndex)) {
                headerText = first;
                footerText = second;
                g.setColor(13, 13, 245);

                g.drawRoundRect(startX + 4, startY + 4, getWidth() - 2 * (startX + 4) - barWidth - 1 - 3, lineHeight + 14 - 8, 8, 8);
                g.drawRoundRect(startX + 3, startY + 3, getWidth() - 2 * (startX + 3) - barWidth - 1 - 3, lineHeight + 14 - 6, 10, 10);


            } else {
                g.setColor(80, 80, 80);
            }
            g.setFont(font);
            g.drawString(first + " - " + second, startX + 10, startY + 7, Graphics.LEFT | Graphics.TOP);
            String statust = (String) statuses.elementAt(offsetIndex);
            g.setColor(35, 171, 55);
            if (!statust.equalsIgnoreCase("Achieved")) {
                statust = "Not Achieved";
                g.setColor(213, 0, 0);
            }

            g.drawString(statust, getWidth() - (startX + 4) - barWidth - 1 - 6, startY + 7, Graphics.RIGHT | Graphics.TOP);
            startY += lineHeight + 14;
            offsetIndex++;
        }
    }

    private void loadHistoryRecords() {

        leftLabel = "Select";
        rightLabel = "Back";
        for (byte sds = 0; sds < records.length; sds++) {
            entries.addElement(records[sds]);
            System.out.println("Getting history rate record " + sds + " , " + records[sds]);
            int firstDollar;

            firstDollar = records[sds].lastIndexOf('@');
            String requiredString = records[sds].substring(firstDollar + 1);
            firstDollar = requiredString.indexOf('#');
            firstFields.addElement(requiredString.substring(0, firstDollar));
            requiredString = requiredString.substring(firstDollar + 1);
            firstDollar = requiredString.indexOf('#');
            secondFields.addElement(requiredString.substring(0, firstDollar));
            requiredString = requiredString.substring(firstDollar + 1);
            firstDollar = requiredString.indexOf('#');
            thirdFields.addElement(requiredString.substring(0, firstDollar));
            requiredString = requiredString.substring(firstDollar + 1);
            firstDollar = requiredString.indexOf('#');
            statuses.addElement(requiredString.substring(0, firstDollar));
        }

    }

    private void handleKey(int lk) {
        ViewAlertsScreen OBJ = this;
        switch (state) {
            case 0:
                switch (lk) {

                    case -7:
                        midlet.getDisplay().setCurrent(AppConfig.currentDisplay);
                        if (kind == 1) {


                            HistoryMenu menuSc = new HistoryMenu(midlet, (byte) 0);
                            midlet.getDisplay().setCurrent(menuSc);

                            System.gc();
                        } else if (kind == 2) {
                            RatesCanvas rd = new RatesCanvas(midlet);

                            midlet.getDisplay().setCurrent(rd);
                            if (AppConfig.session != null) {
                                AppConfig.session.setRefreshSeconds(5000);
                            }

                            System.gc();

                        } else if (kind == 0) {
                            MainScreen mainSc = new MainScreen(midlet, (byte) 2);


                            midlet.getDisplay().setCurrent(mainSc);
                            if (AppConfig.session != null) {

                                AppConfig.session.setRefreshSeconds(5000);

                            }
                            System.gc();




                        } else {
                            System.out.println("Appeared in default case, in view alert");
                            if ((AppConfig.currentDisplay instanceof RatesCanvas)) {
                                RatesCanvas rt = (RatesCanvas) AppConfig.currentDisplay;
                                rt.repaint();
                            }
                            if (AppConfig.session != null) {
                                AppConfig.session.setRefreshSeconds(5000);
                            }
                            midlet.getDisplay().setCurrent(AppConfig.currentDisplay);
                            System.gc();




                        }
                        break;
                    case -6:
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
                        if (scrollUpPending) {
                            AdManager.clickTopAd();
                        } else if (scrollDownPending) {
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
                switch (lk) {
                    case -7:
                        state = 0;
                        popupShown = false;
                        leftLabel = "Options";
                        rightLabel = "Back";
                        break;
                    case -6:
                    case -5:
                        switch (popupCursor) {
                            case 0:

                                openAlertDetail();
                                break;
                            case 1:
                                Vector alertFlagsVector = CurrencyPersistence.loadRecords();
                                String checkRecord = OBJ.headerText + "*" + OBJ.footerText;
                                OBJ.dialogTitle = "Alert for " + OBJ.headerText + " - " + OBJ.footerText;
                                OBJ.dialogBody = "removed successfully";
                                int firstDollar;
                                byte checkIndex;
                                for (checkIndex = 0; checkIndex < alertFlagsVector.size(); checkIndex++) {
                                    String checkFlag = (String) alertFlagsVector.elementAt(checkIndex);
                                    firstDollar = checkFlag.indexOf('/');
                                    if (checkRecord.equalsIgnoreCase(checkFlag.substring(0, firstDollar))) {
                                        if (AppConfig.session != null) {
                                            RateManager.markAlert(checkIndex, false);
                                        }

                                        RecordStoreManager rm = new RecordStoreManager();
                                        Vector vr = new Vector();

                                        vr.addElement(OBJ.firstFields.elementAt(OBJ.cursor));
                                        vr.addElement(OBJ.secondFields.elementAt(OBJ.cursor));
                                        vr.addElement(OBJ.thirdFields.elementAt(OBJ.cursor));

                                        vr.addElement(OBJ.statuses.elementAt(OBJ.cursor));
                                        System.out.println("No exception till here after vr.addElement.......");
                                        rm.removeAlert(checkRecord, vr);
                                        System.out.println("Alert record removed successfully");

                                        OBJ.entries.removeElementAt(OBJ.cursor);
                                        OBJ.firstFields.removeElementAt(OBJ.cursor);
                                        OBJ.thirdFields.removeElementAt(OBJ.cursor);
                                        OBJ.secondFields.removeElementAt(OBJ.cursor);
                                        OBJ.statuses.removeElementAt(OBJ.cursor);
                                        OBJ.indexes.removeElementAt(OBJ.cursor);
                                        OBJ.cursor = 0;

                                        setItemCount((byte) OBJ.entries.size());
                                        layoutList();
                                        OBJ.dialogShown = true;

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
                        if (popupCursor == items.length - 1) {
                            popupCursor = 0;
                        } else {
                            popupCursor++;
                        }
                        break;
                    case -1:
                        if (popupCursor == 0) {
                            popupCursor = (byte) (items.length - 1);
                        } else {
                            popupCursor--;
                        }
                        break;
                }
                break;
        }
    }

    public final void keyPressed(int iKeyCode) {
        if (dialogShown) {

            dialogShown = false;

            if (entries.size() == 0) {

                noDataShown = true;
            }

        } else {
            handleKey(iKeyCode);
        }
        repaint();
    }

    public final void keyRepeated(int ACTION) {
        if (dialogShown) {

            dialogShown = false;

            if (entries.size() == 0) {

                noDataShown = true;
            }

        } else {
            handleKey(ACTION);

        }
        repaint();
    }

    private void openAlertDetail() {
        PriceAlertCanvas pc = new PriceAlertCanvas(midlet, this);
        pc.setAlert(headerText, footerText, (String) firstFields.elementAt(cursor),
                (String) secondFields.elementAt(cursor),
                (String) thirdFields.elementAt(cursor), true);

        midlet.getDisplay().setCurrent(pc);
    }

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
                    AlertDetailCanvas pc = new AlertDetailCanvas((String) entries.elementAt(cursor),
                            (String) firstFields.elementAt(cursor),
                            (String) secondFields.elementAt(cursor),
                            (String) thirdFields.elementAt(cursor), midlet,
                            this, separator);

                    midlet.getDisplay().setCurrent(pc);
                    break;
            }

            System.gc();
        } catch (ArrayIndexOutOfBoundsException V) {
            System.out.println("Exception : " + V.getMessage());
            System.out.println("No record that's y its coming");
        } catch (Exception bb) {
            System.out.println("Exception coming in fire key function, in View Alert");
        }


    }
}

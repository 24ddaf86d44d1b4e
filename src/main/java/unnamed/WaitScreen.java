/*
 * Shows an indefinite "Please Wait.." gauge and starts a UserRegistrationTask on a new thread. The
 * display is cached and the Ok command is created before the thread starts, so the task can use
 * them through the static accessors and fields. The alert field is not set here.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

public final class WaitScreen{

    private StartupMidlet midlet;
    
    private Display display;

    public WaitScreen(StartupMidlet appMidlet){
        midlet = appMidlet;
        display = midlet.getDisplay();
        okCommand = new Command("Ok", Command.OK, 1);
        Form form = new Form("Fono FX ");
        Gauge gauge = new Gauge("Please Wait..",false,Gauge.INDEFINITE,Gauge.CONTINUOUS_RUNNING);
        form.append(gauge);
        display.setCurrent(form);
        
        // The task runs off the UI thread, so the gauge stays animated while it works.
        new Thread(new UserRegistrationTask(this)).start();


    }

    static StartupMidlet getMidlet(WaitScreen screen) {
        return screen.midlet;
    }

    static Display getDisplay(WaitScreen screen) {
        return screen.display;
    }
    
    Alert alert;
    Command okCommand;
}

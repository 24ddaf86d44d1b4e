/*
 * Shows an indefinite "Please Wait.." gauge and runs a StatusCheckTask for the given action on a
 * new thread. The static helpers let that task reach the midlet and show an error form. The error
 * form has an Exit command handled by BackCommandListener.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

public final class AuthScreen {

    private StartupMidlet midlet;

    AuthScreen(StartupMidlet md) {
        midlet = md;
    }

    public final void showWait(final String action){
        
        Form l = new Form("Fono FX ");
        Gauge ps = new Gauge("Please Wait..",false,Gauge.INDEFINITE,Gauge.CONTINUOUS_RUNNING);
        l.append(ps);
        midlet.getDisplay().setCurrent(l);
        
        // The check runs off the UI thread so that the gauge keeps animating while it works.
        Thread thr = new Thread(new StatusCheckTask(this,action));
        thr.start();
    }

    static StartupMidlet getMidlet(AuthScreen screen) {
        return screen.midlet;
    }

    static void showError(AuthScreen screen, String title, String msg) {
        Form errorForm = new Form(title);
        System.out.println("authentication failure, my utility, check status");
        errorForm.append(new String(msg));
        Command backCommand = new Command("Exit",
                Command.BACK, 1);
        errorForm.addCommand(backCommand);
        // The listener is given the screen and the exact command instance so it can recognise the
        // Exit press.
        errorForm.setCommandListener(new BackCommandListener(screen, backCommand));
        screen.midlet.getDisplay().setCurrent(errorForm);
    }

    
}

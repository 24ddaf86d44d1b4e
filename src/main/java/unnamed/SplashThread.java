/*
 * Shows the splash screen from a separate thread by building a SplashCanvas for the controller and
 * making it the current screen.
 */
package unnamed;

final class SplashThread extends Thread {

    private StartupMidlet controller;

    SplashThread(StartupMidlet midlet)
    {
        controller = midlet;
    }

    public final void run() 
    {
        SplashCanvas canvas = new SplashCanvas(controller);
        controller.getDisplay().setCurrent(canvas);
        System.out.println("Displaying dump screen");
    }
}

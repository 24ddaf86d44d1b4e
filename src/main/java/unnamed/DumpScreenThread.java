package unnamed;

final class DumpScreenThread extends Thread {

    private StartupMidlet controller;

    DumpScreenThread(StartupMidlet obj)
    {
        controller = obj;
    }

    /**
     * Builds and shows the splash canvas on this thread rather than the caller's.
     */
    public final void run() 
    {
        SplashCanvas canvas = new SplashCanvas(controller);
        controller.getDisplay().setCurrent(canvas);
        System.out.println("Displaying dump screen");
    }
}

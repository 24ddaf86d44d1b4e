package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class FirstStartTest {
    @BeforeClass
    public static void start() throws Exception {
        AppDriver.start();
    }

    @Test
    public void newUserReachesTheMainMenu() throws Exception {
        AppDriver.waitFor(AgreementForm.class);
        AppDriver.select(3);
        AppDriver.waitFor(TrialNoticeCanvas.class);
        System.err.println("SCREEN " + AppDriver.text());
        AppDriver.key(-6);
        for (int i = 0; i < 40; i++) {
            Thread.sleep(500);
            System.err.println("SCREEN " + AppDriver.current() + " " + AppDriver.text().replace('\n', '|'));
        }
    }
}

/*
 * Sends one GET request to the validity endpoint, with the user id and AppConfig.selectedRate as
 * query parameters, and then hands off to RegistrationCheck using the midlet taken from the
 * AuthScreen controller. The response body is read fully and logged, but it does not decide what
 * happens next. Any failure clears the pending amounts, resets AppConfig.mode to 0 and shows an
 * error through the controller.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends a request to the server to check whether the user is valid.
 */
final class StatusCheckTask implements Runnable {

    private AuthScreen controller;
    private final String userId;

    /**
     * Constructs the checker task.
     */
    StatusCheckTask(AuthScreen cont, String id) {
        controller = cont;
        userId = id;
    }

    /**
     * Sends the validity request once, then runs the registration check.
     */
    public final void run() {
        try {
            System.out.println("in check status, my utility , before hitting the url http://www.widgetfeed.example/WidgetsFeed/JAVAPhones/JCheckValidity.aspx?UserId=" + userId + "&Chn=VENDOR&Dur=" + AppConfig.selectedRate);
            HttpConnection httpConnection = (HttpConnection) Connector.open("http://www.widgetfeed.example/WidgetsFeed/JAVAPhones/JCheckValidity.aspx?UserId=" + userId + "&Chn=VENDOR&Dur=" + AppConfig.selectedRate);
            httpConnection.setRequestMethod("GET");
            InputStream is = httpConnection.openInputStream();
            StringBuffer receivedMessageAndNumber = new StringBuffer();
            int recvValue = 0;
            // Each byte is appended as one char, so multi-byte text is not decoded.
            while ((recvValue = is.read()) != -1) {
                receivedMessageAndNumber.append((char) recvValue);
            }
            System.out.println("received data: " + receivedMessageAndNumber.toString());
            RegistrationCheck regCheck = new RegistrationCheck(AuthScreen.getMidlet(controller));
            // Reached only when the request and the read finished without an exception.
            regCheck.checkRegistration();

        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
            AppConfig.inputAmount = "";
            AppConfig.outputAmount = "";
            AppConfig.mode = 0;
            AuthScreen.showError(controller, "Connection Failure", "Unable to Connect to Server, Please try after Sometime");
        } catch (Exception e) {
            e.printStackTrace();
            AppConfig.inputAmount = "";
            AppConfig.outputAmount = "";
            AppConfig.mode = 0;
            AuthScreen.showError(controller, "Error Generated", "Check your Connection Settings");
        }
        // Requested after both the success and the failure paths.
        System.gc();
    }
}

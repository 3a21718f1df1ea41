/*
 * Starts the stand-in vendor API (VendorApi) in the test JVM before any test or the start example
 * runs; surefire registers it as a JUnit listener.
 */
package vendorapi;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StandInListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        VendorApi.start();
    }
}

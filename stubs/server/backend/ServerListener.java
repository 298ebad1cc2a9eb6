/*
 * Stand-in for the app's ANDR_SIM2G backend, for tests and local runs: a JUnit listener (registered
 * with surefire) that starts the backend on port 8080 of the host named by the sim2g.host setting
 * before the tests run.
 */
package backend;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class ServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        Backend.start(System.getProperty("sim2g.host", "127.0.0.1"), 8080);
    }
}

package net.tellezo.beentogether.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the app's LAUNCHER activity under Robolectric (mvn -q test-compile exec:exec@start), prints each
 *  screen it goes through and writes PNGs. Robolectric needs its runner (sandbox class loader), hence JUnitCore. */
public final class AppLauncher {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.aClass(LaunchScreen.class));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

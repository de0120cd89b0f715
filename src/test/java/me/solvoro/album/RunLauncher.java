package me.solvoro.album;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * An Android app has no main(); this one starts it under Robolectric outside Maven:
 *   java -Drobolectric.usePreinstrumentedJars=false -cp "$(cat target/test-classpath.txt)" me.solvoro.album.RunLauncher
 */
public final class RunLauncher {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(AppStartTest.class, "applicationStartsWithItsTableAndChannel"));
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.out.println(result.wasSuccessful() ? "app started OK" : "app start FAILED");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

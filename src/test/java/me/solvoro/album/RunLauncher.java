/*
 * Runs LaunchApp.startAsANewUser under JUnitCore as a standalone program, first switching
 * Robolectric to native graphics when the native runtime library for this machine is on the
 * classpath.
 */
package me.solvoro.album;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * An Android app has no main(); this one starts it under Robolectric outside Maven, with the
 * stand-in server and the gallery stand-in (see LaunchApp):
 *   java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED \
 *        -cp "$(cat target/test-classpath.txt)" me.solvoro.album.RunLauncher
 * Screenshots need Robolectric's native graphics, which exist for some machines only.
 */
public final class RunLauncher {
    public static void main(String[] args) {
        String osName = System.getProperty("os.name").toLowerCase();
        // Any OS name without linux or mac counts as windows, and amd64 becomes x86_64, so Linux
        // on amd64 looks for native/linux/x86_64/librobolectric-nativeruntime.so.
        String os = osName.contains("linux") ? "linux" : osName.contains("mac") ? "mac" : "windows";
        String arch = System.getProperty("os.arch").replace("amd64", "x86_64");
        String lib = "native/" + os + "/" + arch + "/" + (os.equals("windows") ? "robolectric-nativeruntime.dll"
                : "librobolectric-nativeruntime." + (os.equals("mac") ? "dylib" : "so"));
        if (RunLauncher.class.getClassLoader().getResource(lib) != null) {
            // The property must be set before this run starts Robolectric.
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        } else {
            System.out.println("no native graphics for " + os + "/" + arch + ": screens are listed without screenshots");
        }
        Result result = new JUnitCore().run(Request.method(LaunchApp.class, "startAsANewUser"));
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.out.println(result.wasSuccessful() ? "app started OK" : "app start FAILED");
        // Failures print their traces, and the exit status is 0 only when the test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

package com.example.fullenergy.main;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the stub server (stubs/FullEnergyServer.java), freshly seeded, on the app's default
 * address for each test, and reads what it prints: the SMS codes and image codes.
 */
public class Stub extends ExternalResource {

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream console;
    private HttpServer server;

    @Override
    protected void before() throws Exception {
        // The 60 s countdowns must not hold up the other background calls.
        BackgroundExecutor.setExecutor(Executors.newCachedThreadPool());
        console = System.out;
        System.setOut(new PrintStream(printed, true));
        server = (HttpServer) Class.forName("FullEnergyServer").getMethod("start", int.class).invoke(null, 8080);
    }

    @Override
    protected void after() {
        stop();
        System.setOut(console);
    }

    /** From now on the server does not answer. */
    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The last SMS code that the server sent to this phone. */
    public String smsCode(String phone) {
        return last("SMS to " + phone + ": your code is (\\d+)");
    }

    /** The last image code that the server drew. */
    public String imageCode() {
        return last("Image code drawn: (\\d+)");
    }

    private String last(String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(printed.toString());
        String found = null;
        while (matcher.find()) {
            found = matcher.group(1);
        }
        return found;
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

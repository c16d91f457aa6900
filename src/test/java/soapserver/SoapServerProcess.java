/*
 * Launches SoapServer as a separate JVM on the same classpath, at the port of the web.server.url
 * property, and waits until that port accepts connections. The child is kept in a static field and
 * reused while it is alive, and it is destroyed at JVM shutdown.
 */
package soapserver;

import java.io.File;
import java.net.Socket;
import java.net.URL;

/**
 * Starts the SOAP server stand-in in its own process, once for the test run, at the address that
 * the web.server.url setting names.
 */
public final class SoapServerProcess {
    private static Process process;

    private SoapServerProcess() {
    }

    public static synchronized void ensureRunning() throws Exception {
        URL url = new URL(System.getProperty("web.server.url"));
        if (process != null && process.isAlive()) {
            return;
        }
        process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), SoapServer.class.getName(),
                String.valueOf(url.getPort()), "stubs/soapserver")
                .redirectErrorStream(true).redirectOutput(new File("target/soap-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Polls up to 200 times, 50 ms apart (about 10 s), until a connection succeeds.
        for (int i = 0; i < 200; i++) {
            try (Socket ignored = new Socket(url.getHost(), url.getPort())) {
                return;
            } catch (java.io.IOException notYet) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("the SOAP server stand-in did not start");
    }
}

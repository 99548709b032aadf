package com.kt.olleh.istore;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

import localserver.StoreServer;

/**
 * The one istore.server value of a test run. manager/common/Server reads the setting once, when
 * its class loads, and the host keeps that class for the whole run: so every test points the
 * setting here before it runs the app, and starts its stand-in on this same port.
 */
public final class LocalServers {

    public static final File STORE_DATA = new File("stubs/data/store");

    private LocalServers() {
    }

    /** The run's port on 127.0.0.1, a free one taken the first time unless the run names one. */
    public static synchronized int port() throws IOException {
        String value = System.getProperty("istore.server");
        if (value == null) {
            try (ServerSocket free = new ServerSocket(0)) {
                value = "127.0.0.1:" + free.getLocalPort();
            }
            System.setProperty("istore.server", value);
        }
        return Integer.parseInt(value.substring(value.lastIndexOf(':') + 1));
    }

    /** The store server on the run's port; the test stops it. */
    public static StoreServer store() throws IOException {
        return StoreServer.start(port(), STORE_DATA);
    }
}

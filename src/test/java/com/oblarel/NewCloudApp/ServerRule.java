package com.oblarel.NewCloudApp;

import org.junit.rules.ExternalResource;

import standin.StandInServer;
import standin.Store;

/** Starts the stand-in server in this JVM (once) and gives each test the seeded data. */
public class ServerRule extends ExternalResource {
    public Store store;

    @Override
    protected void before() throws Throwable {
        store = StandInServer.start().reset();
    }
}

package com.oblarel.NewCloudApp;

import com.oblarel.NewCloudApp.utils.NoHttpUtils;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.rules.ExternalResource;

import standin.StandInServer;
import standin.Store;

/** Starts the stand-in server in this JVM (once) and gives each test the seeded data. */
public class ServerRule extends ExternalResource {
    public Store store;

    @Override
    protected void before() throws Throwable {
        store = StandInServer.start().reset();
        // The crash-report service would end the test JVM on any background thread's exception.
        CrashReport.closeCrashReport();
    }

    @Override
    protected void after() {
        // Answers still on their way belong to this test, not to the next one.
        NoHttpUtils.cancelAllRequest();
    }
}

package com.fenbevan;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Keeps what the code prints to System.err, its debug log, during a test.
 */
public class DebugLog extends ExternalResource {

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream err;

    @Override
    protected void before() {
        err = System.err;
        System.setErr(new PrintStream(printed, true));
    }

    @Override
    protected void after() {
        System.setErr(err);
    }

    public String text() {
        return printed.toString();
    }
}

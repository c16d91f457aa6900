/*
 * Checks that throwWrappedFailure1 wraps a checked Exception with message Failed in a
 * RuntimeException, whose own message is then the cause's toString().
 */
package com.vellalor.decibelmeter.ui.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SamplesTest {

    @Test
    public void wrappedFailureKeepsTheCheckedCause() {
        try {
            new MiscSamples().throwWrappedFailure1();
            fail();
        } catch (RuntimeException e) {
            assertEquals("Failed", e.getCause().getMessage());
            assertEquals("java.lang.Exception: Failed", e.getMessage());
        }
    }
}

/*
 * JUnit base class whose @Before hook loads the project's strings through
 * DalverixInstrumentation.setUp before every test.
 */
package com.dalverix.android.context.automation;

import android.support.test.InstrumentationRegistry;

import org.junit.Before;

public class ContextCaptureTestCase {

    @Before
    public void setUp() throws Exception {
        DalverixInstrumentation.setUp(InstrumentationRegistry.getTargetContext());
    }
}

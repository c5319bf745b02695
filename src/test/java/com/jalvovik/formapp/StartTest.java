/*
 * Checks that the manifest's launcher, resolved by Start.launch, is MainActivity with its name
 * field and submit button on screen.
 */
package com.jalvovik.formapp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the manifest's launcher opens the registration form. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theLauncherOpensTheRegistrationForm() throws Exception {
        Activity start = Start.launch();
        assertTrue(start instanceof MainActivity);
        assertTrue(start.findViewById(R.id.etName).isShown());
        assertTrue(start.findViewById(R.id.btSubmit).isShown());
    }
}

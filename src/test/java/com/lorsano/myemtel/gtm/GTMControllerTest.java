package com.lorsano.myemtel.gtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorsano.myemtel.MyLorsanoApplicationClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's remote texts: once the Application has started, GTMController reads the shipped
 * default container, answers "" for unknown keys and tells a late listener at once.
 */
@RunWith(RobolectricTestRunner.class)
public class GTMControllerTest {

    @Test
    public void readsTheDefaultContainerAfterTheApplicationStarts() {
        // If this check fails, the container cannot be blamed: GTMController is read only after
        // the Application is known to have started.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyLorsanoApplicationClass);
        GTMController gtm = GTMController.getInstance();

        assertEquals("Send OTP", gtm.getString("label_loginScreen_send_otp"));
        assertEquals("20", gtm.getString("appVersionCode"));
        assertEquals("", gtm.getString("no_such_key"));

        // An array, because the lambda can only capture an effectively final local.
        final boolean[] ready = {false};
        gtm.setOnReadyListener(() -> ready[0] = true);
        assertTrue(ready[0]);
    }
}

package com.elrolor.banglaclock;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opens() {
        assertNotNull(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertNotNull(Robolectric.buildActivity(AlarmActivity.class).setup().get());
        assertNotNull(Robolectric.buildActivity(Compass.class).setup().get());
        assertNotNull(Robolectric.buildActivity(OnthisdayActivity.class).setup().get());
        assertNotNull(Robolectric.buildActivity(NotificationDetailsActivity.class).setup().get());
    }
}

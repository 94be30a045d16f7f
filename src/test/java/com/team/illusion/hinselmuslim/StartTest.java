/*
 * Checks that the launcher intent opens the splash screen, that nothing starts within its first
 * two seconds, and that the group list is started and the splash finished afterwards.
 */
package com.team.illusion.hinselmuslim;

import static com.team.illusion.hinselmuslim.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theLauncherShowsTheSplashThenOpensTheGroupListAfterThreeSeconds() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity splash = start(MainActivity.class, launch);
        assertNotNull(splash.findViewById(R.id.splash_title));

        // A real sleep, since the timer runs on its own thread rather than on the paused main
        // looper.
        Thread.sleep(2000);
        // Peeking leaves the queue as it is, so the intent can still be taken out later.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());

        // the timer's thread starts the list, then finishes the splash
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null && splash.isFinishing());
        assertEquals(GroupActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}

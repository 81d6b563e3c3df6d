/*
 * Builds MainActivity through create, start and resume, and passes only if it has a support action
 * bar and a fragment container view.
 */
package com.lannero.caloriecounter.activity;

import static org.junit.Assert.assertNotNull;

import app.ui.ids.ViewIds;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsToolbarAndFragmentContainer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.findViewById(ViewIds.fragment_container));
    }
}

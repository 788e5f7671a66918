/*
 * Checks the Back key's two outcomes: from another tab it brings back HomeWebview and tab 0 while
 * the activity stays open, and from Home it finishes the activity.
 */
package com.store.trolley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.store.trolley.Data.Global;
import com.store.trolley.Fragment.HomeWebview;
import com.store.trolley.Fragment.SearchFragment;

import org.junit.Test;

/** The Back key. */
public class BackTest extends BrowseTestCase {

    /**
     * A full down-then-up pair is sent, as a real key press gives; idle then runs the queued work
     * so the screen change lands before the next check.
     */
    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Off the home screen Back returns to tab 0; on it, Back leaves the app. */
    @Test
    public void backReturnsHomeThenLeaves() throws Exception {
        startApp();
        Global.tabLayout.getTabAt(1).select();
        waitForBody(SearchFragment.class);
        pressBack();
        waitForBody(HomeWebview.class);
        assertEquals(0, Global.tabLayout.getSelectedTabPosition());
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Checks the home screen's bottom bar and the back key, with the test account's login stored
 * first. A tab is switched by clicking either its icon or its label. assertTab then lets the main
 * looper run and checks which fragment fills main_container, that the icon was created from the
 * selected resource, and that exactly the chosen label is red while the other three are white. The
 * back test requires both the home and login screens to handle back by moving the task to the back
 * instead of finishing.
 */
package com.garvalia;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalia.homepage.ConsultFragment;
import com.garvalia.homepage.HomePageActivity;
import com.garvalia.homepage.MyFragment;
import com.garvalia.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BottomBarTest extends AppTest {

    @Test
    public void tabIconOrTextShowsItsFragmentAndMarksTheTab() throws Exception {
        // Stores the server's login for the test account in pubinfo, so the home screen has an
        // account and a token to use.
        storeLogin();
        HomePageActivity home = Robolectric.setupActivity(HomePageActivity.class);
        // The icon of one tab and the label of another are clicked, so both kinds of view are
        // shown to switch tabs.
        home.findViewById(R.id.iv_consult).performClick();
        assertTab(home, ConsultFragment.class, R.id.iv_consult, R.id.tv_consult, R.mipmap.tab_message_after);
        home.findViewById(R.id.tv_my).performClick();
        assertTab(home, MyFragment.class, R.id.iv_my, R.id.tv_my, R.mipmap.tab_my_after);
    }

    @Test
    public void backMovesTaskToBackWithoutFinishing() throws Exception {
        storeLogin();
        // Both screens are built after the login is stored, and the same three checks run on each
        // of them.
        for (Activity a : new Activity[] {Robolectric.setupActivity(HomePageActivity.class),
                Robolectric.setupActivity(LoginActivity.class)}) {
            // onKeyDown must report the back key as handled.
            assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertTrue(shadowOf(a).isTaskMovedToBack());
            assertFalse(a.isFinishing());
        }
    }

    private static void assertTab(HomePageActivity home, Class<?> fragment, int iv, int tv, int after) {
        // Fragment transactions are posted, so the looper must run before the container is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fragment, home.getSupportFragmentManager().findFragmentById(R.id.main_container).getClass());
        // getCreatedFromResId tells which drawable resource the icon currently shows, e.g.
        // tab_my_after after the my tab is chosen.
        assertEquals(after, shadowOf(((ImageView) home.findViewById(iv)).getDrawable()).getCreatedFromResId());
        // All four labels are checked, so a label left red from an earlier selection fails the
        // test.
        for (int id : new int[] {R.id.tv_index, R.id.tv_consult, R.id.tv_service, R.id.tv_my}) {
            assertEquals(id == tv ? Color.RED : Color.WHITE, ((TextView) home.findViewById(id)).getCurrentTextColor());
        }
    }
}

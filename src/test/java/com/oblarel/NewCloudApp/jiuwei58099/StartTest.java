/*
 * Checks the first start: the app records the firstinstall flag and opens the intro, and each of
 * the five bottom tabs shows exactly one fragment. A second test lets the intro banner turn by
 * itself to its last page, taps that page, and checks that the intro finishes and MainActivity is
 * started only once.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.Steps;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void firstStartShowsTheIntroThenTheFiveTabsSwitch() throws Exception {
        // The intro intent is already queued by the application's start-up, before any activity is
        // built.
        Intent intro = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FirstInstallActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(true, SPUtils.get("juxiu_user", "firstinstall", false));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = (RecyclerView) main.findViewById(R.id.index_rv_mainlist);
        // Waits for both the home sections and the start picture key stored in preferences, so no
        // late answer changes the screen during the tab taps.
        Wait.until(() -> home.getAdapter().getItemCount() >= server.store.list("indexTypes").size()
                && "start1".equals(SPUtils.get("juxiu_checkcode", "indeximg", "")));
        int[] tabs = {R.id.bottom_rb_home, R.id.bottom_rb_question, R.id.bottom_rb_invest, R.id.bottom_rb_found, R.id.bottom_rb_mine};
        for (int tab : tabs) {
            Steps.tap(main, tab);
            // A condition that is already true runs the main looper once, letting the tab's
            // fragment change complete.
            Wait.until(() -> true);
            int shown = 0;
            // Only one visible fragment is allowed, which catches a previous tab that stayed
            // shown.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f.isVisible()) shown++;
            assertEquals(1, shown);
        }
    }

    @Test
    public void tappingTheLastIntroPageOpensTheMainScreenOnce() throws Exception {
        FirstInstallActivity intro = Robolectric.buildActivity(FirstInstallActivity.class).setup().get();
        // Moves the clock on 9.5 seconds so the banner turns by itself to page index 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9500));
        ViewPager pager = (ViewPager) ((ViewGroup) intro.findViewById(R.id.firstinstall_cb_banner)).getChildAt(0);
        assertEquals(3, pager.getCurrentItem());
        // Pager children are not kept in page order, so the child furthest right, the last page
        // laid out, is picked.
        View last = pager.getChildAt(0);
        for (int i = 1; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() > last.getLeft()) last = pager.getChildAt(i);
        Steps.tap(last);
        assertEquals(true, intro.isFinishing());
        // Four more seconds let any delayed start happen before all started intents are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        int mains = 0;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (MainActivity.class.getName().equals(started.getComponent().getClassName())) mains++;
        assertEquals(1, mains);
    }
}

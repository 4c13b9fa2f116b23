/*
 * Takes a signed-in member from the main screen's discover tab into the member area, then through
 * its four pager pages. It checks what each list shows and which screen each tap starts. The
 * helpers divide the work. page taps a page button and returns the fragment's view once the pager
 * sits on that index. row finds a laid-out list row by the text of one of its title views.
 * openedPost and assertOrder read the intent that the last tap started, so each tap that starts a
 * screen is checked before the next tap.
 */
package com.oblarel.NewCloudApp.jiuwei58099.holder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.Steps;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.OrderClient;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.community.show.DetailActivity;
import com.oblarel.NewCloudApp.jiuwei58099.holder.fragment.HolderArticalFragment;
import com.oblarel.NewCloudApp.jiuwei58099.holder.fragment.HolderChipFragment;
import com.oblarel.NewCloudApp.jiuwei58099.holder.fragment.HolderDeliciousFragment;
import com.oblarel.NewCloudApp.jiuwei58099.holder.fragment.HolderInvestFragment;
import com.oblarel.NewCloudApp.jiuwei58099.pay.CreateOrderActivity;
import com.oblarel.NewCloudApp.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemberAreaTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The first row of a list once the server's rows are in, found by its title view. */
    static View row(View root, int list, int title, String text) throws Exception {
        // Only rows currently attached as children are searched, so a row must be laid out to
        // count. Rows whose title view is missing or shows other text are passed over.
        Wait.until(() -> {
            RecyclerView rv = (RecyclerView) root.findViewById(list);
            for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
                TextView t = (TextView) rv.getChildAt(i).findViewById(title);
                if (t != null && text.equals(t.getText().toString())) return true;
            }
            return false;
        });
        RecyclerView rv = (RecyclerView) root.findViewById(list);
        // This loop has no bound: it relies on the wait above having seen a matching row. It reads
        // the list again from the root.
        for (int i = 0; ; i++) {
            TextView t = (TextView) rv.getChildAt(i).findViewById(title);
            if (t != null && text.equals(t.getText().toString())) return rv.getChildAt(i);
        }
    }

    /**
     * Takes the next started intent, checks that it targets the post detail screen, and returns
     * the id of the post carried under the "artical" extra.
     */
    static String openedPost(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), i.getComponent().getClassName());
        return ((Artical) i.getSerializableExtra("artical")).getTid();
    }

    /** Taps a page's button and gives that page's view once the pager shows it. */
    static View page(HolderActivity holder, int button, int index, Class<? extends Fragment> type) throws Exception {
        // The pager may already be on the index before its page fragment has a view, so the wait
        // below checks both.
        Steps.tap(holder, button);
        ViewPager pager = (ViewPager) holder.findViewById(R.id.holder_vp_body);
        Wait.until(() -> pager.getCurrentItem() == index && shown(holder, type) != null);
        return shown(holder, type);
    }

    /**
     * Gives the view of the first fragment of the given type that has a view, or null while none
     * has one yet.
     */
    static View shown(HolderActivity holder, Class<? extends Fragment> type) {
        for (Fragment f : holder.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        return null;
    }

    @Test
    public void aMemberReadsTheFourPagesAndTheDeliciousMenu() throws Exception {
        // These stored values put the app in the signed-in state for user 1001 before MainActivity
        // is built. The profile is taken from the test server's store.
        SPUtils.put("juxiu_user", "islogin", true);
        SPUtils.put("juxiu_user", "uid", "1001");
        SPUtils.put("juxiu_user", "userinfo", server.store.user("1001").toString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops any screens started while the main screen was set up, so the next started intent
        // read below is the one the holder tap causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Steps.tap(main, R.id.bottom_rb_found);
        Wait.until(() -> main.findViewById(R.id.fragment_discover_iv_holder) != null);
        Steps.tap(main.findViewById(R.id.fragment_discover_iv_holder));
        Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The member area is built from the exact intent the discover tap started, so any extras
        // it sets reach HolderActivity.
        HolderActivity holder = Robolectric.buildActivity(HolderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("会员专区", ((TextView) holder.findViewById(R.id.common_top_tv_title)).getText().toString());

        // page 0: members' posts (forum 133)
        Steps.tap(row(page(holder, R.id.holder_rb_notice, 0, HolderInvestFragment.class), R.id.holder_notice_list, R.id.home_lv_title, "会员投资：新项目路演"));
        // The members' post row with that title opens post 107 in the detail screen.
        assertEquals("107", openedPost(holder));

        // page 1: chips, one per page of the vertical pager
        View chips = page(holder, R.id.holder_rb_chip, 1, HolderChipFragment.class);
        ViewPager vertical = (ViewPager) chips.findViewById(R.id.holder_chip_viewpager);
        // The adapter must hold exactly one chip, and its name view must exist before the name is
        // read.
        Wait.until(() -> vertical.getAdapter() != null && vertical.getAdapter().getCount() == 1 && vertical.findViewById(R.id.chipitem_tv_name) != null);
        assertEquals("—— 老王", ((TextView) vertical.findViewById(R.id.chipitem_tv_name)).getText().toString());

        // page 2: members' articles (forum 72)
        Steps.tap(row(page(holder, R.id.holder_rb_artical, 2, HolderArticalFragment.class), R.id.holderartical_rv_list, R.id.holderartical_item_tv_title, "会员专栏：创业笔记"));
        // The members' article row opens post 105.
        assertEquals("105", openedPost(holder));

        // page 3: the delicious menu
        View menu = page(holder, R.id.holder_rb_delicious, 3, HolderDeliciousFragment.class);
        Steps.tap(menu.findViewById(R.id.holder_delicious_ib_book));
        // The books screen is built from the intent the book button started on the holder.
        HolderDeliciousBookActivity books = Robolectric.buildActivity(HolderDeliciousBookActivity.class, shadowOf(holder).getNextStartedActivity()).setup().get();
        Steps.tap(row(books.getWindow().getDecorView(), R.id.holder_deliciousbook_list, R.id.deliciousbook_tv_bookname, "城南旧事")
                .findViewById(R.id.deliciousbook_tv_buy));
        // The buy control in that book's row must start order creation for goods G201.
        assertOrder(books, "G201");

        Steps.tap(menu.findViewById(R.id.holder_delicious_ib_food));
        HolderDeliciousFoodActivity food = Robolectric.buildActivity(HolderDeliciousFoodActivity.class, shadowOf(holder).getNextStartedActivity()).setup().get();
        // Waits for the section header first, so the rows of that section are on screen before the
        // item is sought.
        row(food.getWindow().getDecorView(), R.id.id_recyclerview, R.id.food_section_title, "小食");
        Steps.tap(row(food.getWindow().getDecorView(), R.id.id_recyclerview, R.id.foodname, "桂花糕").findViewById(R.id.buy));
        // Buying that food item must start order creation for goods G102.
        assertOrder(food, "G102");

        Steps.tap(menu.findViewById(R.id.holder_delicious_ib_connect));
        MakeConnectActivity connect = Robolectric.buildActivity(MakeConnectActivity.class, shadowOf(holder).getNextStartedActivity()).setup().get();
        Steps.tap(row(connect.getWindow().getDecorView(), R.id.makeconnect_rv_listview, R.id.home_lv_title, "人脉对接：寻找合伙人"));
        // The contact screen's row opens post 106; the intent is read from that screen, not the
        // holder.
        assertEquals("106", openedPost(connect));

        Steps.tap(menu.findViewById(R.id.holder_delicious_ib_notice));
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, shadowOf(holder).getNextStartedActivity()).setup().get();
        Steps.tap(row(notices.getWindow().getDecorView(), R.id.holder_notice_list, R.id.holdernotice_tv_content, "会员公告：年会通知"));
        // The notice row opens post 104.
        assertEquals("104", openedPost(notices));
    }

    /**
     * Checks that the shop screen's next started intent opens order creation, and that its
     * OrderClient extra names the expected goods number.
     */
    static void assertOrder(Activity shop, String goodsNo) {
        Intent order = shadowOf(shop).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(goodsNo, ((OrderClient) order.getSerializableExtra("orderClient")).getGoodsNo());
    }
}

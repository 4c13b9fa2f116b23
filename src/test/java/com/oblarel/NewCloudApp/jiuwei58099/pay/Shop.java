package com.oblarel.NewCloudApp.jiuwei58099.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.oblarel.NewCloudApp.Steps;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.community.show.DetailActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Store;

/** The steps the order, address and order-list tests share: following the screens, and reaching the shops. */
public class Shop {
    /**
     * Waits until the given activity starts one of the type (passing over other intents), and creates and shows it.
     * The screens hand over after short delays (postDelayed), so the main looper's clock is moved on while waiting.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent[] found = new Intent[1];
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Lays the list out and gives the view of a row. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** MainActivity → discover tab → member area → delicious menu → book shop, with its list loaded. */
    public static Activity bookShop() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Steps.tap(main, R.id.bottom_rb_found);
        Wait.until(() -> main.findViewById(R.id.fragment_discover_iv_holder) != null);
        Steps.tap(main.findViewById(R.id.fragment_discover_iv_holder));
        Activity holder = next(main, com.oblarel.NewCloudApp.jiuwei58099.holder.HolderActivity.class);
        Steps.tap(holder, R.id.holder_rb_delicious);
        Wait.until(() -> holder.findViewById(R.id.holder_delicious_ib_book) != null);
        Steps.tap(holder.findViewById(R.id.holder_delicious_ib_book));
        Activity shop = next(holder, com.oblarel.NewCloudApp.jiuwei58099.holder.HolderDeliciousBookActivity.class);
        RecyclerView list = shop.findViewById(R.id.holder_deliciousbook_list);
        Wait.until(() -> list.getAdapter().getItemCount() > 0);
        return shop;
    }

    /**
     * A post opened the way the home list opens it (an Artical in the "artical" extra). The home list's section
     * rows are still blank placeholders (job 2), so the test builds the extra from the stored post as the list would.
     */
    public static DetailActivity post(Store store, String tid) {
        JsonObject p = store.find("posts", "tid", tid);
        Artical artical = new Artical();
        artical.setPostHttpUrl(p.get("postHttpUrl").getAsString());
        artical.setSubject(p.get("subject").getAsString());
        artical.setForumName("post");
        artical.setFavoriteFlag(p.get("favoriteFlag").getAsString());
        artical.setTid(tid);
        artical.setFavoriteNum(p.get("favoriteNum").getAsString());
        artical.setReplies(p.get("replies").getAsString());
        artical.setShareDetailUrl(p.get("shareDetailUrl").getAsString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("artical", artical);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }
}

package com.garleno.moudle.square;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.AppHost;
import com.garleno.MainActivity;
import com.garleno.R;
import com.garleno.ServerCalls;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.TestMoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SquareJobsTest {

    private AppHost host;

    @Before
    public void start() {
        host = new AppHost();
    }

    @After
    public void stop() {
        host.stop();
    }

    /** Another member posts on the square (coins pay for it), as her phone would. */
    private String post(String phone, String sex, String... params) {
        String token = ServerCalls.member(host.server, phone, sex).get("token").getAsString();
        TestMoney.credit(host.server, phone, 0, 100);
        JsonObject reply = ServerCalls.call(host.server, token, "activity/events/add", params);
        assertEquals(reply.toString(), 200, reply.get("code").getAsInt());
        return token;
    }

    /** Lays a view tree out on a tall screen, so every row of its lists is bound. */
    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
    }

    /** The texts of each row of the list on top, as the user reads them (empty tip included). */
    private List<List<String>> rows() {
        host.settle(800);
        RecyclerView rv = host.current().findViewById(R.id.rv_content);
        layOut(rv);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(rv.getChildAt(i), texts);
            rows.add(texts);
        }
        return rows;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the view showing this text inside root (a popup's or a row's views). */
    private void tap(View root, String text) {
        layOut(root);
        View view = find(root, text);
        assertNotNull("no \"" + text + "\" shown", view);
        view.performClick();
        host.settle(500);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens a filter of the square (the bar collapses first) and picks these labels in its popup. */
    private void filter(int bar, String... labels) {
        host.click(bar);
        host.settle(800);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        for (String label : labels) {
            tap(popup.getContentView(), label);
        }
    }

    private static JsonObject firstPost(JsonObject reply) {
        return reply.getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
    }

    @Test
    public void memberBrowsesFiltersLikesAndOpensACategory() {
        post("13900000011", "女", "type", "1", "eventsType", "MOVIE", "city", "广州市", "startDate", "2030-05-01",
                "timeSlot", "晚上", "expectation", "喜欢电影的人", "address", "广州市", "lat", "23.13", "lng", "113.26");
        post("13900000011", "女", "type", "0", "content", "周末去爬山", "address", "广州市", "lat", "23.13", "lng", "113.26");
        post("13900000012", "男", "type", "0", "content", "深圳湾散步", "address", "深圳市", "lat", "22.54", "lng", "114.06");
        String token = host.signedIn("13900000001", "男").get("token").getAsString();
        host.launch();
        host.waitFor(MainActivity.class, 10000);
        List<List<String>> rows = rows();
        assertEquals(3, rows.size());
        assertTrue(rows.get(0).contains("深圳湾散步"));

        filter(R.id.ly_sex, "女");
        rows = rows();
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).contains("周末去爬山"));
        filter(R.id.ly_plush_time, "活动时间");
        rows = rows();
        assertTrue(rows.get(0).toString(), rows.get(0).contains("05月01日 晚上"));
        filter(R.id.ly_city, "广东省", "深圳市");
        assertTrue(rows().get(0).contains("这是一片全新的领地，等你来开拓"));
        filter(R.id.ly_sex, "不限性别");
        rows = rows();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("深圳湾散步"));

        // a like from the row
        RecyclerView rv = host.current().findViewById(R.id.rv_content);
        rv.getChildAt(0).findViewById(R.id.ly_like).performClick();
        host.settle(800);
        assertEquals("1", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_like_number)).getText().toString());
        JsonObject listed = firstPost(ServerCalls.call(host.server, token, "activity/events/nearby", "city", "深圳市"));
        assertEquals(1, listed.get("priseCount").getAsInt());
        assertEquals(1, listed.get("isPrise").getAsInt());

        host.click(R.id.tv_movie);
        host.waitFor(ThemeProgramActivity.class, 10000);
        rows = rows();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("喜欢电影的人"));
    }
}

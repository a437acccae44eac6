package com.garleno.moudle.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garleno.AppHost;
import com.garleno.MainActivity;
import com.garleno.R;
import com.garleno.ServerCalls;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayDeque;

import stubserver.TestMoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another user's profile page: view, favourite, rate, report, album, activities (part 6). */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    private static final String MAN = "13800000611", WOMAN = "13900000611";
    private final AppHost host = new AppHost();
    private JsonObject me, her;

    @After
    public void stop() {
        host.stop();
    }

    /** She has a profile; he is signed in on this phone and sees the main screen. */
    private MainActivity start(String mySex) {
        her = ServerCalls.member(host.server, WOMAN, mySex.equals("男") ? "女" : "男");
        me = host.signedIn(MAN, mySex);
        host.launch();
        return host.waitFor(MainActivity.class, 10000);
    }

    private JsonObject asMe(String path, String... params) {
        return ServerCalls.call(host.server, me.get("token").getAsString(), path, params);
    }

    private String herId() {
        return her.get("userId").getAsString();
    }

    /** Home tab → the first row of people nearby. */
    private void tapHomeRow(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.rb_home)).setChecked(true);
        host.settle(1500);
        RecyclerView rows = find(host.current().getWindow().getDecorView(), RecyclerView.class);
        rows.getChildAt(0).performClick();
        host.settle(500);
    }

    private PersonalHomePageActivity openHerProfile() {
        tapHomeRow(start("男"));
        PersonalHomePageActivity page = host.waitFor(PersonalHomePageActivity.class, 10000);
        host.settle(1000);
        return page;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (type.isInstance(v) && v.isShown()) {
                return type.cast(v);
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    queue.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        return null;
    }

    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    @Test
    public void manOpensAWomansProfileFromAHomeRow() {
        PersonalHomePageActivity page = openHerProfile();
        assertTrue(AppHost.visibleTexts(page).contains("用户0611"));
        assertTrue(AppHost.visibleTexts(page).contains("wx" + WOMAN));
        assertEquals(9, asMe("user/home/restrict", "isUpdate", "N").getAsJsonObject("data").get("restrict").getAsInt());
    }

    @Test
    public void viewQuotaAndSameSexAreRefused() {
        MainActivity main = start("男");
        for (int i = 0; i < 7; i++) {
            asMe("user/home/restrict", "isUpdate", "Y");
        }
        tapHomeRow(main);
        assertEquals("您今日仅剩3次查看他人主页机会", alertMessage());
        press(DialogInterface.BUTTON_NEGATIVE);
        host.waitFor(PersonalHomePageActivity.class, 10000);
        host.current().finish();
        host.settle(500);
        for (int i = 0; i < 2; i++) {
            asMe("user/home/restrict", "isUpdate", "Y");
        }
        tapHomeRow(main);
        assertEquals("您今日查看他人主页次数已用完", alertMessage());
        press(DialogInterface.BUTTON_NEGATIVE);
        host.settle(500);
        assertTrue(host.current() instanceof MainActivity);

        String other = ServerCalls.member(host.server, "13800000612", "男").get("userId").getAsString();
        ARouter.getInstance().build("/app/module/personalHomePageActivity").withString("userId", other).navigation(main);
        host.waitForToast("不可查看同性别主页", 10000);
        host.settle(500);
        assertTrue(host.current() instanceof MainActivity);
    }

    @Test
    public void manFavouritesHerAndFindsHerInHisLikes() {
        PersonalHomePageActivity page = openHerProfile();
        host.click(R.id.iv_like);
        host.settle(1000);
        assertEquals(herId(), asMe("user/favourite/list").getAsJsonArray("data").get(0).getAsJsonObject().get("userId").getAsString());
        page.finish();
        host.settle(500);
        host.click(R.id.iv_user_img);
        host.waitFor(PersonalHomeActivity.class, 10000);
        host.click(R.id.tv_mine_like);
        MineLikeActivity likes = host.waitFor(MineLikeActivity.class, 10000);
        host.settle(1000);
        assertTrue(AppHost.visibleTexts(likes).contains("用户0611"));
        host.click(R.id.tv_like);
        host.settle(1000);
        assertEquals(0, asMe("user/favourite/list").getAsJsonArray("data").size());
    }

    @Test
    public void manRatesHerOnlyAfterAChat() {
        PersonalHomePageActivity page = openHerProfile();
        host.click(R.id.tv_isAppraise);
        assertEquals("与Ta私聊后才可进行评价哦", alertMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        page.finish();

        TestMoney.credit(host.server, MAN, 0, 20);
        asMe("user/private/chat", "userId", herId());
        tapHomeRow((MainActivity) host.current());
        page = host.waitFor(PersonalHomePageActivity.class, 10000);
        host.settle(1000);
        host.click(R.id.tv_isAppraise);
        DialogFragment rating = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("MineEvaluationDialog");
        host.settle(500);
        rating.getDialog().findViewById(R.id.ly_fun).performClick();
        rating.getDialog().findViewById(R.id.tv_appraise).performClick();
        host.settle(1000);
        assertEquals(1, asMe("user/appraise/count", "userId", herId()).getAsJsonObject("data").get("fun").getAsInt());
        host.click(R.id.tv_isAppraise);
        rating = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("MineEvaluationDialog");
        host.settle(1000);
        assertTrue(AppHost.visibleTexts(page).size() > 0);
        assertEquals("已评价有趣", ((android.widget.TextView) rating.getDialog().findViewById(R.id.tv_appraise)).getText().toString());
        assertEquals("1", ((android.widget.TextView) rating.getDialog().findViewById(R.id.tv_fun)).getText().toString());
    }
}

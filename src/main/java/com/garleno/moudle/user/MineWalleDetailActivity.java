package com.garleno.moudle.user;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garleno.BaseTitleActivity;
import com.garleno.R;

/**
 * The wallet detail list. "type" is the wallet tab it was opened from (0 = 火种币, 1 = 现金);
 * MineDynamicDetailFragment lists the coin details for its type 1 and the cash history otherwise.
 */
@Route(path = "/app/module/user/mineWalleDetailActivity")
public class MineWalleDetailActivity extends BaseTitleActivity {

    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_walle_detail;
    }

    @Override
    protected void setTitleLayout() {
        title_name.setText("明细");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 0);
        // After a re-creation the fragment manager has restored the fragment already.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, MineDynamicDetailFragment.onNewInstance(type == 0 ? 1 : 0, null));
            transaction.commit();
        }
    }
}

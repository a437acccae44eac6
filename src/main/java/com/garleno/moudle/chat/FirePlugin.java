/*
 * Adds a burn-after-reading item, with its own icon and title, to the chat input bar's plugin
 * list. A click switches the input bar into burn mode, sometimes showing the burn hint dialog
 * first. Recipient details are taken at construction, and activity results are ignored.
 */
package com.garleno.moudle.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garleno.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.dialog.BurnHintDialog;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 会话输入栏更多功能项—阅后即焚
 */
public class FirePlugin implements IPluginModule {
    public FirePlugin(String touserId, String toname, String toportrait) {
        this.touserId=touserId;
        this.toname=toname;
        this.toportrait=toportrait;
    }
String touserId;
String toname;
String toportrait;
    String  targetId;
    /**
     * 点击事件处理
     *  @param currentFragment      会话所在 fragment
     * @param extension      输入栏上下文
     */
    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // The hint dialog is shown only when isFirstClick returns false; burn mode is entered on
        // every click either way.
        if (!BurnHintDialog.isFirstClick(currentFragment.getContext())) {
            BurnHintDialog burnHintDialog = new BurnHintDialog();
            burnHintDialog.show(currentFragment.getFragmentManager());
        }
        extension.enterBurnMode();
    }
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.ic_figure_04);
    }
    @Override
    public String obtainTitle(Context context) {
        return "阅后即焚";
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

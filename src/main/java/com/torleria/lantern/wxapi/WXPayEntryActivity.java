/*
 * Receives WeChat SDK responses: onCreate hands the launching intent to the application's shared
 * IWXAPI, which calls back onReq or onResp on this activity. On success the outcome is chosen by
 * the stored wxpay_type and recorded in the com.torleria.lantern preferences.
 */
package com.torleria.lantern.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import ygg.supper.YggApplication;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.UiUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        api = YggApplication.getInstance().getWxapi();
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Logs every response code and message before branching.
        Log.d("微信回调", "resp.errCode:"+resp.errCode+",resp.errStr:"+resp.errStr);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // wxpay_type 1 sets isVip to 1, 0 sets wxpay_succse to true, and 2 sets the same
                // flag without a toast; the default -1 matches none and leaves the activity open.
                if (SPUtils.getInstance("com.torleria.lantern").getInt("wxpay_type",-1) == 1){//会员
                    UiUtils.showToast(YggApplication.getInstance(), "已成为会员");
                    SPUtils.getInstance("com.torleria.lantern").put("isVip", 1);
                    finish();
                }else if (SPUtils.getInstance("com.torleria.lantern").getInt("wxpay_type",-1)==0){ //充值
                    UiUtils.showToast(YggApplication.getInstance(), "充值成功");
                    SPUtils.getInstance("com.torleria.lantern").put("wxpay_succse", true);
                    finish();
                }else if (SPUtils.getInstance("com.torleria.lantern").getInt("wxpay_type",-1) ==2){
                    SPUtils.getInstance("com.torleria.lantern").put("wxpay_succse", true);
                    finish();
                }
                break;
            // Cancel (-2) and -4 close without writing anything; other codes leave the activity
            // open.
            case -2: //微信取消
                finish();
                break;
            case  -4:
                finish();
                break;
            default:
                break;
        }
        if (resp.getType() == 5) {
            new AlertDialog.Builder(this).setTitle("dada");
        }
    }
}

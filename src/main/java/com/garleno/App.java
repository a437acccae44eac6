package com.garleno;

import android.net.Uri;

import com.garleno.moudle.chat.MyImageMessageItemProvider;

import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import ygg.supper.YggApplication;
import ygg.supper.net.RetrofitManager;

/**
 * The application: YggApplication's start-up, then the app's own configuration: the IM kit, which
 * draws image messages with the app's provider and learns other users' names and portraits from
 * the server (MainActivity connects it).
 */
public class App extends YggApplication {

    @Override
    protected void initAppConfig() {
        RongIM.init(this);
        RongIM.registerMessageTemplate(new MyImageMessageItemProvider());
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(final String userId) {
                RetrofitManager.getInstance().Apiservice().getUserInfo(userId).subscribeOn(Schedulers.io())
                        .subscribe(entity -> {
                            if (entity.getCode() == 200) {
                                RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, entity.getData().getUserName(),
                                        Uri.parse(String.valueOf(entity.getData().getUserIcon()))));
                            }
                        }, Throwable::printStackTrace);
                return null;
            }
        }, true);
    }
}

/*
 * Hosts a one-to-one chat screen: it reads the title and recipient extras from the launching
 * intent, swaps the input panel's default extension module for one offering album, sight,
 * location, fire and envelope plugins, and loads ConversationFragment into the container. A
 * conversation click listener turns taps on received envelope messages into a server check
 * followed by a claim dialog. On destroy the listener is cleared and a default module is
 * registered again, so later screens get the stock panel.
 */
package com.garleno.moudle.chat;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.EnvelopesWalletEntity;
import com.garleno.moudle.general.OpenHbDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import ygg.supper.net.RetrofitManager;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.UiUtils;

public class ConversationActivity extends BaseTitleActivity {
    String title;

    @Override
    protected void setTitleLayout() {
        title_name.setText(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conversation_list;
    }

    /**
     * Recipient values from the intent extras, null when the intent had none; MyExtensionModule
     * reads them each time the plugin list is built.
     */
    String TouserId;
    String Toname;
    String Toportrait;
    private MyExtensionModule extensionModule;
    @Override
    protected void initViews(Bundle savedInstanceState) {

        // The title comes from a query parameter of the intent's data Uri, so the intent must
        // carry a data Uri; e.g. a Uri ending in ?title=Amy gives Amy.
        title = getIntent().getData().getQueryParameter("title");

        Bundle bundle = this.getIntent().getExtras();

        if(bundle!=null){
            TouserId = bundle.getString("TouserId");
            Toname = bundle.getString("Toname");
            Toportrait = bundle.getString("Toportrait");
        }




        // The local user, built from preferences, is put into the kit's user info cache.
        UserInfo userInfo = new UserInfo(SPUtils.getInstance("com.torleria.lantern").getString("userId"), SPUtils.getInstance("com.torleria.lantern").getString("username"), Uri.parse(SPUtils.getInstance("com.torleria.lantern").getString("user_img")));

        RongIM.getInstance().refreshUserInfoCache(userInfo);

        // The module is swapped before the fragment is created, so the fragment's panel is built
        // from MyExtensionModule.
        registerExtensionPlugin();
        // Each message tap goes to openHb, and its boolean is returned to the kit.
        RongIM.setConversationClickListener((context, view, message) -> openHb(message));


            ConversationFragment fragment=new ConversationFragment();



            FragmentManager supportFragmentManager = getSupportFragmentManager();

            FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();

            beginTransaction.replace(R.id.container,fragment);


            // The arguments are the same extras bundle, set before commit so the fragment already
            // has them when it is attached.
            fragment.setArguments(bundle);
            beginTransaction.commit();



    }

    /**
     * A tapped "[红包]" message that was received: the envelope its extra names is read from the
     * server and, while unclaimed, shown in OpenHbDialog; opening it claims it into the wallet.
     */
    private boolean openHb(Message message) {
        // Only received text messages whose content is exactly "[红包]" and that carry an extra
        // qualify; anything else returns false.
        if (message.getMessageDirection() != Message.MessageDirection.RECEIVE || !(message.getContent() instanceof TextMessage)
                || !"[红包]".equals(((TextMessage) message.getContent()).getContent()) || message.getContent().getExtra() == null) {
            return false;
        }
        JSONObject hb;
        try {
            // A malformed extra also returns false, and no request is made.
            hb = new JSONObject(message.getContent().getExtra());
        } catch (JSONException e) {
            return false;
        }
        // The envelope id from the extra is looked up on a new thread, and the result is handled
        // on the main thread.
        String id = hb.optString("redenvelopeId");
        RetrofitManager.getInstance().Apiservice().envelopesWallet(id).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).as(this.<BaseEntity<EnvelopesWalletEntity>>bindLifecycle())
                .subscribe(entity -> {
                    // Anything other than code 200 with finishType "N" stops here: with code 200
                    // the toast says it was already claimed, and with any other code it shows the
                    // server message.
                    if (entity.getCode() != 200 || !"N".equals(entity.getData().getFinishType())) {
                        UiUtils.showToast(this, entity.getCode() == 200 ? "红包已领取" : entity.getMessage());
                        return;
                    }
                    // The dialog shows the portrait, name and note taken from the message extra,
                    // not from the server response.
                    OpenHbDialog dialog = new OpenHbDialog();
                    Bundle args = new Bundle();
                    args.putString("portrait", hb.optString("portrait"));
                    args.putString("name", hb.optString("name"));
                    args.putString("note", hb.optString("note"));
                    dialog.setArguments(args);
                    dialog.showNow(getSupportFragmentManager(), "OpenHbDialog");
                    // The selector claims the envelope by updating it with "Y"; on success the
                    // toast shows the number from the earlier lookup followed by the extra's
                    // redenvelopeType.
                    dialog.setSelector(() -> RetrofitManager.getInstance().Apiservice().updateWallt(id, "Y").subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread()).as(this.<BaseEntity<String>>bindLifecycle())
                            .subscribe(claimed -> UiUtils.showToast(this, claimed.getCode() == 200
                                    ? "已领取" + entity.getData().getNumber() + hb.optString("redenvelopeType") : claimed.getMessage()),
                                    e -> UiUtils.showToast(this, e.getMessage())));
                }, e -> UiUtils.showToast(this, e.getMessage()));
        // Returns true as soon as the lookup starts, whatever its outcome.
        return true;
    }

    @Override
    protected void onDestroy() {
        // The static listener is cleared so the kit no longer holds this activity's lambda.
        RongIM.setConversationClickListener(null);
        // The module holds this screen: a closed chat hands the default module back.
        if (RongExtensionManager.getInstance().getExtensionModules().contains(extensionModule)) {
            RongExtensionManager.getInstance().unregisterExtensionModule(extensionModule);
            RongExtensionManager.getInstance().registerExtensionModule(new DefaultExtensionModule());
        }
        super.onDestroy();
    }

    private void registerExtensionPlugin() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();  //RongExtensionManager 是一个单例类，这行代码的作用是获取当前融云定义的 所有 module，包括自定义的 module。
        // Only the first DefaultExtensionModule found is replaced; MyExtensionModule is itself a
        // subclass, so a module left registered by an earlier screen would be the one found and
        // replaced.
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) { //查找出融云定默认的 DefaultExtensionModule 子类实例
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            // With no default module found, nothing is registered, extensionModule stays null and
            // the panel keeps its current modules.
            if (defaultModule != null) {  //存在融云定制默认的  DefaultExtensionModule 子类实例，先去除
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);//注销掉系统默认的扩展模块
                extensionModule = new MyExtensionModule();//新建自己的 module
                RongExtensionManager.getInstance().registerExtensionModule(extensionModule);//然后将自己定义的 module 注册到 RongExtensionManager 中。
            }
        }
    }


    /**
     * Inner class, so it reads this activity's To* fields at the moment the panel asks for
     * plugins, not when the module is created.
     */
    public class MyExtensionModule extends DefaultExtensionModule {

        @Override
        public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
            // The parent's list is cleared so that only the plugins added below appear, in this
            // order.
            List<IPluginModule> pluginModules = super.getPluginModules(conversationType);
            pluginModules.clear();
            pluginModules.add(new AlabmPlugin(TouserId,Toname,Toportrait));
            pluginModules.add(new SightPlugin(TouserId,Toname,Toportrait));
            pluginModules.add(new DefaultLocationPlugin(TouserId,Toname,Toportrait));
            // FirePlugin is left out only when the stored isShow flag equals "hide"; a missing
            // flag defaults to "show".
            if(!SPUtils.getInstance("com.torleria.lantern").getString("isShow","show").equals("hide")){
                pluginModules.add(new FirePlugin(TouserId,Toname,Toportrait));
            }
            pluginModules.add(new HbPlugin(TouserId,Toname,Toportrait));
            return pluginModules;
        }
    }
}

/*
 * Adds a red-envelope item to the chat input bar. The item opens SendHbActivity for the current
 * conversation and, when that screen returns the envelope details, sends them as a text message.
 * The click saves the target, which the result handler needs because it gets no extension. The
 * message body is the placeholder text "[红包]". The envelope fields, the sender profile read from
 * shared preferences and the recipient details given to the constructor travel in a JSON extra.
 */
package com.garleno.moudle.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garleno.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import org.json.JSONException;
import org.json.JSONObject;

import ygg.supper.utils.SPUtils;

/**
 * 会话输入栏更多功能项—红包
 */
public class HbPlugin implements IPluginModule {
    public HbPlugin(String touserId, String toname, String toportrait) {
        this.touserId=touserId;
        this.toname=toname;
        this.toportrait=toportrait;
    }
String touserId;
String toname;
String toportrait;
  Conversation.ConversationType conversationType;
    String  targetId;
    /**
     * 点击事件处理
     *  @param currentFragment      会话所在 fragment
     * @param extension      输入栏上下文
     */
    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        conversationType = extension.getConversationType();
        // targetId is passed to SendHbActivity and later addresses the outgoing message.
        targetId  = extension.getTargetId();

        Intent intent=new Intent(currentFragment.getActivity(), SendHbActivity.class);
        intent.putExtra("targetId",targetId);
        extension.startActivityForPluginResult(intent,100,this);
    }
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.ic_package_05);
    }
    @Override
    public String obtainTitle(Context context) {
        return "红包";
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 together with result code 200 is handled; the standard RESULT_OK
        // (-1) does not match, so SendHbActivity must finish with 200 for a message to go out.
        if(requestCode==100&&resultCode==200){

            if(data!=null){
                String redenvelopeType=data.getStringExtra("redenvelopeType");
                String value=data.getStringExtra("value");
                String redenvelopeId  =data.getStringExtra("redenvelopeId");
                String note  =data.getStringExtra("note");
                String state  =data.getStringExtra("state");
                // Any of the five extras may be null; JSONObject.put with a null value removes the
                // key, so an absent field simply does not appear in the extra.
                sendHbMessage(redenvelopeType,value,redenvelopeId,note,state);
            }
        }
    }

    private void sendHbMessage(String redenvelopeType, String value, String redenvelopeId,String note,String state) {
        // Messages from this plugin are always sent as a PRIVATE conversation to targetId.
        Conversation.ConversationType mConversationType = Conversation.ConversationType.PRIVATE;
        //组建发送的hb
        TextMessage textMessage = TextMessage.obtain("[红包]");





        try {
            JSONObject jsonObject=new JSONObject();

            jsonObject.put("userId", SPUtils.getInstance("com.torleria.lantern").getString("userId"));
            jsonObject.put("name", SPUtils.getInstance("com.torleria.lantern").getString("username"));
            jsonObject.put("portrait", SPUtils.getInstance("com.torleria.lantern").getString("user_img"));
            jsonObject.put("TouserId", touserId);
            jsonObject.put("Toname", toname);
            jsonObject.put("Toportrait", toportrait);

            jsonObject.put("redenvelopeType",redenvelopeType);
            jsonObject.put("value",value);
            jsonObject.put("redenvelopeId",redenvelopeId);
            jsonObject.put("note",note);
            jsonObject.put("state",state);
            // The constant type field labels the extra as a red envelope alongside the sender and
            // recipient profiles.
            jsonObject.put("type","红包");
            textMessage.setExtra(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The sender's UserInfo is built from the same stored id, name and avatar value that go
        // into the extra.
        textMessage.setUserInfo(new UserInfo(SPUtils.getInstance("com.torleria.lantern").getString("userId"), SPUtils.getInstance("com.torleria.lantern").getString("username"), Uri.parse(SPUtils.getInstance("com.torleria.lantern").getString("user_img"))));


        Message message = Message.obtain(targetId, mConversationType, textMessage);
        // The push text is the stored username followed by a notice that a red envelope was sent;
        // all three callbacks are empty, so nothing here reacts to the send outcome.
        RongIM.getInstance().sendMessage(message, SPUtils.getInstance("com.torleria.lantern").getString("username")+"给你发送了一个红包", null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });
    }
}

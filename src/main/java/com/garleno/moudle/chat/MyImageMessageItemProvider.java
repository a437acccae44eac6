/*
 * Renders image messages in the chat list, including burn-after-reading images, and opens the
 * image pager on tap. newView inflates the row layout and caches its child views in a ViewHolder
 * tag. bindView reads that holder back and branches on whether the image is a burn message. For
 * received burn images, a DestructListener registered with DestructManager updates the countdown
 * text on each tick and switches to the fire icon when it stops. Rows are recycled, so the message
 * UId is stored as a tag on receiverFire and each callback checks it; a countdown only writes to a
 * row that still shows its message.
 */
package com.garleno.moudle.chat;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleno.R;

import io.rong.imkit.destruct.DestructManager;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.lang.ref.WeakReference;

/**
 * Binds this provider to ImageMessage content with read state shown and the library's progress
 * display off; bindView instead shows the upload progress as a percentage.
 */
@ProviderTag(messageContent = ImageMessage.class, showReadState = true,showProgress = false)
public class MyImageMessageItemProvider extends ImageMessageItemProvider {

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with a null root, so the root layout parameters from the XML are not applied
        // here; the holder set as the tag is what bindView and bindFireView cast back.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_image_message, null);
        MyImageMessageItemProvider.ViewHolder holder = new MyImageMessageItemProvider.ViewHolder();
        holder.message = view.findViewById(R.id.rc_msg);
        holder.img = view.findViewById(R.id.rc_img);
        holder.fireView = view.findViewById(R.id.rc_destruct_click);
        holder.sendFire = view.findViewById(R.id.fl_send_fire);
        holder.receiverFire = view.findViewById(R.id.fl_receiver_fire);
        holder.receiverFireImg = view.findViewById(R.id.iv_receiver_fire);
        holder.receiverFireText = view.findViewById(R.id.tv_receiver_fire);
        holder.clickHint = view.findViewById(R.id.rc_destruct_click_hint);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(View view, int i, ImageMessage content, UIMessage message) {
        if (content != null) {
            // The pager is started through an implicit action limited to this app's package, and
            // it receives the whole Message rather than the ImageMessage content.
            Intent intent = new Intent("io.rong.imkit.intent.action.picturepagerview");
            intent.setPackage(view.getContext().getPackageName());
            intent.putExtra("message", message.getMessage());
            view.getContext().startActivity(intent);
        }
    }

    @Override
    public void bindView(View v, int position, ImageMessage content, UIMessage message) {
        MyImageMessageItemProvider.ViewHolder holder = (MyImageMessageItemProvider.ViewHolder) v.getTag();
        // Set before branching so that DestructListener callbacks can tell whether this recycled
        // row still shows the same message.
        holder.receiverFire.setTag(message.getUId());
        if (content.isDestruct()) {
            bindFireView(v, position, content, message);
        } else {
            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                v.setBackgroundResource(R.drawable.rc_ic_bubble_no_right);
            } else {
                v.setBackgroundResource(R.drawable.rc_ic_bubble_no_left);
            }

            // A plain image hides every burn view, because a recycled row may still show them from
            // an earlier burn message.
            holder.sendFire.setVisibility(View.GONE);
            holder.receiverFire.setVisibility(View.GONE);
            holder.fireView.setVisibility(View.GONE);
            holder.img.setVisibility(View.VISIBLE);
            holder.img.setResource(content.getThumUri());

            int progress = message.getProgress();
            //UI会根据progress决定是否显示
            if (message.getSentStatus().equals(Message.SentStatus.SENDING) && progress < 100) {
                // Example: a SENDING message at progress 42 shows "42%"; at progress 100, or once
                // the status is no longer SENDING, the text is hidden.
                holder.message.setText(progress + "%");
                holder.message.setVisibility(View.VISIBLE);
            } else {
                holder.message.setVisibility(View.GONE);
            }
        }
    }

    private void bindFireView(View v, int position, ImageMessage content, UIMessage message) {
        MyImageMessageItemProvider.ViewHolder holder = (MyImageMessageItemProvider.ViewHolder) v.getTag();

        holder.img.setVisibility(View.GONE);
        holder.fireView.setVisibility(View.VISIBLE);
        // Sent burn images show the thumbnail with the send-side fire marker; the fireView made
        // visible just above is hidden again here.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.fireView.setBackgroundResource(R.drawable.rc_ic_bubble_no_right);
            holder.sendFire.setVisibility(View.VISIBLE);
            holder.receiverFire.setVisibility(View.GONE);
            holder.fireView.setVisibility(View.GONE);
            v.setBackgroundResource(R.drawable.rc_ic_bubble_no_right);
            holder.img.setVisibility(View.VISIBLE);
            holder.img.setResource(content.getThumUri());
        } else {
            holder.sendFire.setVisibility(View.GONE);
            holder.receiverFire.setVisibility(View.VISIBLE);

            holder.img.setVisibility(View.VISIBLE);
            holder.fireView.setVisibility(View.GONE);
            holder.img.setResource(content.getThumUri());

            holder.fireView.setBackgroundResource(R.drawable.rc_ic_bubble_no_left);
            v.setBackgroundResource(R.drawable.rc_ic_bubble_no_left);
            // A listener keyed by the message UId is added on each bind; it holds the row's holder
            // weakly, so a discarded row can still be garbage-collected.
            DestructManager.getInstance().addListener(message.getUId(), new MyImageMessageItemProvider.DestructListener(holder, message), "MyImageMessageItemProvider");
            // A positive read time means the countdown has begun; the remaining time comes from
            // the UIMessage value cached by onTick, or from DestructManager when that cache is
            // empty.
            if (message.getMessage().getReadTime() > 0) {
                holder.receiverFireText.setVisibility(View.VISIBLE);
                holder.receiverFireImg.setVisibility(View.GONE);
                String unDestructTimeStr;
                if (!TextUtils.isEmpty(message.getUnDestructTime())) {
                    unDestructTimeStr = message.getUnDestructTime();
                } else {
                    unDestructTimeStr = DestructManager.getInstance().getUnFinishTime(message.getUId());
                }
                holder.receiverFireText.setText(unDestructTimeStr);
                DestructManager.getInstance().startDestruct(message.getMessage());
            } else {
                holder.receiverFireText.setVisibility(View.VISIBLE);
                holder.receiverFireImg.setVisibility(View.GONE);
                // Before the message is read, the full destruct time from the content is shown.
                holder.receiverFireText.setText(String.valueOf(content.getDestructTime()));
            }
            DestructManager.getInstance().startDestruct(message.getMessage());
        }
    }

    @Override
    public Spannable getContentSummary(Context context, ImageMessage data) {
        if (data.isDestruct()) {
            return new SpannableString(context.getString(R.string.rc_message_content_burn));
        } else {
            return new SpannableString(context.getString(R.string.rc_message_content_image));
        }
    }

    @Override
    public Spannable getContentSummary(ImageMessage data) {

        return null;
    }

    /**
     * Child views cached per row by newView; receiverFire's tag holds the UId of the message
     * currently bound to the row.
     */
    private static class ViewHolder {
        TextView message;
        AsyncImageView img;
        FrameLayout fireView;
        FrameLayout sendFire;
        FrameLayout receiverFire;
        ImageView receiverFireImg;
        TextView receiverFireText;
        TextView clickHint;
    }

    /**
     * Receives countdown ticks and stop events for one message and writes to the row only when the
     * callback's messageId matches both its own message and the row's current tag.
     */
    private static class DestructListener implements RongIMClient.DestructCountDownTimerListener {
        private WeakReference<MyImageMessageItemProvider.ViewHolder> mHolder;
        private UIMessage mUIMessage;

        public DestructListener(MyImageMessageItemProvider.ViewHolder holder, UIMessage message) {
            mHolder = new WeakReference<>(holder);
            mUIMessage = message;
        }

        @Override
        public void onTick(long millisUntilFinished, String messageId) {
            if (mUIMessage.getUId().equals(messageId)) {
                MyImageMessageItemProvider.ViewHolder viewHolder = mHolder.get();
                if (viewHolder != null) {
                    Object viewHolderMessageId = viewHolder.receiverFire.getTag();
                    if (messageId.equals(viewHolderMessageId)) {
                        viewHolder.receiverFireText.setVisibility(View.VISIBLE);
                        viewHolder.receiverFireImg.setVisibility(View.GONE);
                        // Math.max keeps the shown value at least 1, so a final tick of 0 displays
                        // 1. The same string is cached on the UIMessage, so a rebind shows it
                        // without waiting for the next tick.
                        String unDestructTime = String.valueOf(Math.max(millisUntilFinished, 1));
                        viewHolder.receiverFireText.setText(unDestructTime);
                        mUIMessage.setUnDestructTime(unDestructTime);
                    }
                }
            }
        }
        @Override
        public void onStop(String messageId) {
            if (mUIMessage.getUId().equals(messageId)) {
                MyImageMessageItemProvider.ViewHolder viewHolder = mHolder.get();
                if (viewHolder != null) {
                    Object holderMessageId = viewHolder.receiverFire.getTag();
                    if (messageId.equals(holderMessageId)) {
                        // On stop, the fire icon replaces the countdown text and the cached time
                        // is cleared, so the next bind falls back to DestructManager's unfinished
                        // time.
                        viewHolder.receiverFireText.setVisibility(View.GONE);
                        viewHolder.receiverFireImg.setVisibility(View.VISIBLE);
                        mUIMessage.setUnDestructTime(null);
                    }
                }
            }
        }
    }
}

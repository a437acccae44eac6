// Stand-in for the RongCloud IM kit (not served by any registry): the input bar of a conversation
// screen, built in code: a text box, a "+" button that opens the extension board (one row per plugin
// of the registered modules, by icon and title; a tap calls the plugin's onClick(fragment, this)), a
// send button that sends the text, and the burn-after-read banner. Activities and permission requests
// a plugin starts through it go out under a request code of its own; the hosting ConversationFragment
// passes their results back here, and they reach that plugin with the plugin's own request code.
// Views carry tags for finding them: rc_edit_text, rc_send, rc_plugin_toggle, rc_plugin_board,
// rc_burn_mode, and "rc_plugin:" + title for each board row.
package io.rong.imkit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class RongExtension extends LinearLayout {
    /** Destruct time (seconds) of text sent in burn-after-read mode. */
    private static final int BURN_SECONDS = 10;

    private final EditText input;
    private final TextView burnBanner;
    private final LinearLayout board;
    private final List<IPluginModule> plugins = new ArrayList<>();
    private final SparseArray<PluginRequest> requests = new SparseArray<>();
    private int nextRequestCode = 1;

    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private boolean fireStatus;

    private static final class PluginRequest {
        final IPluginModule plugin;
        final int requestCode;

        PluginRequest(IPluginModule plugin, int requestCode) {
            this.plugin = plugin;
            this.requestCode = requestCode;
        }
    }

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        burnBanner = new TextView(context);
        burnBanner.setTag("rc_burn_mode");
        burnBanner.setText("阅后即焚模式（点击退出）");
        burnBanner.setGravity(Gravity.CENTER);
        burnBanner.setVisibility(GONE);
        burnBanner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitBurnMode();
            }
        });
        addView(burnBanner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(context);
        input.setTag("rc_edit_text");
        input.setHint("输入消息");
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button toggle = new Button(context);
        toggle.setTag("rc_plugin_toggle");
        toggle.setText("+");
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                board.setVisibility(board.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        bar.addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Button send = new Button(context);
        send.setTag("rc_send");
        send.setText("发送");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        bar.addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        board = new LinearLayout(context);
        board.setTag("rc_plugin_board");
        board.setOrientation(VERTICAL);
        board.setVisibility(GONE);
        addView(board, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The fragment that hosts this bar: plugins get it, and it starts their activities. */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /** Sets the conversation and builds the board from the registered modules' plugins for its type. */
    public void setConversation(Conversation.ConversationType type, String targetId) {
        this.conversationType = type;
        this.targetId = targetId;
        plugins.clear();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IPluginModule> list = module.getPluginModules(type);
            if (list != null) {
                plugins.addAll(list);
            }
        }
        board.removeAllViews();
        int iconSize = (int) (40 * getResources().getDisplayMetrics().density);
        for (final IPluginModule plugin : plugins) {
            TextView row = new TextView(getContext());
            String title = plugin.obtainTitle(getContext());
            row.setText(title);
            row.setTag("rc_plugin:" + title);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight(iconSize);
            Drawable icon = plugin.obtainDrawable(getContext());
            if (icon != null) {
                icon.setBounds(0, 0, iconSize, iconSize);
                row.setCompoundDrawables(icon, null, null, null);
                row.setCompoundDrawablePadding(iconSize / 4);
            }
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    board.setVisibility(GONE);
                    plugin.onClick(fragment, RongExtension.this);
                }
            });
            board.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public EditText getInputEditText() {
        return input;
    }

    public boolean isFireStatus() {
        return fireStatus;
    }

    public void enterBurnMode() {
        fireStatus = true;
        burnBanner.setVisibility(VISIBLE);
    }

    public void exitBurnMode() {
        fireStatus = false;
        burnBanner.setVisibility(GONE);
    }

    private void sendText() {
        String text = input.getText().toString();
        if (TextUtils.isEmpty(text.trim()) || targetId == null) {
            return;
        }
        TextMessage content = TextMessage.obtain(text);
        if (fireStatus) {
            content.setDestructTime(BURN_SECONDS);
        }
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, content), null, null,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        input.setText("");
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Toast.makeText(getContext(), "发送失败：" + errorCode.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private int remember(IPluginModule plugin, int requestCode) {
        int code = nextRequestCode;
        nextRequestCode = nextRequestCode >= 0xFFFF ? 1 : nextRequestCode + 1;
        requests.put(code, new PluginRequest(plugin, requestCode));
        return code;
    }

    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        fragment.startActivityForResult(intent, remember(plugin, requestCode));
    }

    public void requestPermissionForPluginResult(String[] permissions, int requestCode, IPluginModule plugin) {
        fragment.requestPermissions(permissions, remember(plugin, requestCode));
    }

    /** Hands an activity result to the plugin that started the activity; false when none did. */
    public boolean onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        PluginRequest request = requests.get(requestCode);
        if (request == null) {
            return false;
        }
        requests.remove(requestCode);
        request.plugin.onActivityResult(request.requestCode, resultCode, data);
        return true;
    }

    /** Hands a permission answer to the plugin that asked; false when none did. */
    public boolean onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        PluginRequest request = requests.get(requestCode);
        if (request == null) {
            return false;
        }
        requests.remove(requestCode);
        if (request.plugin instanceof IPluginRequestPermissionResultCallback) {
            return ((IPluginRequestPermissionResultCallback) request.plugin).onRequestPermissionResult(
                    fragment, this, request.requestCode, permissions, grantResults);
        }
        return false;
    }

    public void showRequestPermissionFailedAlter(String content) {
        new AlertDialog.Builder(getContext())
                .setMessage(content)
                .setPositiveButton("确定", null)
                .show();
    }
}

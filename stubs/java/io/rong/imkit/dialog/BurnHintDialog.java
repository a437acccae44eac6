// Stand-in for the RongCloud IM kit (not served by any registry): the hint shown when burn-after-read
// is turned on. isFirstClick tells whether the hint was shown before (kept in preferences).
package io.rong.imkit.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class BurnHintDialog extends DialogFragment {
    private static final String PREFS = "rc_burn_hint";
    private static final String KEY_SHOWN = "shown";

    public BurnHintDialog() {
    }

    public static boolean isFirstClick(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SHOWN, false);
    }

    public void show(FragmentManager manager) {
        show(manager, "BurnHintDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        requireContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOWN, true).apply();
        return new AlertDialog.Builder(requireContext())
                .setTitle("阅后即焚")
                .setMessage("已进入阅后即焚模式：对方查看消息后，消息将在倒计时结束时销毁。")
                .setPositiveButton("知道了", null)
                .create();
    }
}

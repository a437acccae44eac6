/*
 * Shows a dialog with a sender's avatar, name and note taken from the arguments, plus an open area
 * whose taps are reported to a callback. onCreateView fills the views, wires the close icon and
 * subscribes to throttled clicks on ly_open. Each tap that passes the throttle calls the callback
 * set through setSelector and then dismisses the dialog. With no callback, the tap does nothing
 * and the dialog stays open. onStart sizes the window to 85% of the screen width.
 */
package com.garleno.moudle.general;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.OnClick;

import com.jakewharton.rxbinding.view.RxView;
import com.garleno.R;
import com.garleno.wight.RemoteCircleImageView;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class OpenHbDialog extends DialogFragment implements View.OnClickListener {
  private RemoteCircleImageView iv_user_img;
  private TextView tv_name;
  private TextView tv_content;
  private LinearLayout ly_open;
  private String portrait;
  private String name;
  private String note;
  private completed completed;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = LayoutInflater.from(inflater.getContext()).inflate(R.layout.dialog_open_hb, container, false);
    TextView tv_name = view.findViewById(R.id.tv_name);
    TextView tv_content = view.findViewById(R.id.tv_content);
    RemoteCircleImageView iv_user_img = view.findViewById(R.id.iv_user_img);
    ImageView iv_close = view.findViewById(R.id.iv_close);
    ly_open = view.findViewById(R.id.ly_open);

    if (getArguments() != null) {
      // Each value is applied only when its key holds a non-null string; otherwise the view keeps
      // its layout default.
      if (getArguments().getString("portrait") != null) {
        iv_user_img.setImageUri(getArguments().getString("portrait"));
      }
      if (getArguments().getString("name") != null) {
        tv_name.setText(getArguments().getString("name"));
      }
      if (getArguments().getString("note") != null) {
        tv_content.setText(getArguments().getString("note"));
      }
    }
    iv_close.setOnClickListener(this);
    // Must run after ly_open is bound, because it subscribes to that view's clicks.
    toOpenClick();
    return view;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 设置样式
    setStyle(STYLE_NO_TITLE, R.style.MyDialog);
  }

  @Override public void onStart() {
    super.onStart();
    // 适配弹窗宽度
    Dialog dialog = getDialog();
    // Example: a 1080 px wide display gives a 918 px window; the height wraps content.
    if (dialog != null) {
      DisplayMetrics dm = new DisplayMetrics();
      getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
      Window window = dialog.getWindow();
      window.setLayout((int) (dm.widthPixels * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);
    }
  }

  /**
   * 点击打开
   */
  private void toOpenClick() {
    // throttleFirst lets the first tap through and drops any others within the next second; taps
    // at 0 ms and 400 ms produce one callback.
    RxView.clicks(ly_open)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Void>() {
          @Override public void call(Void aVoid) {
            if (completed != null) {
              completed.completed();
              dismiss();
            }
          }
        });
  }

  /**
   * Reached through the listener set in onCreateView; OpenHbDialog_ViewBinding sends the same id
   * here too.
   */
  @Override
  @OnClick(R.id.iv_close) public void onClick(View v) {
    switch (v.getId()) {
    case R.id.iv_close:
      dismiss();
      break;
    }
  }

  public void setSelector(completed completed) {
    this.completed = completed;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
  }

  /**
   * 回调
   */
  public interface completed {
    void completed();
  }
}

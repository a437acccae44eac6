/*
 * Shows six trait counters fetched for one user and, when the viewer is not that user, lets them
 * pick one trait as an anonymous rating or jump to a report screen. onCreateView binds the views,
 * reads the arguments, sets up the buttons from isSelf and isAppraise, and then starts the request
 * whose result fills the counters on the main thread. The request's Disposable is kept in a field
 * and registered with SubscriptionManager, so the close button and onDestroyView can cancel it.
 * Tapping a trait row toggles one shared selection flag. The rate button passes the chosen trait
 * key to the callback set through setSelector, and it closes the dialog only while that flag is
 * on.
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.MineEvaluationEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

public class MineEvaluationDialog extends DialogFragment implements View.OnClickListener {

  private LinearLayout ly_friendly;
  private LinearLayout ly_fun;
  private LinearLayout ly_refreshing;
  private LinearLayout ly_patient;
  private LinearLayout ly_cold;
  private LinearLayout ly_grumpy;

  private TextView tv_friendly;
  private TextView tv_fun;
  private TextView tv_refreshing;
  private TextView tv_patient;
  private TextView tv_cold;
  private TextView tv_grumpy;
  private TextView tv_appraise;
  private TextView tv_title;
  private TextView tv_tip;
  private ImageView iv_close;
  /**
   * A single flag shared by all six trait rows: while it is true, exactly one row has the selected
   * background and appraiseContent names that row.
   */
  private boolean isSelector = false; // 是否选中
  private boolean isSelf; // 是否是自己
  /**
   * Trait key written when a row is selected; it is not cleared on deselect, so it keeps the last
   * key, but tv_appraise forwards it only while isSelector is true.
   */
  private String appraiseContent;
  /**
   * Any non-empty value marks the user as already rated: it is appended to the rate button's label
   * and the button is disabled.
   */
  private String isAppraise;
  private String userId;
  /**
   * Callback installed by setSelector; while it is null, the rate button ignores taps.
   */
  private completed completed;
  /**
   * Set in OnDisposable; it stays null when no request was started, which onDestroyView checks
   * before cancelling.
   */
  Disposable subscription;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = LayoutInflater.from(inflater.getContext()).inflate(R.layout.dialog_mine_evaluation, container, false);
    iv_close = view.findViewById(R.id.iv_close);
    tv_friendly = view.findViewById(R.id.tv_friendly);
    tv_title = view.findViewById(R.id.tv_title);
    tv_fun = view.findViewById(R.id.tv_fun);
    tv_grumpy = view.findViewById(R.id.tv_grumpy);
    tv_refreshing = view.findViewById(R.id.tv_refreshing);
    tv_patient = view.findViewById(R.id.tv_patient);
    tv_cold = view.findViewById(R.id.tv_cold);
    tv_appraise = view.findViewById(R.id.tv_appraise);
    tv_tip = view.findViewById(R.id.tv_tip);
    iv_close.setOnClickListener(this);
    tv_appraise.setOnClickListener(this);
    tv_tip.setOnClickListener(this);

    ly_friendly = view.findViewById(R.id.ly_friendly);
    ly_fun = view.findViewById(R.id.ly_fun);
    ly_refreshing = view.findViewById(R.id.ly_refreshing);
    ly_patient = view.findViewById(R.id.ly_patient);
    ly_cold = view.findViewById(R.id.ly_cold);
    ly_grumpy = view.findViewById(R.id.ly_grumpy);
    ly_friendly.setOnClickListener(this);
    ly_fun.setOnClickListener(this);
    ly_grumpy.setOnClickListener(this);
    ly_refreshing.setOnClickListener(this);
    ly_patient.setOnClickListener(this);
    ly_cold.setOnClickListener(this);
    // If there is no arguments bundle at all, isSelf keeps its field default of false and userId
    // stays null; if there is a bundle without the key, isSelf becomes true.
    if (getArguments() != null) {
      userId = getArguments().getString("userId");
      isSelf = getArguments().getBoolean("isSelf", true);
      isAppraise = getArguments().getString("isAppraise");
    }
    // 如果是自己的资料，不显示评价和举报按钮
    if (isSelf) {
      tv_appraise.setVisibility(View.GONE);
      tv_tip.setVisibility(View.GONE);
    } else {
      tv_title.setText("Ta的评价");
      tv_appraise.setVisibility(View.VISIBLE);
      tv_tip.setVisibility(View.VISIBLE);
      // Example: isAppraise "fun" gives the label "已评价fun" on a disabled button; null or "" gives
      // "匿名评价", enabled, with the red selector background.
      if (isAppraise != null && !isAppraise.isEmpty()) {
        tv_appraise.setText("已评价" + isAppraise);
        tv_appraise.setEnabled(false);
      } else {
        tv_appraise.setText("匿名评价");
        tv_appraise.setEnabled(true);
        tv_appraise.setBackgroundResource(R.drawable.seletor_red_button);
      }
    }
    // Started last, because its success callback writes into the counter TextViews bound above.
    getMineEvaluation();
    return view;
  }

  /**
   * The style has to be set here, before the dialog is created, or it would not apply.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 设置样式
    setStyle(STYLE_NO_TITLE, R.style.MyDialog);
  }

  @Override public void onStart() {
    super.onStart();
    // 适配弹窗宽度
    Dialog dialog = getDialog();
    if (dialog != null) {
      // Sizes the window to 85% of the screen width, truncated by the int cast, with a wrapped
      // height; for example, a 1080 px wide display gives 918 px.
      DisplayMetrics dm = new DisplayMetrics();
      getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
      Window window = dialog.getWindow();
      window.setLayout((int) (dm.widthPixels * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);
    }
  }

  @Override public void onDestroyView() {
    // Cancels an unfinished request, so its callbacks do not touch views that are being destroyed.
    if (subscription != null) {
      SubscriptionManager.getInstance().cancel(subscription);
    }
    super.onDestroyView();
  }

  /**
   * 获取我的评价
   */
  private void getMineEvaluation() {
    // Without a connection, no request is made and subscription stays null.
    if (SystemUtils.isConnectedAndToast(getActivity())) {
      // The work runs on a new thread, and results are observed on the main thread, because
      // OnSuccess and OnFail update views and show toasts.
      RetrofitManager.getInstance().Apiservice().getMineEvaluation(userId)
          .subscribeOn(Schedulers.newThread())
          .retryWhen(new RetryWithDelay(1, 15000))
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new DefaultObserver<BaseEntity<MineEvaluationEntity>>() {
            @Override public void OnSuccess(BaseEntity<MineEvaluationEntity> entity) {
              // Only code 200 fills the counters; every other code shows the server's message as a
              // toast, and the counters are left unchanged.
              if (entity.getCode() == 200) {
                // Appending "" turns each value into text; passing a number directly to setText
                // would be taken as a resource id.
                tv_friendly.setText(entity.getData().getFriendly() + "");
                tv_fun.setText(entity.getData().getFun() + "");
                tv_refreshing.setText(entity.getData().getRefreshing() + "");
                tv_patient.setText(entity.getData().getPatient() + "");
                tv_cold.setText(entity.getData().getCold() + "");
                tv_grumpy.setText(entity.getData().getGrumpy() + "");
              } else {
                UiUtils.showToast(getActivity(), entity.getMessage());
              }

            }

            @Override public void OnFail(ExceptionHandle.ResponeThrowable e) {
              UiUtils.showToast(getActivity(), e.message);
            }

            @Override public void OnCompleted() {

            }

            // Keeps the handle so that iv_close and onDestroyView can cancel it through the same
            // manager it was added to.
            @Override public void OnDisposable(Disposable d) {
              subscription = d;
              SubscriptionManager.getInstance().add(subscription);
            }
          });
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
    case R.id.iv_close:
      dismiss();
      // The close button cancels the request at once; every dismiss path also cancels it in onDestroyView.
      SubscriptionManager.getInstance().cancel(subscription);
      break;
    case R.id.tv_tip: //  跳转到举报页面
      // Dismisses first and then navigates, passing the rated user's id as reportedUserId.
      dismiss();
      ARouter.getInstance().build("/app/module/square/reportActivity")
          .withString("reportedUserId", userId).navigation(getActivity());
      break;
    case R.id.tv_appraise:
      // Both a callback and a current selection are needed; otherwise the tap is ignored and the
      // dialog stays open.
      if (completed != null) {
        if (isSelector) {
          completed.completed(appraiseContent);
          dismiss();
        }
      }
      break;
    case R.id.ly_friendly:
      // Rows are read-only on the user's own profile.
      if (isSelf) return;
      // When nothing is selected, this row becomes the selection and the other five are reset.
      // When any row is selected, even a different one, the tap clears all six. Example: tap fun
      // and then cold; the second tap clears the highlights, leaves appraiseContent as "fun" and
      // sets isSelector to false, and a third tap on cold selects cold.
      if (!isSelector) {
        appraiseContent = "friendly";
        ly_friendly.setBackgroundResource(R.drawable.shadow_label_selector_bg);
        ly_fun.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_refreshing.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_patient.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_cold.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_grumpy.setBackgroundResource(R.drawable.shadow_label_bg);
      } else {
        ly_friendly.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_fun.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_refreshing.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_patient.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_cold.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_grumpy.setBackgroundResource(R.drawable.shadow_label_bg);
      }
      // The flag is flipped after the backgrounds are updated, so the branch above saw its old
      // value.
      isSelector = !isSelector;
      break;
    // The remaining rows repeat the friendly case and differ only in the key stored and the row
    // highlighted.
    case R.id.ly_fun:
      if (isSelf) return;
      if (!isSelector) {
        appraiseContent = "fun";
        ly_friendly.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_fun.setBackgroundResource(R.drawable.shadow_label_selector_bg);
        ly_refreshing.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_patient.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_cold.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_grumpy.setBackgroundResource(R.drawable.shadow_label_bg);
      } else {
        ly_friendly.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_fun.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_refreshing.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_patient.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_cold.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_grumpy.setBackgroundResource(R.drawable.shadow_label_bg);
      }
      isSelector = !isSelector;
      break;
    case R.id.ly_refreshing:
      if (isSelf) return;
      if (!isSelector) {
        appraiseContent = "refreshing";
        ly_friendly.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_fun.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_refreshing.setBackgroundResource(R.drawable.shadow_label_selector_bg);
        ly_patient.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_cold.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_grumpy.setBackgroundResource(R.drawable.shadow_label_bg);
      } else {
        ly_friendly.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_fun.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_refreshing.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_patient.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_cold.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_grumpy.setBackgroundResource(R.drawable.shadow_label_bg);
      }
      isSelector = !isSelector;
      break;
    case R.id.ly_patient:
      if (isSelf) return;
      if (!isSelector) {
        appraiseContent = "patient";
        ly_friendly.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_fun.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_refreshing.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_patient.setBackgroundResource(R.drawable.shadow_label_selector_bg);
        ly_cold.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_grumpy.setBackgroundResource(R.drawable.shadow_label_bg);
      } else {
        ly_friendly.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_fun.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_refreshing.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_patient.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_cold.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_grumpy.setBackgroundResource(R.drawable.shadow_label_bg);
      }
      isSelector = !isSelector;
      break;
    case R.id.ly_cold:
      if (isSelf) return;
      if (!isSelector) {
        appraiseContent = "cold";
        ly_friendly.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_fun.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_refreshing.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_patient.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_cold.setBackgroundResource(R.drawable.shadow_label_selector_bg);
        ly_grumpy.setBackgroundResource(R.drawable.shadow_label_bg);
      } else {
        ly_friendly.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_fun.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_refreshing.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_patient.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_cold.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_grumpy.setBackgroundResource(R.drawable.shadow_label_bg);
      }
      isSelector = !isSelector;
      break;
    case R.id.ly_grumpy:
      if (isSelf) return;
      if (!isSelector) {
        appraiseContent = "grumpy";
        ly_friendly.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_fun.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_refreshing.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_patient.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_cold.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_grumpy.setBackgroundResource(R.drawable.shadow_label_selector_bg);
      } else {
        ly_friendly.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_fun.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_refreshing.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_patient.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_cold.setBackgroundResource(R.drawable.shadow_label_bg);
        ly_grumpy.setBackgroundResource(R.drawable.shadow_label_bg);
      }
      isSelector = !isSelector;
      break;
    }
  }

  /**
   * Must be set before the user taps the rate button, or that tap does nothing.
   */
  public void setSelector(completed completed) {
    this.completed = completed;
  }

  /**
   * 回调
   */
  public interface completed {
    /**
     * Receives one of "friendly", "fun", "refreshing", "patient", "cold" or "grumpy".
     */
    void completed(String appraiseContent);
  }
}

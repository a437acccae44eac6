/*
 * Shows a form for applying for an invite code: the user picks a province and city in a two-level
 * picker, enters an info channel, a social account and an optional referral ID, then submits.
 * initViews loads the province and city data into two parallel lists that feed the picker. The
 * data comes from the shared preferences cache, which is filled from the province.json asset on
 * first use. Choosing in the picker sets both the city field and the label. The throttled submit
 * button validates the inputs, parses the IDs and sends everything to the server through Retrofit.
 * On a 200 reply the activity finishes, returning any invite code in the result Intent.
 */
package com.garleno.moudle.user;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.JsonBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import rx.functions.Action1;

import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.picker_view.builder.OptionsPickerBuilder;
import ygg.supper.picker_view.listener.OnOptionsSelectListener;
import ygg.supper.picker_view.utils.GetJsonDataUtil;
import ygg.supper.picker_view.view.OptionsPickerView;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

@Route(path = "/app/module/user/applyInviteCodeActivity")
public class ApplyInviteCodeActivity extends BaseTitleActivity {

    @BindView(R.id.tv_selector_city)
    TextView tv_selector_city;

    @BindView(R.id.et_info_channl)
    EditText et_info_channl;

    @BindView(R.id.et_chat_account)
    EditText et_chat_account;

    @BindView(R.id.tv_referral_id)
    EditText tv_referral_id;

    @BindView(R.id.tv_submit_apply)
    TextView tv_submit_apply;

    /**
     * Filled from the launch Intent's boolean extra of the same name by the ARouter injector; sent
     * to the server as 1 for true and 0 for false.
     */
    boolean isShareInviteCode;

    /**
     * City name chosen in the picker, sent as the request's city; it stays null until a selection
     * is made.
     */
    private String city;

    @Override
    protected void setTitleLayout() {
        title_name.setText("申请邀请码");
    }

    /**
     * Provinces for the first picker column; options2Items holds, at the same index, that
     * province's city names, and the picker and its listener rely on the two lists staying
     * aligned.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

    /**
     * An exception while reading or caching the asset is swallowed; the cache then stays empty,
     * parsing yields nothing and both lists end up empty.
     */
    private void initJsonData() {
        if (SPUtils.getInstance("com.torleria.lantern").getString("cityJSON") == null || SPUtils.getInstance("com.torleria.lantern").getString("cityJSON").isEmpty()) {
            try {
                String city = new GetJsonDataUtil().getJson(this, "province.json");
                SPUtils.getInstance("com.torleria.lantern").put("cityJSON", city);

                if (city != null && !city.isEmpty()) {
                    options1Items = parseData(SPUtils.getInstance("com.torleria.lantern").getString("cityJSON"));
                }

            } catch (Exception ce) {
            }
        }

        // Parses the cache again whichever branch ran above, so options1Items is always this list
        // afterwards.
        ArrayList<JsonBean> jsonBean = parseData(SPUtils.getInstance("com.torleria.lantern").getString("cityJSON"));

        options1Items = jsonBean;

        // For each province, collects its cities' names in order; a province with cities A and B
        // adds [A, B] at its own index.
        for (int i = 0; i < jsonBean.size(); i++) {
            ArrayList<String> CityList = new ArrayList<>();

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {

                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);


            }

            // options2Items is appended to, not cleared, so this method expects to run once per
            // activity, as initViews does.
            options2Items.add(CityList);
        }
    }

    /**
     * Maps each element of a JSON array text to a JsonBean with Gson. Any failure, such as
     * malformed or null text or a non-object element, is printed, and the beans parsed before it
     * are returned. The result is therefore never null but may be empty or partial.
     */
    public ArrayList<JsonBean> parseData(String result) {
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The picker lists are filled here before the submit handler is wired.
        initJsonData();
        applyClick();
    }

    private void applyClick() {

        // throttleFirst passes only the first click in each one-second window, so a quick double
        // tap sends one request.
        RxView.clicks(tv_submit_apply)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {

            @Override
            public void call(Void aVoid) {

                // Fails only when both the label and the city field are empty; a picker selection
                // sets both.
                if ((TextUtils.isEmpty(tv_selector_city.getText().toString().trim())) && TextUtils.isEmpty(city)) {
                    UiUtils.showToast(ApplyInviteCodeActivity.this, "请选择所在城市");
                } else if (TextUtils.isEmpty(et_info_channl.getText().toString().trim())) {
                    UiUtils.showToast(ApplyInviteCodeActivity.this, "请输入信息渠道");
                } else if (TextUtils.isEmpty(et_chat_account.getText().toString().trim())) {
                    UiUtils.showToast(ApplyInviteCodeActivity.this, "请输入社交账号");
                } else {

                    // When the connectivity check returns false, nothing is sent.
                    if (SystemUtils.isConnectedAndToast(ApplyInviteCodeActivity.this)) {
                        int referralId;
                        int userId;
                        try {
                            // A blank referral box sends 0. A non-numeric referral ID, or a
                            // missing or non-numeric userId in preferences (Integer.parseInt
                            // throws NumberFormatException on null too), shows an error toast and
                            // aborts before the progress dialog opens.
                            referralId = (tv_referral_id.getText().toString().trim() != null && !tv_referral_id.getText().toString().trim().isEmpty()) ? Integer.parseInt(tv_referral_id.getText().toString().trim()) : 0;
                            userId = Integer.parseInt(SPUtils.getInstance("com.torleria.lantern").getString("userId"));
                        } catch (NumberFormatException e) {
                            UiUtils.showToast(ApplyInviteCodeActivity.this, "推荐人ID或用户信息有误");
                            return;
                        }
                        // Dismissed in OnFail and OnCompleted; OnSuccess does not dismiss it.
                        showProgressDialog();
                        // Sends the picker's city name, info channel, share flag as 1 or 0, social
                        // account, referral ID and user ID; work runs on a new thread and results
                        // arrive on the main thread.
                        RetrofitManager.getInstance().Apiservice().applyInviteCode(city, et_info_channl.getText().toString().trim(), isShareInviteCode ? 1 : 0, et_chat_account.getText().toString().trim(), referralId, userId)
                                .subscribeOn(Schedulers.newThread())
                                .retryWhen(new RetryWithDelay(1, 15000))
                                .observeOn(AndroidSchedulers.mainThread()).as(bindLifecycle()).subscribe(new DefaultObserver<BaseEntity<String>>() {
                            @Override
                            public void OnSuccess(BaseEntity<String> baseEntity) {
                                // Only code 200 counts as success; any other code shows the
                                // server's message and keeps the form open for another try.
                                if (baseEntity.getCode() == 200) {
                                    // With an invite code in data, the caller receives result code
                                    // 201 and an "invitecode" extra; without one, a toast confirms
                                    // the submission and no result is set.
                                    if (baseEntity.getData() != null)
                                        setResult(201, new Intent().putExtra("invitecode", baseEntity.getData()));
                                    else
                                        UiUtils.showToast(ApplyInviteCodeActivity.this, "申请提交成功！");
                                    finish();
                                } else {
                                    UiUtils.showToast(ApplyInviteCodeActivity.this, baseEntity.getMessage());
                                }
                            }

                            @Override
                            public void OnFail(ExceptionHandle.ResponeThrowable responeThrowable) {
                                dismissProgressDialog();
                                UiUtils.showToast(ApplyInviteCodeActivity.this, responeThrowable.message);
                            }

                            @Override
                            public void OnCompleted() {
                                dismissProgressDialog();
                            }

                            @Override
                            public void OnDisposable(Disposable d) {
                                SubscriptionManager.getInstance().add(d);
                            }
                        });
                    }
                }

            }
        });
    }

    @OnClick({R.id.tv_selector_city})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_selector_city:
                // Closes the soft keyboard left open by the text fields before the picker appears.
                UiUtils.hideSoftInput(this, view);

                showPickerView();

                break;
        }
    }

    /**
     * Builds a new two-column picker over options1Items and options2Items on every call and shows
     * it.
     */
    private void showPickerView() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(ApplyInviteCodeActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Empty lists yield empty strings instead of an index error.
                String opt1tx = options1Items.size() > 0 ?
                        options1Items.get(options1).getPickerViewText() : "";

                String opt2tx = options2Items.size() > 0
                        && options2Items.get(options1).size() > 0 ?
                        options2Items.get(options1).get(option2) : "";

                // The city is appended unless it equals the province name: province P with city Q
                // shows "PQ", but province X whose only city is X shows "X".
                String tx = opt1tx + (opt1tx.equals(opt2tx) ? "" : opt2tx);

                // Only the city name is kept for the request, while the label shows the combined
                // text.
                city = opt2tx;

                tv_selector_city.setText(tx);
            }
        })

                .setTitleText("城市选择")
                .setDividerColor(getResources().getColor(R.color.theme_white))
                .setTextColorCenter(getResources().getColor(R.color.text_14))
                .setSubmitColor(getResources().getColor(R.color.text_fe))
                .setCancelColor(getResources().getColor(R.color.text_4a))
                .setTitleColor(getResources().getColor(R.color.text_14))
                .setTextColorOut(getResources().getColor(R.color.text_e0))
                .setSubCalSize(14)
                .setContentTextSize(15)
                .build();


        // When province i is selected, the second column shows options2Items at index i.
        pvOptions.setPicker(options1Items, options2Items);

        pvOptions.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_invite_code;
    }
}

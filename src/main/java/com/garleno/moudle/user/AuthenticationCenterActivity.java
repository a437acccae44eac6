/*
 * A verification status screen is laid out from the sex, auth, goddess, isagin and isSubmit
 * fields, which must hold their values before initViews runs. initViews picks one fixed view state
 * per case, and onClick opens follow-up screens with request codes 100, 101 or 102.
 * onActivityResult reacts only to result code 200, moving the views to the next state without
 * re-reading those fields. Every state sets visibility, enabled flag and text on the same bound
 * widgets, so a widget left out of a branch keeps whatever an earlier branch or the layout gave
 * it.
 */
package com.garleno.moudle.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garleno.BaseTitleActivity;
import com.garleno.R;

@Route(path = "/app/module/user/authenticationCenterActivity")
public class AuthenticationCenterActivity extends BaseTitleActivity {

    /**
     * Compared against "男" and "女" in initViews; any other value makes initViews change no views,
     * and null makes the first comparison throw.
     */
    String sex;

    /**
     * "Y" means verified; null, empty or "N" all select the unverified layout. Any other value
     * with isagin false selects no branch at all.
     */
    String auth;

    /**
     * Read with equals only when auth is "Y", so it must be non-null whenever auth is "Y".
     */
    String goddess;
    @BindView(R.id.ly_un_auth)
    LinearLayout ly_un_auth;
    @BindView(R.id.tv_auth_state)
    TextView tv_auth_state;
    @BindView(R.id.iv_auth_img)
    ImageView iv_auth_img;
    @BindView(R.id.bt_auth)
    Button bt_auth;
    @BindView(R.id.tv_auth_desc)
    TextView tv_auth_desc;
    @BindView(R.id.bt_update_face)
    Button bt_update_face;
    @BindView(R.id.tv_update_desc)
    TextView tv_update_desc;
    @BindView(R.id.bt_godss)
    Button bt_godss;
    @BindView(R.id.tv_godss)
    TextView tv_godss;
    @BindView(R.id.bt_godss_one)
    Button bt_godss_one;
    @BindView(R.id.tv_godss_one)
    TextView tv_godss_one;
    @BindView(R.id.ly_godss)
    LinearLayout ly_godss;
    @BindView(R.id.ly_auth_god)
    LinearLayout ly_auth_god;
    @BindView(R.id.tv_lable)
    ImageView tv_lable;
    /**
     * When true, forces the unverified layout even if auth is "Y", and is passed on unchanged to
     * the confirm screen.
     */
    boolean isagin;

    /**
     * Only consulted when auth is "Y" and goddess is not "Y": 0 selects the plain verified state,
     * and any other value selects the in-review state.
     */
    int isSubmit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_authentication_center;
    }

    @Override
    protected void setTitleLayout() {
        // title_name comes from the base title activity; only its text is set here.
        title_name.setText("认证中心");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (sex.equals("男")) {
            //初始页面
            ly_godss.setVisibility(View.GONE);


            // Example: auth "Y" with isagin true still lands here, so a repeat verification starts
            // from the unverified layout.
            if (auth == null || auth.isEmpty() || (auth != null && !auth.isEmpty() && auth.equals("N")) || isagin) {
                //未认证
                ly_un_auth.setVisibility(View.VISIBLE);
                bt_godss_one.setVisibility(View.VISIBLE);
                tv_godss_one.setVisibility(View.VISIBLE);
                bt_auth.setVisibility(View.VISIBLE);
                tv_auth_state.setText("未认证");
                tv_auth_desc.setVisibility(View.VISIBLE);

                // The male god button is shown but stays disabled until real-person verification
                // passes.
                bt_godss_one.setEnabled(false);

                //未选中
                iv_auth_img.setVisibility(View.GONE);
                bt_update_face.setVisibility(View.GONE);
                tv_update_desc.setVisibility(View.GONE);

                bt_godss.setVisibility(View.GONE);
                tv_godss.setVisibility(View.GONE);
            } else if (auth.equals("Y")) {
                //选中状态
                if (goddess.equals("Y")) {
                    ly_un_auth.setVisibility(View.GONE);
                    iv_auth_img.setVisibility(View.VISIBLE);
                    iv_auth_img.setImageResource(R.mipmap.ic_auth_man);
                    ly_auth_god.setVisibility(View.VISIBLE);
                    bt_update_face.setVisibility(View.VISIBLE);
                    tv_update_desc.setVisibility(View.VISIBLE);
                    tv_update_desc.setText("若您变好看了，记得告诉我们哦");
                    bt_godss_one.setVisibility(View.VISIBLE);
                    tv_lable.setImageResource(R.mipmap.ic_label_male);
                    tv_godss_one.setVisibility(View.GONE);
                    bt_auth.setVisibility(View.GONE);
                    tv_auth_state.setText("已通过男神认证");
                    tv_auth_desc.setVisibility(View.GONE);

                    bt_godss_one.setEnabled(false);
                    bt_update_face.setEnabled(true);
                    bt_godss.setVisibility(View.GONE);
                    tv_godss.setVisibility(View.GONE);
                    // Returning here keeps the isSubmit states below from overwriting the
                    // passed-god layout.
                    return;
                }
                // Example: goddess "N" with isSubmit 0 shows the verified state with the god
                // button enabled; with isSubmit 1 it continues to the in-review state.
                if (isSubmit == 0) {
                    ly_un_auth.setVisibility(View.GONE);
                    iv_auth_img.setVisibility(View.VISIBLE);
                    iv_auth_img.setImageResource(R.mipmap.ic_auth_man);
                    bt_update_face.setVisibility(View.VISIBLE);
                    tv_update_desc.setVisibility(View.VISIBLE);
                    bt_godss_one.setVisibility(View.VISIBLE);
                    tv_godss_one.setVisibility(View.VISIBLE);
                    bt_auth.setVisibility(View.GONE);
                    tv_auth_state.setText("已通过真人认证");
                    tv_auth_desc.setVisibility(View.GONE);

                    bt_update_face.setEnabled(true);
                    bt_godss_one.setEnabled(true);
                    bt_godss.setVisibility(View.GONE);
                    tv_godss.setVisibility(View.GONE);
                    return;
                }
                // In-review state: both the update and god buttons are disabled, so no new request
                // can start from this screen.
                ly_un_auth.setVisibility(View.GONE);
                iv_auth_img.setVisibility(View.VISIBLE);
                iv_auth_img.setImageResource(R.mipmap.ic_auth_man);
                ly_auth_god.setVisibility(View.VISIBLE);
                bt_update_face.setVisibility(View.VISIBLE);
                tv_update_desc.setVisibility(View.VISIBLE);
                tv_update_desc.setText("若您变好看了，记得告诉我们哦");
                bt_godss_one.setVisibility(View.VISIBLE);
                tv_lable.setImageResource(R.mipmap.ic_label_male);
                tv_godss_one.setVisibility(View.GONE);
                bt_auth.setVisibility(View.GONE);
                tv_auth_state.setText("男神认证中");

                bt_update_face.setEnabled(false);
                tv_auth_desc.setVisibility(View.GONE);
                bt_godss_one.setEnabled(false);
                bt_godss.setVisibility(View.GONE);
                tv_godss.setVisibility(View.GONE);


            }

        } else if (sex.equals("女")) {

            // The female god row is always visible, whatever the auth state.
            ly_godss.setVisibility(View.VISIBLE);


            if (auth == null || auth.isEmpty() || (auth != null && !auth.isEmpty() && auth.equals("N")) || isagin) {
                //未认证
                ly_un_auth.setVisibility(View.VISIBLE);
                bt_godss_one.setVisibility(View.GONE);
                tv_godss_one.setVisibility(View.GONE);
                bt_auth.setVisibility(View.VISIBLE);
                tv_auth_state.setText("未认证");
                tv_auth_desc.setVisibility(View.GONE);
                // The female god button is visible but disabled until real-person verification
                // passes.
                bt_godss.setEnabled(false);


                //未选中
                iv_auth_img.setVisibility(View.GONE);
                bt_update_face.setVisibility(View.GONE);
                tv_update_desc.setVisibility(View.GONE);
                bt_godss.setVisibility(View.VISIBLE);
                tv_godss.setVisibility(View.VISIBLE);
            } else if (auth.equals("Y")) {
                //选中状态
                ly_un_auth.setVisibility(View.GONE);
                iv_auth_img.setVisibility(View.VISIBLE);
                iv_auth_img.setImageResource(R.mipmap.ic_auth_woman);
                bt_update_face.setVisibility(View.VISIBLE);
                bt_update_face.setEnabled(true);
                tv_update_desc.setVisibility(View.VISIBLE);
                bt_godss_one.setVisibility(View.GONE);
                tv_godss_one.setVisibility(View.GONE);
                bt_auth.setVisibility(View.GONE);
                tv_auth_state.setText("已通过真人认证");
                tv_auth_desc.setVisibility(View.GONE);
                bt_godss.setEnabled(true);

                bt_godss.setVisibility(View.VISIBLE);
                tv_godss.setVisibility(View.VISIBLE);
                // Unlike the male branch, tv_lable is not given an image here, so it keeps its
                // layout image.
                if (goddess.equals("Y")) {
                    ly_un_auth.setVisibility(View.GONE);
                    iv_auth_img.setVisibility(View.VISIBLE);
                    iv_auth_img.setImageResource(R.mipmap.ic_auth_woman);
                    ly_auth_god.setVisibility(View.VISIBLE);
                    bt_update_face.setVisibility(View.VISIBLE);
                    tv_update_desc.setVisibility(View.VISIBLE);
                    tv_update_desc.setText("若您变好看了，记得告诉我们哦");
                    bt_godss_one.setVisibility(View.GONE);
                    tv_godss_one.setVisibility(View.GONE);
                    bt_auth.setVisibility(View.GONE);
                    tv_auth_state.setText("已通过女神认证");
                    tv_auth_desc.setVisibility(View.GONE);

                    bt_godss.setEnabled(false);
                    bt_update_face.setEnabled(true);
                    bt_godss.setVisibility(View.VISIBLE);
                    tv_godss.setVisibility(View.GONE);
                    return;
                }
                // This state repeats the base state set above, so the return only skips the
                // in-review state that follows.
                if (isSubmit == 0) {
                    ly_un_auth.setVisibility(View.GONE);
                    iv_auth_img.setVisibility(View.VISIBLE);
                    iv_auth_img.setImageResource(R.mipmap.ic_auth_woman);
                    bt_update_face.setVisibility(View.VISIBLE);
                    bt_update_face.setEnabled(true);
                    tv_update_desc.setVisibility(View.VISIBLE);
                    bt_godss_one.setVisibility(View.GONE);
                    tv_godss_one.setVisibility(View.GONE);
                    bt_auth.setVisibility(View.GONE);
                    tv_auth_state.setText("已通过真人认证");
                    tv_auth_desc.setVisibility(View.GONE);

                    bt_godss.setEnabled(true);
                    bt_godss.setVisibility(View.VISIBLE);
                    tv_godss.setVisibility(View.VISIBLE);
                    return;
                }
                // In-review state for female users: the god button stays visible but disabled, and
                // its description is hidden.
                ly_un_auth.setVisibility(View.GONE);
                iv_auth_img.setVisibility(View.VISIBLE);
                iv_auth_img.setImageResource(R.mipmap.ic_auth_woman);
                ly_auth_god.setVisibility(View.VISIBLE);
                bt_update_face.setVisibility(View.VISIBLE);
                tv_update_desc.setVisibility(View.VISIBLE);
                tv_update_desc.setText("若您变好看了，记得告诉我们哦");
                bt_godss_one.setVisibility(View.GONE);
                tv_godss_one.setVisibility(View.GONE);
                bt_auth.setVisibility(View.GONE);
                tv_auth_state.setText("女神认证中");

                bt_update_face.setEnabled(false);
                tv_auth_desc.setVisibility(View.GONE);
                bt_godss.setEnabled(false);
                bt_godss.setVisibility(View.VISIBLE);
                tv_godss.setVisibility(View.GONE);


            }

        }

    }

    @OnClick({R.id.bt_auth, R.id.bt_godss, R.id.bt_update_face, R.id.bt_godss_one})
    public void onClick(View view) {
        // bt_auth and bt_update_face open the same confirm screen under request code 100, which
        // onActivityResult later matches.
        switch (view.getId()) {
            case R.id.bt_auth://认证信誉
                ARouter.getInstance().build("/app/module/user/authUserImgConfirmActivity").withBoolean("isagin", isagin).navigation(this, 100);
                break;

            case R.id.bt_update_face:
                ARouter.getInstance().build("/app/module/user/authUserImgConfirmActivity").withBoolean("isagin", isagin).navigation(this, 100);
                break;
            case R.id.bt_godss:
                // Even an enabled button does nothing unless sex and auth match, so a value of
                // auth other than "Y" blocks navigation.
                if (sex != null && !sex.isEmpty() && sex.equals("女")) {
                    if (auth != null && !auth.isEmpty() && auth.equals("Y")) {
                        // Request code 101 is the female god request; onActivityResult maps it to
                        // the female in-review state.
                        ARouter.getInstance().build("/app/module/user/godAuthActivity").withString("sex", sex).withString("auth", auth).withString("goddess", goddess).navigation(this, 101);
                    }
                }


                break;
            case R.id.bt_godss_one:
                if (sex != null && !sex.isEmpty() && sex.equals("男")) {
                    if (auth != null && !auth.isEmpty() && auth.equals("Y")) {
                        // Request code 102 is the male god request; onActivityResult maps it to
                        // the male in-review state.
                        ARouter.getInstance().build("/app/module/user/godAuthActivity").withString("sex", sex).withString("auth", auth).withString("goddess", goddess).navigation(this, 102);
                    }
                }

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than 200, including a cancelled screen, leaves the views and
        // fields untouched.
        if (requestCode == 100 && resultCode == 200) {
            // Setting auth here lets later clicks on either god button pass the auth check in
            // onClick without reloading extras.
            auth = "Y";
            // sex must be non-null here; unlike initViews, any value other than "男" gets the
            // female layout.
            if (sex.equals("男")) {
                //选中状态
                ly_un_auth.setVisibility(View.GONE);
                iv_auth_img.setVisibility(View.VISIBLE);
                iv_auth_img.setImageResource(R.mipmap.ic_auth_man);
                bt_update_face.setVisibility(View.VISIBLE);
                tv_update_desc.setVisibility(View.VISIBLE);
                bt_godss_one.setVisibility(View.VISIBLE);
                tv_godss_one.setVisibility(View.VISIBLE);
                bt_auth.setVisibility(View.GONE);
                tv_auth_state.setText("已通过真人认证");
                tv_auth_desc.setVisibility(View.GONE);
                bt_godss_one.setEnabled(true);
                bt_godss.setVisibility(View.GONE);
                tv_godss.setVisibility(View.GONE);
            } else {
                //选中状态
                ly_un_auth.setVisibility(View.GONE);
                iv_auth_img.setVisibility(View.VISIBLE);
                iv_auth_img.setImageResource(R.mipmap.ic_auth_woman);
                bt_update_face.setVisibility(View.VISIBLE);
                tv_update_desc.setVisibility(View.VISIBLE);
                bt_godss_one.setVisibility(View.GONE);
                tv_godss_one.setVisibility(View.GONE);
                bt_auth.setVisibility(View.GONE);
                tv_auth_state.setText("已通过真人认证");
                tv_auth_desc.setVisibility(View.GONE);
                bt_godss.setEnabled(true);
                bt_godss.setVisibility(View.VISIBLE);
                tv_godss.setVisibility(View.VISIBLE);
            }

        } else if (requestCode == 101 && resultCode == 200) {
            //女神

            ly_un_auth.setVisibility(View.GONE);
            iv_auth_img.setVisibility(View.VISIBLE);
            iv_auth_img.setImageResource(R.mipmap.ic_auth_woman);
            ly_auth_god.setVisibility(View.VISIBLE);
            bt_update_face.setVisibility(View.VISIBLE);
            tv_update_desc.setVisibility(View.VISIBLE);
            tv_update_desc.setText("若您变好看了，记得告诉我们哦");
            bt_godss_one.setVisibility(View.GONE);
            tv_godss_one.setVisibility(View.GONE);
            bt_auth.setVisibility(View.GONE);
            tv_auth_state.setText("女神认证中");
            tv_auth_desc.setVisibility(View.GONE);

            bt_godss.setEnabled(false);
            bt_update_face.setEnabled(false);
            bt_godss.setVisibility(View.VISIBLE);
            tv_godss.setVisibility(View.GONE);

        } else if (requestCode == 102 && resultCode == 200) {
            //男神

            ly_un_auth.setVisibility(View.GONE);
            iv_auth_img.setVisibility(View.VISIBLE);
            iv_auth_img.setImageResource(R.mipmap.ic_auth_man);
            ly_auth_god.setVisibility(View.VISIBLE);
            bt_update_face.setVisibility(View.VISIBLE);
            tv_update_desc.setVisibility(View.VISIBLE);
            tv_update_desc.setText("若您变好看了，记得告诉我们哦");
            bt_godss_one.setVisibility(View.VISIBLE);
            tv_lable.setImageResource(R.mipmap.ic_label_male);
            tv_godss_one.setVisibility(View.GONE);
            bt_auth.setVisibility(View.GONE);
            tv_auth_state.setText("男神认证中");
            tv_auth_desc.setVisibility(View.GONE);

            bt_godss_one.setEnabled(false);
            bt_update_face.setEnabled(false);
            bt_godss.setVisibility(View.GONE);
            tv_godss.setVisibility(View.GONE);

        }
    }
}

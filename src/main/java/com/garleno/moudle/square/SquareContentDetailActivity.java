/*
 * Shows one square post, loaded by the injected eventId, and lets the viewer like it, join it, end
 * it, comment on it and open related screens. initViews wires the lists and click handlers, then
 * calls nearbyId. On success nearbyId stores the post in data and its author in userId, then calls
 * setView and whichever like, join and comment loaders fit the injected type. Until that response
 * arrives data is null, and the handlers that check it do nothing. Joining chains a dialog, a
 * permission request, an image pick, a cloud upload, the join call and a chat offer.
 */
package com.garleno.moudle.square;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.CommentListEntity;
import com.garleno.bean.NearbyEntity;
import com.garleno.bean.RestrictEntity;
import com.garleno.bean.UpdateImageEntity;
import com.garleno.bean.UserInfoEntity;
import com.garleno.moudle.CommontPreviewActivity;
import com.garleno.moudle.LocationMapActivity;
import com.garleno.moudle.general.DialogFactory;
import com.garleno.wight.AutoGridLayoutManager;
import com.garleno.wight.RemoteCircleImageView;
import com.garleno.wight.RemoteImageView;
import com.garleno.wight.SDAvatarListLayout;
import com.orhanobut.logger.Logger;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.GlideEngine;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.picture.PictureSelector;
import ygg.supper.picture.config.PictureMimeType;
import ygg.supper.picture.entity.LocalMedia;
import ygg.supper.picture.listener.OnResultCallbackListener;
import ygg.supper.utils.CollectionUtils;
import ygg.supper.utils.PermissionUtil;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

@Route(path = "/app/module/square/squareContentDetailActivity")
public class SquareContentDetailActivity extends BaseTitleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_square_content_detail;
    }

    /**
     * Author avatar; tapping it runs the home-page access checks wired in initViews.
     */
    @BindView(R.id.iv_user_img)
    RemoteCircleImageView iv_user_img;

    @BindView(R.id.tv_nick_name)
    TextView tv_nick_name;

    /**
     * Badge image next to the author's name, set or hidden by setView from the author's sex and
     * their goddess and auth flags.
     */
    @BindView(R.id.tv_lable)
    ImageView tv_lable;

    @BindView(R.id.tv_prise_descs)
    TextView tv_prise_descs;

    @BindView(R.id.tv_join_descs)
    TextView tv_join_descs;

    @BindView(R.id.tv_join_number)
    TextView tv_join_number;

    @BindView(R.id.iv_join_number)
    ImageView iv_join_number;

    /**
     * Like summary row; getPriseList shows it when at least one user liked the post, nearbyId
     * hides it for types other than 0, and tapping it opens the like list.
     */
    @BindView(R.id.ly_prise)
    LinearLayout ly_prise;

    /**
     * End-event button, made visible for type 0 when the post is an event; tapping it calls
     * abortEventAction.
     */
    @BindView(R.id.ly_over)
    LinearLayout ly_over;

    /**
     * Join summary row; getJoinList shows it when the sign-up list is non-empty, and tapping it
     * opens the join list with the whole post.
     */
    @BindView(R.id.ly_join)
    LinearLayout ly_join;

    /**
     * Join button of the action bar, used for type 2 events; setView hides it for mood posts, and
     * the edit box's touch listener hides it once typing starts.
     */
    @BindView(R.id.ly_join_one)
    LinearLayout ly_join_one;

    /**
     * Like button of the action bar for types 0 and 2; the edit box's touch listener hides it once
     * typing starts.
     */
    @BindView(R.id.ly_prise_one)
    LinearLayout ly_prise_one;

    /**
     * Like count as a string; priseAction shows the loaded count plus one after a successful like,
     * without refetching.
     */
    @BindView(R.id.tv_like_number)
    TextView tv_like_number;

    /**
     * Gray icon when the viewer has not liked the post, filled icon once liked or after
     * priseAction succeeds.
     */
    @BindView(R.id.iv_like_number)
    ImageView iv_like_number;

    @BindView(R.id.tv_time)
    TextView tv_time;

    @BindView(R.id.tv_content)
    TextView tv_content;

    @BindView(R.id.tv_type)
    TextView tv_type;

    /**
     * Event category label, filled by setView through getType.
     */
    @BindView(R.id.tv_even_type)
    TextView tv_even_type;

    /**
     * Event start shown as month and day plus the time slot, built in setView.
     */
    @BindView(R.id.tv_activities_time)
    TextView tv_activities_time;

    @BindView(R.id.expectation)
    TextView expectation;

    @BindView(R.id.tv_adress)
    TextView tv_adress;

    @BindView(R.id.tv_site)
    TextView tv_site;

    @BindView(R.id.rv_comment)
    RecyclerView rv_comment;

    /**
     * Hidden for types 0 and 2 once the post loads; nearbyId leaves it as the layout has it for
     * type 1.
     */
    @BindView(R.id.tv_comment_tip)
    TextView tv_comment_tip;

    /**
     * Send button; hidden for types 0 and 2 until the edit box is touched, shown for type 1 once
     * the post loads, and made unclickable when comments are closed.
     */
    @BindView(R.id.tv_comment)
    TextView tv_comment;

    /**
     * Comment input; reply taps in either comment list set its hint to the reply target and clear
     * its text.
     */
    @BindView(R.id.et_comment)
    EditText et_comment;

    @BindView(R.id.ly_activities)
    LinearLayout ly_activities;

    /**
     * Avatar rows for likes and sign-ups, filled through the listeners that getPriseList and
     * getJoinList set.
     */
    @BindView(R.id.saly_prise)
    SDAvatarListLayout saly_prise;

    @BindView(R.id.saly_join)
    SDAvatarListLayout saly_join;

    /**
     * Three-column photo grid fed by AttachAdapter in setView.
     */
    @BindView(R.id.ry_img)
    RecyclerView ry_img;


    /**
     * Screen mode from the "type" extra, 0 when absent. 0 shows the like bar (plus end-event for
     * events) and the public comment list. 2 shows like and join buttons and the viewer's own
     * comment list. 1 shows only the send button and the own comment list.
     */
    int  type;

    /**
     * From the "eventType" extra; 1 gives the title "活动" and shows the end-event or join button in
     * initViews before the post arrives, while any other value gives "心情".
     */
    int eventType;

    /**
     * Post id sent to nearbyId; null when the extra was not supplied.
     */
    String eventId;



    /**
     * Post loaded by nearbyId; null until a response with code 200 and a body arrives, so handlers
     * check it before acting.
     */
    NearbyEntity data;

    // Set once a join or a like succeeds on this screen.
    boolean joined, prised;


     /**
      * The title comes from the injected eventType, not from the fetched post's type, so it is set
      * before the post loads.
      */
     @Override
    protected void setTitleLayout() {
        title_name.setText(eventType==1?"活动":"心情");
    }

    /**
     * Reply target for the next send. commId null means a top-level comment. nearbyId sets userId
     * to the post author. A tap on a comment or reply row sets both fields to that row's comment
     * id and author.
     */
    String commId = null, userId;

    /**
     * Sets up the upload client and comment list, starts the post fetch, then shows a first guess
     * at the action bar from the intent while the fetch runs.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        // uploadManager must exist before the join flow's upload callback uses it, so it is built
        // first.
        initQnConfig();
        // The adapter gets an empty list up front so the empty view shows until a comment load
        // replaces it.
        commentListEntities = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_comment.setLayoutManager(linearLayoutManager);
        commentAdapter = new CommentAdapter(R.layout.item_comment, commentListEntities);
        rv_comment.setAdapter(commentAdapter);
        // Empty-list view: inflated without a parent, its image hidden and its text set; the
        // adapter shows it whenever the comment list is empty.
        View loaderEmptyViewOne = LayoutInflater.from(this).inflate(R.layout.layout_list_tip, null);
        TextView tv_tip = loaderEmptyViewOne.findViewById(R.id.tv_tip);
        View iv_tip=loaderEmptyViewOne.findViewById(R.id.iv_tip);
        iv_tip.setVisibility(View.GONE);
        tv_tip.setText("这里的评论打着灯笼都找不到~");
        commentAdapter.setEmptyView(loaderEmptyViewOne);
        // Runs asynchronously; its success handler sets the visibilities again from the fetched
        // post's type, so the branch below only covers the moment before it returns.
        nearbyId();
        // For type 0, the end button appears only for events; for type 2, the join button appears
        // only for events; both hide the send button until the edit box is touched.
        if (type == 0) {
            ly_prise_one.setVisibility(View.VISIBLE);
            if (eventType==1){
                ly_over.setVisibility(View.VISIBLE);
            }
            tv_comment.setVisibility(View.GONE);
        } else if (type == 2) {
            if (eventType==1){
                ly_join_one.setVisibility(View.VISIBLE);
            }
            ly_prise_one.setVisibility(View.VISIBLE);
            tv_comment.setVisibility(View.GONE);
        }
        et_comment.setOnTouchListener(new View.OnTouchListener() {
            // The counter belongs to this listener and is never reset, so the swap to the send
            // button happens once and later touches leave the views as they are.
            int touch_flag = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touch_flag++;
                // on the second touch event, show the send button and hide the action bar
                if (touch_flag == 2) {
                    if (tv_comment.getVisibility() != View.VISIBLE) {
                        tv_comment.setVisibility(View.VISIBLE);
                    }
                    if (type == 0) {
                        ly_prise_one.setVisibility(View.GONE);
                        ly_over.setVisibility(View.GONE);
                    } else if (type == 2) {
                        ly_prise_one.setVisibility(View.GONE);
                        ly_join_one.setVisibility(View.GONE);
                    }

                }
                // Returning false leaves the event to the EditText, so focus, cursor placement and
                // the keyboard still work.
                return false;
            }
        });
        // Sending needs non-blank text and a loaded post; the branches then run in order: a female
        // viewer without isAuth gets the auth dialog, a male viewer whose isVip is not 1 gets a
        // toast, and a viewer of the author's sex is blocked only for top-level comments (commId
        // null). For example, a male VIP replying on a male author's post after tapping a comment
        // passes, because commId is set.
        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!et_comment.getText().toString().trim().isEmpty()) {
                    if ((data != null)) {
                        // When the stored sex is null or empty, all three checks fail and the
                        // comment is sent directly.
                        if (SPUtils.getInstance("com.torleria.lantern").getString("sex") != null && !SPUtils.getInstance("com.torleria.lantern").getString("sex").isEmpty() && SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("女") && !SPUtils.getInstance("com.torleria.lantern").getBoolean("isAuth", false)) {
                            showAuthTip();
                        } else if (SPUtils.getInstance("com.torleria.lantern").getString("sex") != null && !SPUtils.getInstance("com.torleria.lantern").getString("sex").isEmpty() && SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("男") && SPUtils.getInstance("com.torleria.lantern").getInt("isVip", 0) != 1) {
                            UiUtils.showToast(SquareContentDetailActivity.this, "请先开通会员");
                        } else if (SPUtils.getInstance("com.torleria.lantern").getString("sex") != null && !SPUtils.getInstance("com.torleria.lantern").getString("sex").isEmpty() && SPUtils.getInstance("com.torleria.lantern").getString("sex").equals(data.getSex()) && commId == null) {
                            UiUtils.showToast(SquareContentDetailActivity.this, "同性别不可评论");
                        } else {
                            commentAction(commId, userId);
                        }
                    }
                }
            }
        });
        // Calls abortEventAction without checking data; the button is made visible only in states
        // where the post is an event.
        ly_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abortEventAction();
            }
        });
        // Acts only in mode 2, after the post loads, when the server says the viewer has not
        // joined and no join succeeded here. It blocks a viewer of the author's sex with a toast.
        // A male viewer lacking both isVip 1 and isAuth, or a female viewer lacking isAuth, gets
        // the auth dialog. Anyone else, such as a male VIP, gets the join dialog.
        ly_join_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((type == 2) && (data != null) && (data.getIsJoin() == 0) && !joined) {
                    if (SPUtils.getInstance("com.torleria.lantern").getString("sex") != null && !SPUtils.getInstance("com.torleria.lantern").getString("sex").isEmpty() && SPUtils.getInstance("com.torleria.lantern").getString("sex").equals(data.getSex())) {
                        UiUtils.showToast(SquareContentDetailActivity.this, "同性别不可报名活动");

                    } else if (SPUtils.getInstance("com.torleria.lantern").getString("sex") != null && !SPUtils.getInstance("com.torleria.lantern").getString("sex").isEmpty() && SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("男") && SPUtils.getInstance("com.torleria.lantern").getInt("isVip", 0) != 1 && !SPUtils.getInstance("com.torleria.lantern").getBoolean("isAuth", false)) {
                        showAuthTip();
                    } else if (SPUtils.getInstance("com.torleria.lantern").getString("sex") != null && !SPUtils.getInstance("com.torleria.lantern").getString("sex").isEmpty() && SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("女") && !SPUtils.getInstance("com.torleria.lantern").getBoolean("isAuth", false)) {
                        showAuthTip();
                    } else {
                        showJoinAction();
                    }

                }
            }
        });
        // Ignores taps once the server reports a like or priseAction has set prised, so one visit
        // sends at most one successful like.
        ly_prise_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((data != null) && (data.getIsPrise() ==0 ) && !prised) {
                    priseAction();
                }

            }
        });
        // The whole post goes to the join list through withSerializable, which needs NearbyEntity
        // to be Serializable.
        ly_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    ARouter.getInstance()
                            .build("/app/module/square/joinListActivity")
                            .withSerializable("data", data)
                            .navigation(SquareContentDetailActivity.this);

                }


            }
        });
        // Only the post id is passed to the like list.
        ly_prise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    ARouter.getInstance()
                            .build("/app/module/square/pariseListActivity")
                            .withString("id",data.getId())
                            .navigation(SquareContentDetailActivity.this);

                }

            }
        });
        // Coordinates are compared as strings, so the map opens only when neither lat nor lng is
        // exactly "0.0".
        tv_site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null && !data.getLat().equals("0.0") && !data.getLng().equals("0.0")) {
                    Intent intent = new Intent(SquareContentDetailActivity.this, LocationMapActivity.class);
                    intent.putExtra("lat", data.getLat());
                    intent.putExtra("lng", data.getLng());
                    intent.putExtra("site", data.getSite());
                    startActivity(intent);
                }

            }
        });
        // The male non-VIP check comes first, so a male non-VIP viewing a male author goes to
        // restrict rather than to the same-sex toast. Other viewers of the author's sex are
        // blocked, and everyone else opens the home page directly.
        iv_user_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    if (SPUtils.getInstance("com.torleria.lantern").getString("sex") != null && !SPUtils.getInstance("com.torleria.lantern").getString("sex").isEmpty() && SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("男") && SPUtils.getInstance("com.torleria.lantern").getInt("isVip", 0) != 1) {
                        restrict("N", data.getUid());
                    } else if (SPUtils.getInstance("com.torleria.lantern").getString("sex") != null && !SPUtils.getInstance("com.torleria.lantern").getString("sex").isEmpty() && SPUtils.getInstance("com.torleria.lantern").getString("sex").equals(data.getSex())) {
                        UiUtils.showToast(SquareContentDetailActivity.this, "不可查看同性别主页");
                    } else {
                        ARouter.getInstance()
                                .build("/app/module/personalHomePageActivity")
                                .withString("userId", data.getUid())
                                .navigation(SquareContentDetailActivity.this);
                    }

                }
            }
        });
    }

    /**
     * Two-button dialog offering both ways past the gate. The first listener opens the
     * authentication center with the viewer's sex and fixed flags. The second opens the member
     * center.
     */
    private void showAuthTip() {
        DialogFactory.showAlertDialog(SquareContentDetailActivity.this, null,
                "真人认证或者开通会员即可报名",
                "真人认证",
                "开通会员",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ARouter.getInstance()
                                .build("/app/module/user/authenticationCenterActivity")
                                .withString("sex", SPUtils.getInstance("com.torleria.lantern").getString("sex"))
                                .withString("auth", "N")
                                .withBoolean("isagin", false)
                                .withString("goddess", "N")
                                .navigation(SquareContentDetailActivity.this);

                    }


                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ARouter.getInstance()
                                .build("/app/module/user/memberCenterActivity")
                                .navigation(SquareContentDetailActivity.this);

                    }
                });
    }

    /**
     * Sends the trimmed text with the post id, the reply comment id, the viewer's id from
     * preferences and the target user id. Callers check that data is loaded. On code 200 it clears
     * the box, hides the keyboard and reloads whichever comment list matches the mode.
     */
    private void commentAction(String commId, String userId) {
        // When this returns false nothing is sent.
        if (SystemUtils.isConnectedAndToast(this)) {
            RetrofitManager.getInstance().Apiservice()
                    .comment(data.getId(), et_comment.getText().toString().trim(), commId, SPUtils.getInstance("com.torleria.lantern").getString("userId"), userId)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @Override
                        public void OnSuccess(BaseEntity<String> data) {
                            if (data.getCode() == 200) {
                                et_comment.setText("");
                                UiUtils.hideSoftInput(SquareContentDetailActivity.this, tv_comment);
                                // Type 0 shows the public list; types 1 and 2 show the viewer's
                                // own list, matching what nearbyId loaded first.
                                if (type == 0) {
                                    getCommentList();
                                } else {
                                    getSelfCommentList();
                                }

                            } else {
                                UiUtils.showToast(SquareContentDetailActivity.this, data.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            UiUtils.showToast(SquareContentDetailActivity.this, e.message);
                        }

                        @Override
                        public void OnDisposable(Disposable disposable) {
                            // The disposable is also registered with SubscriptionManager, in
                            // addition to the lifecycle binding from bindLifecycle.
                            SubscriptionManager.getInstance().add(disposable);
                        }

                        @Override
                        public void OnCompleted() {

                        }
                    });
        }


    }

    /**
     * Loads the post by eventId. A code other than 200 shows the server message. A 200 with a null
     * body leaves data null and the screen empty.
     */
    private void nearbyId() {
        if (SystemUtils.isConnectedAndToast(this)) {
            RetrofitManager.getInstance().Apiservice()
                    .nearbyId(eventId)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<NearbyEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<NearbyEntity> data) {
                            if (data.getCode() == 200) {
                                // The callback parameter shadows the field named data, so the
                                // field is reached through the outer instance.
                                SquareContentDetailActivity.this.data = data.getData();
                                if (SquareContentDetailActivity.this.data != null) {
                                    // The post author becomes the default target, so a comment
                                    // sent before any reply tap is addressed to them.
                                    userId = SquareContentDetailActivity.this.data.getUid();
                                    setView();
                                    // Type 0 loads join and like lists for events (getType 1) or
                                    // only likes for moods (getType 0). It then shows the like
                                    // button and loads the public comments.
                                    if (type == 0) {
                                        if (SquareContentDetailActivity.this.data != null) {
                                            if (SquareContentDetailActivity.this.data.getType() == 1) {
                                                ly_over.setVisibility(View.VISIBLE);
                                                getJoinList(SquareContentDetailActivity.this.data.getId());
                                                getPriseList(SquareContentDetailActivity.this.data.getId());
                                            } else if (SquareContentDetailActivity.this.data.getType() == 0) {
                                                getPriseList(SquareContentDetailActivity.this.data.getId());
                                            }
                                        }
                                        ly_prise_one.setVisibility(View.VISIBLE);
                                        getCommentList();
                                        tv_comment_tip.setVisibility(View.GONE);
                                    } else {
                                        ly_prise.setVisibility(View.GONE);
                                        ly_join.setVisibility(View.GONE);
                                        getSelfCommentList();
                                        if (type == 1) {
                                            tv_comment.setVisibility(View.VISIBLE);
                                        } else if (type == 2) {
                                            tv_comment_tip.setVisibility(View.GONE);
                                            ly_prise_one.setVisibility(View.VISIBLE);
                                            if (SquareContentDetailActivity.this.data.getType() == 1) {
                                                ly_join_one.setVisibility(View.VISIBLE);
                                            } else {
                                                ly_join_one.setVisibility(View.GONE);
                                            }

                                        }
                                    }
                                }
                            } else {
                                UiUtils.showToast(SquareContentDetailActivity.this, data.getMessage());
                            }
                        }


                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            UiUtils.showToast(SquareContentDetailActivity.this, e.message);
                        }

                        @Override
                        public void OnDisposable(Disposable disposable) {
                            SubscriptionManager.getInstance().add(disposable);
                        }

                        @Override
                        public void OnCompleted() {
                        }
                    });
        }
    }

    /**
     * Loads who liked the post. One user gives "<name>觉得很赞". Several use the last user's name and
     * the count, so users A, B, C give "C等3人觉得很赞". A null or empty list leaves the summary row's
     * visibility untouched.
     */
    private void getPriseList(String id) {

        if (SystemUtils.isConnectedAndToast(this)) {
            RetrofitManager.getInstance().Apiservice()
                    .getPriseList(id)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<List<UserInfoEntity>>>() {
                        @Override
                        public void OnSuccess(BaseEntity<List<UserInfoEntity>> data) {
                            if (data.getCode() == 200) {
                                if (data.getData() != null && data.getData().size() > 0) {
                                    ly_prise.setVisibility(View.VISIBLE);
                                    if (data.getData().size() == 1) {
                                        tv_prise_descs.setText(data.getData().get(0).getUserName() + "觉得很赞");
                                    } else if (data.getData().size() > 1) {
                                        tv_prise_descs.setText(data.getData().get(data.getData().size() - 1).getUserName() + "等" + data.getData().size() + "人觉得很赞");
                                    }
                                    // The listener reads the response list captured here, so the
                                    // avatars match the text set just above.
                                    saly_prise.setAvatarListListener(new SDAvatarListLayout.ShowAvatarListener() {
                                        @Override
                                        public void showImageView(List<RemoteCircleImageView> imageViews) {
                                            // Fills avatar slots from the right. The first hiddenSlots =
                                            // slots - users slots are hidden, and slot i shows
                                            // user userCount-(i-hiddenSlots)-1, so the list appears reversed.
                                            // With 5 slots and 2 users, slots 0–2 hide, slot 3
                                            // shows user 1 and slot 4 shows user 0. With 3 slots
                                            // and 5 users, hiddenSlots is -2, slots 0–2 show users 2, 1
                                            // and 0, and users 3 and 4 are not shown.
                                            int slotCount = imageViews.size();
                                            int userCount = data.getData().size();
                                            int hiddenSlots = slotCount - userCount;
                                            for (int i = 0; i < slotCount; i++) {
                                                if (i >= hiddenSlots) {
                                                    imageViews.get(i).setImageResource(data.getData().get(userCount - (i - hiddenSlots) - 1).getUserIcon());
                                                    imageViews.get(i).setVisibility(View.VISIBLE);
                                                } else {
                                                    imageViews.get(i).setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    });


                                }
                            } else {
                                UiUtils.showToast(SquareContentDetailActivity.this, data.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            UiUtils.showToast(SquareContentDetailActivity.this, e.message);
                        }

                        @Override
                        public void OnDisposable(Disposable disposable) {
                            SubscriptionManager.getInstance().add(disposable);
                        }

                        @Override
                        public void OnCompleted() {
                        }
                    });
        }
    }

    /**
     * Same pattern as getPriseList for sign-ups. One user gives "<name>报名", and users A, B give
     * "B等2人报名".
     */
    private void getJoinList(String id) {

        if (SystemUtils.isConnectedAndToast(this)) {
            RetrofitManager.getInstance().Apiservice()
                    .getJoinList(id)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<List<UserInfoEntity>>>() {
                        @Override
                        public void OnSuccess(BaseEntity<List<UserInfoEntity>> data) {
                            if (data.getCode() == 200) {
                                if (data.getData() != null && data.getData().size() > 0) {
                                    ly_join.setVisibility(View.VISIBLE);
                                    if (data.getData().size() == 1) {
                                        tv_join_descs.setText(data.getData().get(0).getUserName() + "报名");
                                    } else if (data.getData().size() > 1) {
                                        tv_join_descs.setText(data.getData().get(data.getData().size() - 1).getUserName() + "等" + data.getData().size() + "人报名");
                                    }
                                    saly_join.setAvatarListListener(new SDAvatarListLayout.ShowAvatarListener() {
                                        @Override
                                        public void showImageView(List<RemoteCircleImageView> imageViews) {
                                            // Uses the same right-aligned, reversed slot mapping
                                            // as the like avatars above.
                                            int slotCount = imageViews.size();
                                            int userCount = data.getData().size();
                                            int hiddenSlots = slotCount - userCount;
                                            for (int i = 0; i < slotCount; i++) {
                                                if (i >= hiddenSlots) {
                                                    imageViews.get(i).setImageResource(data.getData().get(userCount - (i - hiddenSlots) - 1).getUserIcon());
                                                    imageViews.get(i).setVisibility(View.VISIBLE);
                                                } else {
                                                    imageViews.get(i).setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    });


                                }
                            } else {
                                UiUtils.showToast(SquareContentDetailActivity.this, data.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            UiUtils.showToast(SquareContentDetailActivity.this, e.message);
                        }

                        @Override
                        public void OnDisposable(Disposable disposable) {
                            SubscriptionManager.getInstance().add(disposable);
                        }

                        @Override
                        public void OnCompleted() {
                        }
                    });
        }
    }

    /**
     * Asks the server to end the event behind a progress dialog; on code 200 the dialog is
     * dismissed and the screen finishes, and other codes show the server message.
     */
    private void abortEventAction() {

        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            RetrofitManager.getInstance().Apiservice()
                    .abortEvent(data.getId())
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @Override
                        public void OnSuccess(BaseEntity<String> data) {
                            if (data.getCode() == 200) {
                                dismissProgressDialog();
                                finish();
                            } else {
                                UiUtils.showToast(SquareContentDetailActivity.this, data.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            dismissProgressDialog();
                            UiUtils.showToast(SquareContentDetailActivity.this, e.message);
                        }

                        @Override
                        public void OnCompleted() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable disposable) {
                            SubscriptionManager.getInstance().add(disposable);
                        }
                    });
        }
    }

    /**
     * Fills the header, counters, badge, body and photos from data, which the caller has checked
     * is non-null. It also hides the join and end buttons for mood posts, even if initViews showed
     * them from the intent.
     */
    private void setView() {
        // commentStatus 1 marks comments as closed: the input shows that in its hint and neither
        // it nor the send button takes focus or clicks.
        if (data.getCommentStatus() == 1) {
            et_comment.setHint("评论已关闭");
            et_comment.setFocusable(false);
            et_comment.setClickable(false);
            tv_comment.setClickable(false);
            tv_comment.setFocusable(false);
        }
        if (type == 0) {
            if (data.getIsPrise() == 0) {
                iv_like_number.setImageResource(R.mipmap.ic_like_gray);
            } else {
                iv_like_number.setImageResource(R.mipmap.ic_like_one);
            }
            // Appending "" turns the count into a String, so setText does not read a number as a
            // resource id.
            tv_like_number.setText(data.getPriseCount() + "");

        } else if (type == 2) {
            if (data.getIsPrise() == 0) {
                iv_like_number.setImageResource(R.mipmap.ic_like_gray);
            } else {
                iv_like_number.setImageResource(R.mipmap.ic_like_one);
            }
            tv_like_number.setText(data.getPriseCount() + "");
            // The join icon and count are shown only in mode 2, the only mode with a join button.
            if (data.getIsJoin() == 0) {
                iv_join_number.setImageResource(R.mipmap.ic_baomingguanli);
            } else {
                iv_join_number.setImageResource(R.mipmap.ic_apply);
            }
            tv_join_number.setText(data.getJoinCount() + "");
        }
        iv_user_img.setImageResource(data.getUserIcon());
        tv_nick_name.setText(data.getUserName());
        // For a female author, goddess "Y" wins over auth "Y", else the badge is hidden; male
        // authors follow the same order with the male label. Any other sex value leaves the badge
        // as the layout has it.
        if (data.getSex() != null) {
            if (data.getSex().equals("女")) {
                if (data.getGoddess() != null && !data.getGoddess().isEmpty() && data.getGoddess().equals("Y")) {
                    tv_lable.setVisibility(View.VISIBLE);
                    tv_lable.setImageResource(R.mipmap.ic_label_woman);
                } else if (data.getAuth() != null && !data.getAuth().isEmpty() && data.getAuth().equals("Y")) {
                    tv_lable.setVisibility(View.VISIBLE);
                    tv_lable.setImageResource(R.mipmap.ic_label_zr);
                } else {
                    tv_lable.setVisibility(View.GONE);
                }
            } else if (data.getSex().equals("男")) {
                if (data.getGoddess() != null && !data.getGoddess().isEmpty() && data.getGoddess().equals("Y")) {
                    tv_lable.setVisibility(View.VISIBLE);
                    tv_lable.setImageResource(R.mipmap.ic_label_male);
                } else if (data.getAuth() != null && !data.getAuth().isEmpty() && data.getAuth().equals("Y")) {
                    tv_lable.setVisibility(View.VISIBLE);
                    tv_lable.setImageResource(R.mipmap.ic_label_zr);
                } else {
                    tv_lable.setVisibility(View.GONE);
                }
            }
        }
        tv_time.setText(UiUtils.getTimeFormatText(data.getCreateTime()));
        // getType 1 is an event with category, schedule, expectation, city and site; getType 0 is
        // a mood with plain content text.
        if (data.getType() == 1) {
            ly_activities.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.GONE);
            tv_even_type.setText(getType(data.getEventsType()));
            // A non-empty start date is rewritten by StringToDate and joined to the time slot with
            // a space; otherwise the raw value and the slot are joined with no space.
            if (data.getStartDate() != null && !data.getStartDate().isEmpty()) {
                tv_activities_time.setText(StringToDate(data.getStartDate()) + " " + data.getTimeSlot());
            } else {
                tv_activities_time.setText(data.getStartDate() + data.getTimeSlot());
            }

            expectation.setText(data.getExpectation());
            tv_adress.setText(data.getCity());
            // A blank site hides the site text, which also removes the way to open the map.
            if (data.getSite() != null && !data.getSite().isEmpty()) {
                tv_site.setVisibility(View.VISIBLE);
                tv_site.setText(data.getSite());
            } else {
                tv_site.setVisibility(View.GONE);
            }
            tv_type.setText("活动");

        } else if (data.getType() == 0) {
            tv_content.setText(data.getContent());
            ly_activities.setVisibility(View.GONE);
            tv_content.setVisibility(View.VISIBLE);
            tv_type.setText("心情");
            ly_join_one.setVisibility(View.GONE);
            ly_over.setVisibility(View.GONE);
        }
        // The grid adapter is rebuilt on every call; with no photo list the grid is left as it
        // was.
        if (data.getPhotoList() != null) {
            AttachAdapter attachAdapter = new AttachAdapter(data.getPhotoList(), this);
            ry_img.setLayoutManager(new AutoGridLayoutManager(this, 3));
            ry_img.setAdapter(attachAdapter);
        }
    }

    /**
     * Read-only photo grid: images with verify status "NOPASS" show a fixed placeholder and cannot
     * be tapped, and the others load from their URL and open a preview.
     */
    public class AttachAdapter extends RecyclerView.Adapter<AttachAdapter.AttachHolder> {
        private Context context;
        private List<UpdateImageEntity> data;

        public AttachAdapter(List<UpdateImageEntity> data, Context context) {
            this.context = context;
            this.data = data;
        }

        @Override
        public AttachHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_image_view, parent, false);
            RemoteImageView imageView = v.findViewById(R.id.image_view);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // Tile height is a third of the screen width minus 30 dp in pixels. On a 1080 px wide
            // screen where 30 dp is 90 px, tiles are 360 - 90 = 270 px tall.
            layoutParams.height = context.getResources().getDisplayMetrics().widthPixels / 3 - UiUtils.dip2px(context, 30.0F);
            imageView.setLayoutParams(layoutParams);
            return new AttachHolder(v);
        }

        @Override
        public void onBindViewHolder(AttachHolder holder, final int position) {
            // The item layout's delete control is hidden because this grid only views photos.
            holder.delete.setVisibility(View.GONE);
            holder.remoteImageView.setDefaultImageResource(R.drawable.shape_defult_bg);
            holder.remoteImageView.setErrorImageResource(R.drawable.shape_defult_bg);
            if (!data.get(position).getVerifyStatus().equals("NOPASS")) {
                holder.remoteImageView.setImageUri(data.get(position).getUrl());
                holder.remoteImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ArrayList<String> images;
                        // The preview list holds only the non-NOPASS images. The position passed
                        // is the tapped image's index in that list.
                        int index = 0;
                        if (data != null && data.size() > 0) {
                            images = new ArrayList<>();
                            // Example: statuses ok, NOPASS, ok, ok and a tap at position 3 give
                            // images [url0, url2, url3] and index 2, since items 0 and 2 come
                            // before it. Index 2 is url3, the tapped photo.
                            for (int i = 0; i < data.size(); i++) {
                                if (!data.get(i).getVerifyStatus().equals("NOPASS")) {
                                    if (i < position) {
                                        index++;
                                    }
                                    images.add(data.get(i).getUrl());
                                }
                            }
                        } else {
                            images = null;
                        }
                        // Nothing opens when no photo passed verification, since the preview list
                        // would be empty.
                        if (images != null && images.size() > 0) {
                            Intent intent = new Intent(SquareContentDetailActivity.this, CommontPreviewActivity.class);
                            intent.putStringArrayListExtra("images", images);
                            intent.putExtra("position", index);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                holder.remoteImageView.setImageResource(R.mipmap.ic_breach_02);
            }
        }

        @Override
        public int getItemCount() {
            // Caps the grid at six tiles. With nine photos only the first six appear, though the
            // tap handler builds the preview from the whole list and can include later photos.
            return CollectionUtils.isEmpty(data) ? 0 : Math.min(6, data.size());
        }

        /**
         * Holds the image and delete views found once per inflated item.
         */
        class AttachHolder extends RecyclerView.ViewHolder {
            RemoteImageView remoteImageView;
            View delete;

            public AttachHolder(View itemView) {
                super(itemView);
                remoteImageView = itemView.findViewById(R.id.image_view);
                delete = itemView.findViewById(R.id.delete);

            }
        }
    }

    /**
     * Parses the leading yyyy-MM-dd part, so a trailing time is ignored, and returns only month
     * and day in the form MM月dd日; the year is dropped.
     */
    private String StringToDate(String data) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = formatter.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
        return simpleDateFormat.format(date);
    }

    /**
     * Maps an event category code to its Chinese label; any code not listed returns an empty
     * string.
     */
    private String getType(String data) {
        String dataType = "";
        switch (data) {
            case "HEALTH":
                dataType = "健身";
                break;
            case "PARTY":
                dataType = "聚会";
                break;
            case "FINE_FOOD":
                dataType = "美食";
                break;
            case "MOVIE":
                dataType = "电影";
                break;
            case "GAME":
                dataType = "游戏";
                break;
            case "TRAVEL":
                dataType = "出行";
                break;
            case "SHOPPING":
                dataType = "逛街";
                break;
            case "CHAT":
                dataType = "连麦聊天";
                break;
        }
        return dataType;
    }

    /**
     * Replaced by the server's list on each comment load and handed to the adapter through
     * setNewData.
     */
    private List<CommentListEntity> commentListEntities;
    private CommentAdapter commentAdapter;

    /**
     * Loads the public comments for the post and replaces the whole adapter list; used for type 0
     * and after a send in type 0.
     */
    private void getCommentList() {
        RetrofitManager.getInstance().Apiservice().getCommentList(data.getId())
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<List<CommentListEntity>>>() {
                    @Override
                    public void OnSuccess(BaseEntity<List<CommentListEntity>> data) {
                        if (data.getCode() == 200) {
                            commentListEntities = data.getData();
                            commentAdapter.setNewData(commentListEntities);
                        } else {
                            UiUtils.showToast(SquareContentDetailActivity.this, data.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        UiUtils.showToast(SquareContentDetailActivity.this, e.message);
                    }

                    @Override
                    public void OnDisposable(Disposable disposable) {
                        SubscriptionManager.getInstance().add(disposable);
                    }

                    @Override
                    public void OnCompleted() {

                    }
                });


    }

    /**
     * Same as getCommentList but calls the own-comment endpoint; used for types 1 and 2.
     */
    private void getSelfCommentList() {
        RetrofitManager.getInstance().Apiservice().getSelfCommentList(data.getId())
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<List<CommentListEntity>>>() {
                    @Override
                    public void OnSuccess(BaseEntity<List<CommentListEntity>> data) {
                        if (data.getCode() == 200) {
                            commentListEntities = data.getData();
                            commentAdapter.setNewData(commentListEntities);
                        } else {
                            UiUtils.showToast(SquareContentDetailActivity.this, data.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        UiUtils.showToast(SquareContentDetailActivity.this, e.message);
                    }

                    @Override
                    public void OnDisposable(Disposable disposable) {
                        SubscriptionManager.getInstance().add(disposable);
                    }

                    @Override
                    public void OnCompleted() {

                    }
                });


    }

    /**
     * Binds one comment row: avatar, name, text, time, a nested list of replies and a reply button
     * that makes the comment the reply target.
     */
    public class CommentAdapter extends BaseQuickAdapter<CommentListEntity, BaseViewHolder> {
        public CommentAdapter(@LayoutRes int layoutResId, @Nullable List<CommentListEntity> data) {
            super(layoutResId, data);
        }


        @Override
        protected void convert(BaseViewHolder holder, CommentListEntity results) {
            RemoteCircleImageView remoteCircleImageView = holder.getView(R.id.iv_user_img);
            remoteCircleImageView.setImageResource(results.getUserIcon());
            holder.setText(R.id.tv_user_name, results.getUserName());
            holder.setText(R.id.tv_content, results.getContext());
            holder.setText(R.id.tv_time, results.getCreateDate());
            RecyclerView recyclerView = holder.getView(R.id.rv_comment_list);
            // A fresh layout manager and adapter are set on each bind. Clearing the adapter for
            // comments without replies stops a recycled row from showing the previous comment's
            // replies.
            if (results.getCommList() != null && results.getCommList().size() > 0) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SquareContentDetailActivity.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                // The field is overwritten on every bind, so it refers only to the adapter of the
                // most recently bound row.
                commentChildAdapter = new CommentChildAdapter(R.layout.item_comment_child, results.getCommList());
                recyclerView.setAdapter(commentChildAdapter);
            } else {
                recyclerView.setAdapter(null);
            }
            LinearLayout ly_reply = holder.getView(R.id.ly_reply);
            // Tapping reply on someone else's comment makes it the target: hint "回复<name>:",
            // commId set to the comment id, userId set to its author, text cleared. The next send
            // then posts a reply, and tapping one's own comment changes nothing.
            ly_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!results.getUserId().equals(SPUtils.getInstance("com.torleria.lantern").getString("userId"))) {
                        et_comment.setHint("回复" + results.getUserName() + ":");
                        commId = results.getId();
                        userId = results.getUserId();
                        et_comment.setText("");
                    }
                }
            });

        }
    }


    private CommentChildAdapter commentChildAdapter;

    /**
     * Binds one reply line as "<author> 回复 <target>：<text>" with both names colored. Tapping it
     * targets the reply's author and uses the reply's commId, not an id of its own, as the comment
     * to reply under.
     */
    public class CommentChildAdapter extends BaseQuickAdapter<CommentListEntity.commList, BaseViewHolder> {
        public CommentChildAdapter(@LayoutRes int layoutResId, @Nullable List<CommentListEntity.commList> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, CommentListEntity.commList results) {
            TextView tv_content = holder.getView(R.id.content);
            tv_content.setText(setCommentChild(results.getReplyUserName(), results.getUserName(), results.getContext()));
            holder.setText(R.id.time, results.getCreateDate());
            tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!results.getUserId().equals(SPUtils.getInstance("com.torleria.lantern").getString("userId"))) {
                        et_comment.setHint("回复" + results.getUserName() + ":");
                        commId = results.getCommId();
                        userId = results.getUserId();
                        et_comment.setText("");
                    }
                }
            });


        }
    }

    /**
     * Builds "userName2 回复 userName1：content". The infix " 回复 " is four characters, so the second
     * name starts at userName2.length() + 4. With userName2 "abc" and userName1 "xy", the colored
     * spans are [0,3) and [7,9).
     */
    private SpannableString setCommentChild(String userName1, String userName2, String content) {
        SpannableString text = null;
        String commentString = userName2 + " 回复 " + userName1 + "：" + content;
        text = new SpannableString(commentString);
        // Without both names no span is applied and the text is returned uncolored.
        if (userName1 != null && userName2 != null) {
            ForegroundColorSpan commentColorSpan = new ForegroundColorSpan(Color.parseColor("#fe7676"));
            text.setSpan(commentColorSpan, 0, userName2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan commentColorSpan1 = new ForegroundColorSpan(Color.parseColor("#fe7676"));
            text.setSpan(commentColorSpan1, userName2.length() + 4, userName2.length() + 4 + userName1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * Asks for a photo before joining. The first listener starts the permission and pick flow; the
     * second only dismisses.
     */
    private void showJoinAction() {
        DialogFactory.showAlertDialog(this, null,
                "请发一张您的照片， 对方查看2s后自动焚毁",
                "提交", null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        initPersimiss();
                    }

                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * requestEachCombined emits one result for all three permissions. granted means all were
     * granted. The rationale flag means at least one was denied but may be asked again, which
     * leads to showPermissionCheckDialog. Otherwise the user is sent toward system settings.
     */
    private void initPersimiss() {
        RxPermissions rxPermissions = new RxPermissions(this); // where this is an Activity or Fragment instance
        rxPermissions.requestEachCombined(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
                .subscribe(permission -> {
                    if (permission.granted) {
                        // Lets the user pick exactly one still image (GIFs off, no preview) and
                        // hands the result to the upload below.
                        PictureSelector.create(SquareContentDetailActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .isWithVideoImage(true) // 图片和视频是否可以同选,只在ofAll模式下有效
                                .maxSelectNum(1)    // 最大图片选择数量
                                .circleDimmedLayer(true)       // 是否是圆形裁剪
                                .hideBottomControls(true)      // 是否显示uCrop工具栏，默认不显示
                                .freeStyleCropEnabled(true)
                                .isPreviewEggs(false)
                                .isPreviewImage(false)
                                .isGif(false)
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(List<LocalMedia> result) {
                                        // 优先使用真实路径，为空时使用原路径
                                        uploadManager.put((result.get(0).getRealPath() != null && !result.get(0).getRealPath().isEmpty()) ? result.get(0).getRealPath() : result.get(0).getPath(), "com.torleria.lantern_" + System.currentTimeMillis() + ".jpg", SPUtils.getInstance().getString("qnUpToken"), new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                                // Only a successful upload reaches joinAction, which
                                                // sends the stored key as the join photo; a failed
                                                // upload shows a retry toast.
                                                if (info.isOK()) {
                                                    joinAction(key);
                                                    Logger.i("qiniu", "Upload Success");
                                                } else {
                                                    dismissProgressDialog();
                                                    UiUtils.showToast(SquareContentDetailActivity.this, "图片上传失败，请重试");
                                                    Logger.i("qiniu", "Upload Fail");
                                                }
                                                Logger.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                            }
                                        }, null);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        showPermissionCheckDialog();
                    } else {
                        openSettingSystemPermission(getResources().getString(R.string.tip_permission_camera_storage));
                    }
                });
    }

    /**
     * Explains that the permission is blocked and offers a button that opens the app's system
     * settings page; a toast repeats the hint.
     */
    private void openSettingSystemPermission(String permissionName) {
        DialogFactory.showAlertDialog(this, permissionName, getResources().getString(R.string.tip_permission_open),
                "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PermissionUtil.GoToSetting(SquareContentDetailActivity.this);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        UiUtils.showToast(this, getResources().getString(R.string.tip_permission_tip));
    }

    /**
     * The first listener dismisses and calls initPersimiss again, so the user can be asked
     * repeatedly until they grant or block the permissions for good.
     */
    private void showPermissionCheckDialog() {
        DialogFactory.showAlertDialog(this,
                getResources().getString(R.string.tip_permission_camera_) + "/" + getResources().getString(R.string.tip_permission_storage_),
                getResources().getString(R.string.tip_permission_tip_1),
                getResources().getString(R.string.tip_permission_open),
                getResources().getString(R.string.cancal),

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        initPersimiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
    }

    /**
     * Sends the join request with the post id and the uploaded image key behind a progress dialog.
     * On code 200 it marks joined and shows the applied icon. The count shown is the loaded join
     * count plus one, so 4 becomes 5 without a refetch.
     */
    final void joinAction(String key) {
        showProgressDialog();
        RetrofitManager.getInstance().Apiservice()
                .join(data.getId(), key)
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> data) {
                        if (data.getCode() == 200) {
                            // data.getIsJoin stays 0 after this, so this flag is what stops the
                            // join button from starting the flow again.
                            joined = true;
                            iv_join_number.setImageResource(R.mipmap.ic_apply);
                            tv_join_number.setText((SquareContentDetailActivity.this.data.getJoinCount() + 1) + "");
                            showJoinedChatOffer();
                        } else {
                            UiUtils.showToast(SquareContentDetailActivity.this, data.getMessage());
                        }
                    }


                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        dismissProgressDialog();
                        UiUtils.showToast(SquareContentDetailActivity.this, e.message);
                    }

                    @Override
                    public void OnCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void OnDisposable(Disposable disposable) {
                        SubscriptionManager.getInstance().add(disposable);
                    }
                });
    }

    /**
     * The first listener opens a private chat with the post author, passing their id, name and
     * avatar in the bundle; the second just dismisses.
     */
    private void showJoinedChatOffer() {
        DialogFactory.showAlertDialog(this, null,
                "报名成功，请等待Ta的回复吧～",
                "立即私聊", "耐心等待",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
                        String id = data.getUid();
                        String title = data.getUserName();
                        Bundle bundle = new Bundle();
                        bundle.putString("TouserId", data.getUid());
                        bundle.putString("Toname", data.getUserName());
                        bundle.putString("Toportrait", data.getUserIcon());
                        RongIM.getInstance().startConversation(SquareContentDetailActivity.this, conversationType, id, title, bundle);
                    }

                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

    }

    /**
     * Sends a like behind a progress dialog, disposed on ON_DESTROY. On code 200 it marks prised,
     * fills the icon and shows the loaded count plus one, so 7 becomes 8.
     */
    private void priseAction() {
        showProgressDialog();
        RetrofitManager.getInstance().Apiservice()
                .prise(data.getId())
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> data) {
                        if (data.getCode() == 200) {
                            prised = true;
                            iv_like_number.setImageResource(R.mipmap.ic_like_one);
                            tv_like_number.setText((SquareContentDetailActivity.this.data.getPriseCount() + 1) + "");
                        } else {
                            UiUtils.showToast(SquareContentDetailActivity.this, data.getMessage());
                        }
                    }


                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        dismissProgressDialog();
                        UiUtils.showToast(SquareContentDetailActivity.this, e.message);
                    }

                    @Override
                    public void OnCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void OnDisposable(Disposable disposable) {

                    }
                });
    }

    /**
     * Checks the viewer's quota for opening home pages, called first with "N". With "N", a VIP or
     * viewHis "Y" opens the page at once. A remaining count of 3 or less shows it in a dialog,
     * whose "再想想" button calls again with "Y". A larger count calls with "Y" directly. For
     * example, 2 left shows the dialog and 5 left skips it. A "Y" call opens the page on success.
     */
    private void restrict(String isUpdate, String userid) {
        if (SystemUtils.isConnectedAndToast(this)) {
            RetrofitManager.getInstance().Apiservice().restrict(SPUtils.getInstance("com.torleria.lantern").getString("userId"), isUpdate)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new DefaultObserver<BaseEntity<RestrictEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<RestrictEntity> data) {
                            if (data.getCode() == 200) {
                                // A code other than 200, or a null body, does nothing, with no
                                // toast.
                                if (data.getData() != null) {
                                    if (isUpdate.equals("Y")) {
                                        ARouter.getInstance()
                                                .build("/app/module/personalHomePageActivity")
                                                .withString("userId", userid)
                                                .navigation(SquareContentDetailActivity.this);
                                    } else {
                                        if (data.getData().getIsVip() == 1 || data.getData().getViewHis().equals("Y")) {
                                            ARouter.getInstance()
                                                    .build("/app/module/personalHomePageActivity")
                                                    .withString("userId", userid)
                                                    .navigation(SquareContentDetailActivity.this);
                                        } else {
                                            if (data.getData().getRestrict() <= 3) {
                                                DialogFactory.showAlertDialog(SquareContentDetailActivity.this, null,
                                                        "您今日仅剩" + data.getData().getRestrict() + "次查看他人主页机会",
                                                        "成为会员，无限次查看",
                                                        "再想想",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                ARouter.getInstance()
                                                                        .build("/app/module/user/memberCenterActivity")
                                                                        .navigation(SquareContentDetailActivity.this);
                                                            }

                                                        },
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                restrict("Y", userid);
                                                            }
                                                        });
                                            } else {
                                                restrict("Y", userid);
                                            }
                                        }
                                    }
                                }
                            }

                        }

                        @Override
                        public void OnCompleted() {
                        }

                        @Override
                        public void OnDisposable(Disposable disposable) {
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            // Error code -1 shows the dialog saying today's views are used up,
                            // with a way to the member center; other errors show their message.
                            if (e.code == -1) {
                                DialogFactory.showAlertDialog(SquareContentDetailActivity.this, null,
                                        "您今日查看他人主页次数已用完",
                                        "成为会员，无限次查看",
                                        "再想想",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                ARouter.getInstance()
                                                        .build("/app/module/user/memberCenterActivity")
                                                        .navigation(SquareContentDetailActivity.this);
                                            }

                                        },
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                            } else {
                                UiUtils.showToast(SquareContentDetailActivity.this, e.message);
                            }
                        }
                    });

        }
    }

    /**
     * Created by initQnConfig during initViews and used only by the upload in the join flow.
     */
    UploadManager uploadManager;

    /**
     * Builds the upload client with HTTPS, fixed timeouts, no resume recorder and a fixed region,
     * so uploads skip automatic region lookup.
     */
    private void initQnConfig() {
        Configuration config = new Configuration.Builder()
                .connectTimeout(10) // 链接超时。默认10秒
                .useHttps(true) // 是否使用https上传域名
                .responseTimeout(60) // 服务器响应超时。默认60秒

                .recorder(null) // recorder分断点续传保存的本地位置,默认是暂时存放在系统的临时目录里。
                .zone(FixedZone.zone2) // 设置区域，不指定会自动选择。指定不正确时自动判断，容易测试时可尽快返回结果。zone0：华东；zone1：华北；zone2：华南。根据domain查询空间的上传域名场景
                .build();

        uploadManager = new UploadManager(config, 3);
    }

}

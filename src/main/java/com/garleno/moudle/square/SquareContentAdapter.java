/*
 * Binds each nearby-square post to its list row and handles the row's taps. Posts of type 1 are
 * activities with a sign-up block, and posts of type 0 are moods with text content. Photos go to a
 * nested grid adapter. Likes, sign-ups and profile-view quota checks are network calls whose
 * results come back on the main thread and update the row and its item. A join tap stores the
 * row's id, views and item in shared fields and then calls the registered OnClickMyTextView
 * listener. joinAction later reads those fields, so it must follow such a tap, and its success
 * path opens the offer to start a private chat. The constructor's type flag picks a mode: in mode
 * 1 the report icon is hidden and avatar and join taps do nothing.
 */
package com.garleno.moudle.square;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.NearbyListEntity;
import com.garleno.bean.RestrictEntity;
import com.garleno.bean.UpdateImageEntity;
import com.garleno.moudle.CommontPreviewActivity;
import com.garleno.moudle.LocationMapActivity;
import com.garleno.moudle.general.DialogFactory;
import com.garleno.wight.AutoGridLayoutManager;
import com.garleno.wight.CustomPopupWindow;
import com.garleno.wight.RemoteCircleImageView;
import com.garleno.wight.RemoteRoundCornerImageView;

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

import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.utils.CollectionUtils;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

/**
 * Rows come from BaseQuickAdapter's mData. Each bind attaches fresh listeners that capture that
 * row's item and holder, so a recycled row never acts on its previous item.
 */
public class SquareContentAdapter extends BaseQuickAdapter<NearbyListEntity.list, BaseViewHolder> {
     private OnClickMyTextView mOnClickMyTextView;
     /**
      * One report popup is shared by every row. It is created on the first report tap and reused
      * on later taps.
      */
     CustomPopupWindow mCustomPopupWindow = null;
     private Context context;
     private List<NearbyListEntity.list> data;
     /**
      * These four fields hold the row from the most recent allowed join tap: the post id, its join
      * icon and count views, and the item. joinAction and showJoinedChatOffer read them after the
      * listener fires.
      */
     String id;
     ImageView joinIcon;
     TextView joinCountView;
     NearbyListEntity.list mItem;
     /**
      * Adapter mode set at construction. Mode 0 hides the bottom spacer except on the last row.
      * Mode 1 hides the report icon, shows the breach icon when rules is non-zero, and ignores
      * avatar and join taps.
      */
     private int type;
    public SquareContentAdapter(int layoutResId) {
        super(layoutResId);
    }

    public SquareContentAdapter(List data) {
        super(data);
    }

    /**
     * Only this constructor stores context and type. Binding, the nested photo grid, dialogs and
     * every network call all read context, so the full item behaviour needs this constructor.
     */
    public SquareContentAdapter(int layoutResId, List<NearbyListEntity.list> data, Context context, int type) {
        super(layoutResId, data);
        this.context = context;
        this.data = data;
        this.type = type;

    }

    @Override
    protected void convert(BaseViewHolder helper, NearbyListEntity.list item) {
        // BaseViewHolder.setGone(id, true) shows a view and false hides it. In mode 0 the ly_view
        // spacer is shown only on the last position; for example, with 5 rows only position 4
        // shows it. Any exception from the position lookup is swallowed, so binding continues.
        try {
            if (type == 0) {
                if (mData != null && mData.size() > 0&&helper.getAdapterPosition()==mData.size()-1) {
                    helper.setGone(R.id.ly_view, true);

                } else {
                    helper.setGone(R.id.ly_view, false);
                }
            } else {
                helper.setGone(R.id.ly_view, false);
            }
        } catch (Exception e) {

        }
        // The sex icon is set only for the two known values. Any other value, or an empty value,
        // leaves the icon the layout already holds.
        if (item.getSex() != null && !item.getSex().isEmpty()) {
            if (item.getSex().equals("男")) {
                helper.setImageResource(R.id.iv_sex, R.mipmap.ic_female_male);
            } else if (item.getSex().equals("女")) {
                helper.setImageResource(R.id.iv_sex, R.mipmap.ic_female);
            }
        }

        RemoteCircleImageView userImage = helper.getView(R.id.iv_user_img);
        userImage.setImageResource(item.getUserIcon());
        helper.setText(R.id.tv_nick_name, item.getUserName());


        // For either sex, goddess "Y" wins and shows the sex-specific label. Otherwise auth "Y"
        // shows the shared verified label, and with neither flag the label is hidden. A null sex
        // skips the whole block.
        ImageView tvlabel = helper.getView(R.id.tv_lable);
        if (item.getSex() != null) {
            if (item.getSex().equals("女")) {
                if (item.getGoddess() != null && !item.getGoddess().isEmpty() && item.getGoddess().equals("Y")) {
                    tvlabel.setVisibility(View.VISIBLE);
                    tvlabel.setImageResource(R.mipmap.ic_label_woman);
                } else {
                    if (item.getAuth() != null && !item.getAuth().isEmpty() && item.getAuth().equals("Y")) {
                        tvlabel.setVisibility(View.VISIBLE);
                        tvlabel.setImageResource(R.mipmap.ic_label_zr);
                    } else {
                        tvlabel.setVisibility(View.GONE);
                    }
                }

            } else if (item.getSex().equals("男")) {
                if (item.getGoddess() != null && !item.getGoddess().isEmpty() && item.getGoddess().equals("Y")) {
                    tvlabel.setVisibility(View.VISIBLE);
                    tvlabel.setImageResource(R.mipmap.ic_label_male);
                } else {
                    if (item.getAuth() != null && !item.getAuth().isEmpty() && item.getAuth().equals("Y")) {
                        tvlabel.setVisibility(View.VISIBLE);
                        tvlabel.setImageResource(R.mipmap.ic_label_zr);
                    } else {
                        tvlabel.setVisibility(View.GONE);
                    }
                }

            }
        }
        helper.setText(R.id.tv_time, UiUtils.getTimeFormatText(item.getCreateTime()));
        RecyclerView view_rv_msg = helper.getView(R.id.ry_img);
        // Type 1 is an activity: the join button and activity block are shown and the text content
        // is hidden. Type 0 shows the content and hides both of the others. Other type values
        // change none of these three views.
        if (item.getType() == 1) {
            helper.setGone(R.id.ly_join, true);
            helper.setGone(R.id.ly_activities, true);
            helper.setGone(R.id.tv_content, false);
            helper.setText(R.id.tv_even_type, getType(item.getEventsType()));
            // A non-empty start date is parsed as yyyy-MM-dd and shown as month and day in the
            // MM月dd日 pattern, followed by a space and the time slot. When the date is null or
            // empty, the raw value is joined directly to the time slot.
            if (item.getStartDate() != null && !item.getStartDate().isEmpty()) {
                helper.setText(R.id.tv_activities_time, StringToDate(item.getStartDate()) + " " + item.getTimeSlot());
            } else {
                helper.setText(R.id.tv_activities_time, item.getStartDate() + item.getTimeSlot());
            }
            helper.setText(R.id.expectation, item.getExpectation());
            helper.setText(R.id.tv_adress, item.getCity());
            if (item.getSite() != null && !item.getSite().isEmpty()) {
                helper.setGone(R.id.tv_site, true);
                helper.setText(R.id.tv_site, item.getSite());
            } else {
                helper.setGone(R.id.tv_site, false);
            }

        } else if (item.getType() == 0) {
            helper.setText(R.id.tv_content, item.getContent());
            helper.setGone(R.id.ly_activities, false);
            helper.setGone(R.id.tv_content, true);
            helper.setGone(R.id.ly_join, false);
        }
        // A fresh 3-column grid adapter is attached on every bind. When the photo list is null the
        // grid is emptied, so a recycled row shows no other post's photos.
        if (item.getPhotoList() != null) {
            AttachAdapter adapter = new AttachAdapter(item.getPhotoList(), context);
            AutoGridLayoutManager gridLayoutManager = new AutoGridLayoutManager(context,  3);
          view_rv_msg.setLayoutManager(gridLayoutManager);
            view_rv_msg.setAdapter(adapter);
        } else {
            view_rv_msg.setAdapter(null);
        }
        helper.setText(R.id.tv_like_number, item.getPriseCount() + "");
        helper.setText(R.id.tv_comm_count, item.getCommCount() + "");
        helper.setText(R.id.tv_join_number, item.getJoinCount() + "");
        helper.setText(R.id.tv_type, item.getType() == 1 ? "活动" : "心情");
        // The like and join icons reflect the item's flags. The like handler below acts only when
        // isPrise is 0, and a successful like sets it to 1, so a post can be liked once from this
        // list.
        if (item.getIsPrise() == 0) {
            helper.setImageResource(R.id.iv_like_number, R.mipmap.ic_like_gray);

        } else {
            helper.setImageResource(R.id.iv_like_number, R.mipmap.ic_like_one);
        }
        if (item.getIsJoin() == 0) {
            helper.setImageResource(R.id.iv_join_number, R.mipmap.ic_baomingguanli);
        } else {
            helper.setImageResource(R.id.iv_join_number, R.mipmap.ic_apply);
        }
        ImageView tvreport = helper.getView(R.id.iv_report);
        ImageView breach = helper.getView(R.id.iv_breach);
        // In mode 1 the report icon is hidden and the breach icon is shown only when getRules() is
        // non-zero. In other modes only the report icon is made visible.
        if (type == 1) {
            tvreport.setVisibility(View.GONE);
            if (item.getRules() == 0) {
                breach.setVisibility(View.GONE);
            } else {
                breach.setVisibility(View.VISIBLE);
            }
        } else {
            tvreport.setVisibility(View.VISIBLE);
        }
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The avatar does nothing in mode 1. Otherwise the current user's stored sex and
                // VIP flag decide the result. A male who is not VIP goes through the restrict
                // quota check, and that check runs before the same-sex test. Another user of the
                // same sex gets a toast and no navigation. Everyone else opens the poster's home
                // page directly.
                if (type != 1) {
                    if (SPUtils.getInstance("com.torleria.lantern").getString("sex") != null && !SPUtils.getInstance("com.torleria.lantern").getString("sex").isEmpty() && SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("男") && SPUtils.getInstance("com.torleria.lantern").getInt("isVip", 0) != 1) {
                        restrict("N", item.getUserId());
                    } else if (SPUtils.getInstance("com.torleria.lantern").getString("sex") != null && !SPUtils.getInstance("com.torleria.lantern").getString("sex").isEmpty() && SPUtils.getInstance("com.torleria.lantern").getString("sex").equals(item.getSex())) {
                        UiUtils.showToast(context, "不可查看同性别主页");
                    } else {
                        ARouter.getInstance().build("/app/module/personalHomePageActivity").withString("userId", item.getUserId()).navigation(context);
                    }

                }

            }
        });
        //举报
        View popupView = LayoutInflater.from(context).inflate(R.layout.popupwindow_report, null);
        // The popup content is inflated on every bind, but the shared window keeps the view from
        // the first report tap. This text view belongs to that first inflation.
        TextView tv_touxiang = popupView.findViewById(R.id.iv_report);
        helper.setOnClickListener(R.id.iv_report, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap builds the window with the activity's window, so context must be a
                // FragmentActivity. The window is shown 75 dp to the left of the report icon, and
                // the logic callback binds the report entry to this row's poster and event ids.
                if (mCustomPopupWindow == null) {
                    mCustomPopupWindow = new CustomPopupWindow
                            .Builder(context)
                            .setWindow(((FragmentActivity) context).getWindow())
                            .setView(popupView)
                            .setFocusable(true)
                            .setOutsideTouchable(false)
                            .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setStyle(R.style.GisPopupStyle)
                            .create()
                            .showAtLocation(tvreport, Gravity.NO_GRAVITY, -UiUtils.dip2px(context, 75), 0)
                            .setOnLogicCallback(new CustomPopupWindow.OnLogicCallback() {
                                @Override
                                public void dealLogic(View contentView) {
                                    tv_touxiang.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ARouter.getInstance().build("/app/module/square/reportActivity")
                                                    .withString("reportedUserId", item.getUserId())
                                                    .withString("eventId", item.getId())
                                                    .navigation(context);
                                        }
                                    });
                                }
                            })
                            .setDismissCallback(new CustomPopupWindow.OnDismissCallback() {
                                @Override
                                public void dismiss() {

                                }
                            });
                } else {
                    // Later taps reuse the existing window and rebind the report entry found in
                    // its content view, so the report screen receives the ids of the row that was
                    // just tapped.
                    mCustomPopupWindow.showAtLocation(tvreport, Gravity.NO_GRAVITY, -UiUtils.dip2px(context, 75), 0)
                            .setOnLogicCallback(new CustomPopupWindow.OnLogicCallback() {
                                @Override
                                public void dealLogic(View contentView) {
                                    contentView.findViewById(R.id.iv_report).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ARouter.getInstance().build("/app/module/square/reportActivity")
                                                    .withString("reportedUserId", item.getUserId())
                                                    .withString("eventId", item.getId())
                                                    .navigation(context);
                                        }
                                    });
                                }
                            })
                            .setDismissCallback(new CustomPopupWindow.OnDismissCallback() {
                                @Override
                                public void dismiss() {

                                }
                            });
                }
            }
        });
        //点赞
        helper.setOnClickListener(R.id.ly_like, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like views are passed in so that priseAction can update this row when the
                // request succeeds.
                if (item.getIsPrise() == 0) {
                    priseAction(item.getId(), helper.getView(R.id.iv_like_number), helper.getView(R.id.tv_like_number), item);
                }

            }
        });
        //参加
        helper.setOnClickListener(R.id.ly_join, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A join is considered only outside mode 1 and when the user has not yet joined. A
                // same-sex poster gets a toast. Verification is then checked, and only after that
                // are the row's state stored and the listener called.
                if (type != 1) {
                    if (item.getIsJoin() == 0) {
                        if (SPUtils.getInstance("com.torleria.lantern").getString("sex") != null && !SPUtils.getInstance("com.torleria.lantern").getString("sex").isEmpty() && SPUtils.getInstance("com.torleria.lantern").getString("sex").equals(item.getSex())) {

                            UiUtils.showToast(context, "同性别不可报名活动");
                        } else {
                            // Males who are neither VIP nor verified, and females who are not
                            // verified, get the verification or membership prompt. For females VIP
                            // status does not count, because only isAuth is checked.
                            if (SPUtils.getInstance("com.torleria.lantern").getString("sex") != null && !SPUtils.getInstance("com.torleria.lantern").getString("sex").isEmpty() && SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("男") && SPUtils.getInstance("com.torleria.lantern").getInt("isVip", 0) != 1 && !SPUtils.getInstance("com.torleria.lantern").getBoolean("isAuth", false)) {
                                showAuthTip(helper.getAdapterPosition());
                            } else if (SPUtils.getInstance("com.torleria.lantern").getString("sex") != null && !SPUtils.getInstance("com.torleria.lantern").getString("sex").isEmpty() && SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("女") && !SPUtils.getInstance("com.torleria.lantern").getBoolean("isAuth", false)) {
                              showAuthTip(helper.getAdapterPosition());
                            } else {

                                // With no listener registered, the tap stores nothing and nothing
                                // happens. The fields are set before the callback so that a
                                // joinAction call made from it targets this row.
                                if (mOnClickMyTextView != null) {
                                    id = item.getId();
                                    joinIcon = helper.getView(R.id.iv_join_number);
                                    joinCountView = helper.getView(R.id.tv_join_number);
                                    mItem = item;
                                    mOnClickMyTextView.myTextViewClick();
                                }
                            }
                        }


                    }
                }

            }
        });
        helper.setOnClickListener(R.id.tv_site, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map opens only when both coordinates differ from the string "0.0", which is
                // treated as having no location. The site name goes along with the coordinates.
                if (!item.getLat().equals("0.0") && !item.getLng().equals("0.0")) {
                    Intent intent = new Intent(context, LocationMapActivity.class);
                    intent.putExtra("lat", item.getLat());
                    intent.putExtra("lng", item.getLng());
                    intent.putExtra("site", item.getSite());
                    context.startActivity(intent);
                }


            }
        });

    }

    /**
     * The first button opens the authentication center with the stored sex and auth "N", isagin
     * false and goddess "N". The second button opens the member center. The dialog has no title.
     */
    private void showAuthTip(int i) {
        DialogFactory.showAlertDialog(context,null,"真人认证或者开通会员即可报名","真人认证","开通会员",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ARouter.getInstance().build("/app/module/user/authenticationCenterActivity").withString("sex", SPUtils.getInstance("com.torleria.lantern").getString("sex")).withString("auth", "N").withBoolean("isagin", false).withString("goddess", "N").navigation(context);
            }
        },new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ARouter.getInstance().build("/app/module/user/memberCenterActivity").navigation(context);
            }
        });
    }

    /**
     * Parses a yyyy-MM-dd string and reformats it as month and day. A ParseException is only
     * printed, and dates stays null before it is formatted.
     */
    private String StringToDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dates = null;
        try {
            dates = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The output pattern keeps the zero padding, so single-digit months and days print as two
        // digits followed by the Chinese month and day markers.
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日");

        return sdf1.format(dates);
    }

    /**
     * Photo grid for one post. It shows at most six cells. Photos whose verify status is NOPASS
     * show a placeholder and cannot be tapped.
     */
    public class AttachAdapter extends RecyclerView.Adapter<AttachAdapter.AttachHolder> {

        private List<UpdateImageEntity> data;
        private Context context;

        public AttachAdapter(List<UpdateImageEntity> data, Context context) {
            this.context = context;
            this.data = data;
        }

        @Override
        public AttachAdapter.AttachHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_image_view, parent, false);
            RemoteRoundCornerImageView remoteImageView = itemView.findViewById(R.id.image_view);
            // The cell height is a third of the screen width minus 30 dp. For example, on a
            // 1080-pixel-wide screen where 30 dp converts to 90 px, each cell is 360 - 90 = 270 px
            // tall. Only the height is set here.
            int w = context.getResources().getDisplayMetrics().widthPixels / 3 - UiUtils.dip2px(context, 30);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) remoteImageView.getLayoutParams();
            params.height = w;
            remoteImageView.setLayoutParams(params);
            AttachAdapter.AttachHolder holder = new AttachAdapter.AttachHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(AttachAdapter.AttachHolder holder, final int position) {
            holder.delete.setVisibility(View.GONE);
            holder.remoteImageView.setDefaultImageResource(R.drawable.shape_defult_bg);
            holder.remoteImageView.setErrorImageResource(R.drawable.shape_defult_bg);

            // The default and error images are set first so that a cell shows a background while
            // the URL loads or if it fails. The delete control is always hidden, which makes the
            // grid read-only.
            if (!data.get(position).getVerifyStatus().equals("NOPASS")) {
                holder.remoteImageView.setImageResource(data.get(position).getUrl());
                holder.remoteImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preview list holds every photo that passed review, including any
                        // beyond the six shown cells. The index counts the passed photos before
                        // the tapped one. For example, with statuses PASS, NOPASS, PASS and a tap
                        // on position 2, the list holds two URLs and the index is 1.
                        ArrayList<String> list = null;
                        int index = 0;
                        if (data != null && data.size() > 0) {
                            list = new ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                if (!data.get(i).getVerifyStatus().equals("NOPASS")) {
                                    if (i < position) {
                                        index++;
                                    }
                                    list.add(data.get(i).getUrl());
                                }

                            }

                        }

                        if (list != null && list.size() > 0) {
                            Intent intent=new Intent(context, CommontPreviewActivity.class);
                            intent.putStringArrayListExtra("images", list);
                            intent.putExtra("position", index);
                            context.startActivity(intent);
                        }
                    }
                });
            } else {
                holder.remoteImageView.setImageResource(R.mipmap.ic_breach_02);
            }

        }

        @Override
        public int getItemCount() {
            // For example, 8 photos give 6 cells, 2 photos give 2, and a null or empty list gives
            // 0.
            return CollectionUtils.isEmpty(data) ? 0 : Math.min(6,data.size());
        }

        class AttachHolder extends RecyclerView.ViewHolder {

            RemoteRoundCornerImageView remoteImageView;
            View delete;//删除按钮控件

            public AttachHolder(View view) {
                super(view);

                remoteImageView = view.findViewById(R.id.image_view);
                delete = view.findViewById(R.id.delete);

            }
        }
    };

    /**
     * Maps the server's activity type codes to Chinese display labels. An unrecognised code falls
     * through every case and returns an empty string.
     */
    private String getType(String type) {
        String title = "";
        switch (type) {
            case "HEALTH":
                title = "健身";
                break;
            case "PARTY":
                title = "聚会";
                break;
            case "FINE_FOOD":
                title = "美食";
                break;
            case "MOVIE":
                title = "电影";
                break;
            case "GAME":
                title = "游戏";
                break;
            case "TRAVEL":
                title = "出行";
                break;
            case "SHOPPING":
                title = "逛街";
                break;
            case "CHAT":
                title = "连麦聊天";
                break;
        }
        return title;
    }

    /**
     * 点赞
     */
    private void priseAction(String id, ImageView imageView, TextView textView, NearbyListEntity.list item) {
        // Nothing is sent when there is no connection, and the helper shows its own toast in that
        // case. The request runs on a new thread, goes through RetryWithDelay(1, 15000), and
        // delivers results on the main thread so the views can be touched.
        if (SystemUtils.isConnectedAndToast(context)) {
            RetrofitManager.getInstance().Apiservice().prise(id)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {


                        @Override
                        public void OnSuccess(BaseEntity<String> stringBaseEntity) {
                            // Only code 200 counts as success. The text is set from the old count
                            // plus one before the item is updated, so if the count was 4 both show
                            // 5. Setting isPrise to 1 makes the next bind show the filled icon and
                            // blocks further likes. Any other code shows the server message.
                            if (stringBaseEntity.getCode() == 200) {

                                imageView.setImageResource(R.mipmap.ic_like_one);
                                textView.setText((item.getPriseCount() + 1) + "");
                                item.setPriseCount(item.getPriseCount() + 1);
                                item.setIsPrise(1);
                            } else {
                                UiUtils.showToast(context, stringBaseEntity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable responeThrowable) {
                            UiUtils.showToast(context, responeThrowable.message);
                        }

                        @Override
                        public void OnCompleted() {

                        }

                        @Override
                        public void OnDisposable(Disposable d) {

                        }
                    });
        }
    }

    /**
     * Signs up for the post whose id the last allowed join tap stored, sending the given message.
     * If it is called before any such tap, id and the view fields are unset.
     */
    public void joinAction(String message) {
        if (SystemUtils.isConnectedAndToast(context)) {
            RetrofitManager.getInstance().Apiservice().join(id, message)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {


                        @Override
                        public void OnSuccess(BaseEntity<String> stringBaseEntity) {
                            // On code 200 the stored row's icon changes to the applied icon, and
                            // both the count text and the item gain one, so a later rebind stays
                            // consistent. The chat offer then follows.
                            if (stringBaseEntity.getCode() == 200) {
                                joinIcon.setImageResource(R.mipmap.ic_apply);
                                joinCountView.setText((mItem.getJoinCount() + 1) + "");
                                mItem.setJoinCount(mItem.getJoinCount() + 1);
                                mItem.setIsJoin(1);

                                // The chat offer reads mItem, so it must run after mItem is
                                // updated here and before another join tap replaces it.
                                showJoinedChatOffer();
                            } else {
                                UiUtils.showToast(context, stringBaseEntity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable responeThrowable) {

                            UiUtils.showToast(context, responeThrowable.message);
                        }

                        @Override
                        public void OnCompleted() {

                        }

                        @Override
                        public void OnDisposable(Disposable d) {

                        }
                    });
        }
    }

    /**
     * Shown after a successful sign-up. The first button opens a chat with the poster and the
     * second only closes the dialog.
     */
    private void showJoinedChatOffer() {
        DialogFactory.showAlertDialog(context, null,
                "报名成功，请等待Ta的回复吧～", "立即私聊", "耐心等待", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
                        String targetId = mItem.getUserId();
                        String title = mItem.getUserName();
                        Bundle bundle = new Bundle();
                        bundle.putString("TouserId", mItem.getUserId());
                        bundle.putString("Toname", mItem.getUserName());
                        bundle.putString("Toportrait", mItem.getUserIcon());
                        // This starts a private one-to-one conversation, using the poster's user
                        // id as the target and their name as the title. The bundle repeats the id,
                        // name and avatar under the To-prefixed keys.
                        RongIM.getInstance().startConversation(context, conversationType, targetId, title, bundle);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
    }

    /**
     * Callback fired by an allowed join tap. The adapter's row fields are already set when it
     * runs, so an implementation can call joinAction with the user's message.
     */
    public interface OnClickMyTextView {
        public void myTextViewClick();
    }


    /**
     * Registers the join callback. Until one is set, allowed join taps do nothing.
     */
    public void setOnClickMyTextView(OnClickMyTextView onClickMyTextView) {
        mOnClickMyTextView = onClickMyTextView;
    }

    /**
     * Checks the current user's daily quota for viewing home pages, using the stored user id. With
     * isUpdate "N" it only queries. With "Y" it records a view, and on success it navigates to
     * userId.
     */
    private void restrict(String isUpdate, String userId) {
        if (SystemUtils.isConnectedAndToast(context)) {
            RetrofitManager.getInstance().Apiservice().restrict(SPUtils.getInstance("com.torleria.lantern").getString("userId"),isUpdate)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultObserver<BaseEntity<RestrictEntity>>() {


                        @Override
                        public void OnSuccess(BaseEntity<RestrictEntity> responeBase) {
                            // A response counts only when the code is 200 and the data is present.
                            // Otherwise nothing happens and no message is shown.
                            if (responeBase.getCode() == 200&&responeBase.getData()!=null) {
                              if(isUpdate.equals("Y")){
                                  ARouter.getInstance().build("/app/module/personalHomePageActivity").withString("userId", userId).navigation(context);
                              }else {
                                  // A VIP user, or a user whose viewHis is "Y", is let through
                                  // without the quota being recorded.
                                  if (responeBase.getData().getIsVip() == 1 || responeBase.getData().getViewHis().equals("Y")) {
                                      ARouter.getInstance().build("/app/module/personalHomePageActivity").withString("userId", userId).navigation(context);
                                  } else {
                                      // When three or fewer views remain, a dialog states the
                                      // count, for example 2, and offers membership. Its second
                                      // button records the view with "Y" and navigates. When more
                                      // than three remain, the view is recorded directly without a
                                      // prompt.
                                      if(responeBase.getData().getRestrict()<=3){
                                          DialogFactory.showAlertDialog(context, null, "您今日仅剩" + responeBase.getData().getRestrict() + "次查看他人主页机会", "成为会员，无限次查看", "再想想", new DialogInterface.OnClickListener() {

                                              @Override
                                              public void onClick(DialogInterface dialog, int which) {
                                                  ARouter.getInstance().build("/app/module/user/memberCenterActivity").navigation(context);
                                              }
                                          }, new DialogInterface.OnClickListener() {

                                              @Override
                                              public void onClick(DialogInterface dialog, int which) {
                                                  dialog.dismiss();
                                                  // The dialog is dismissed before the second call so
                                                  // that the "Y" request's navigation is not shown
                                                  // behind it.
                                                  restrict("Y",userId);

                                              } });
                                      }else {
                                          restrict("Y",userId);
                                      }
                                  }
                              }
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable responeThrowable) {
                            // A failure with code -1 means the daily quota is used up, and it gets
                            // a membership prompt with no way to proceed. Every other failure
                            // shows its message as a toast.
                            if (responeThrowable.code == -1) {
                                DialogFactory.showAlertDialog(context, null, "您今日查看他人主页次数已用完", "成为会员，无限次查看", "再想想", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ARouter.getInstance().build("/app/module/user/memberCenterActivity").navigation(context);
                                    }
                                }, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                UiUtils.showToast(context, responeThrowable.message);
                            }

                        }

                        @Override
                        public void OnCompleted() {

                        }

                        @Override
                        public void OnDisposable(Disposable d) {

                        }
                    });
        }
    }
}

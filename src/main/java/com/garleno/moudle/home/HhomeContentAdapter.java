/*
 * Fills each home-list row from a HomeListEntity.list item: nickname, a label icon, city, age and
 * star sign, profession, distance, online state, avatar and member badge. Distance is the
 * straight-line distance from the location saved in SPUtils to the item's coordinates, in km with
 * two decimals via round. Each row's report icon opens a report popup that links to the report
 * screen for that row's user. The popup is built on the first tap from any row and stored in
 * fields, and later taps from every row reuse it. convert reads context throughout, so the
 * three-argument constructor is the one that supplies it, and the popup casts that context to
 * FragmentActivity.
 */
package com.garleno.moudle.home;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garleno.R;
import com.garleno.bean.HomeListEntity;
import com.garleno.bean.NearbyListEntity;
import com.garleno.wight.CustomPopupWindow;
import com.garleno.wight.RemoteCircleImageView;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.List;

import ygg.supper.utils.SPUtils;
import ygg.supper.utils.UiUtils;

public class HhomeContentAdapter extends BaseQuickAdapter<HomeListEntity.list, BaseViewHolder> {
    /**
     * Created lazily on the first report tap and then shared by all rows for the lifetime of the
     * adapter.
     */
    CustomPopupWindow mCustomPopupWindow = null;
    /**
     * Report TextView inside the popup built on the first tap; later taps re-target its click
     * listener to the row that was tapped.
     */
    private TextView mPopupReport;
    private List<NearbyListEntity.list> data;
    private Context context;

    public HhomeContentAdapter(int layoutResId) {
        super(layoutResId);
    }

    public HhomeContentAdapter(List data) {
        super(data);
    }

    /**
     * Only this constructor sets context, which convert needs for colours, inflation and the
     * popup.
     */
    public HhomeContentAdapter(int layoutResId, List<HomeListEntity.list> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeListEntity.list item) {
        try {
            // The last row passes true to setGone and every other row passes false. Each row is
            // set explicitly because views are recycled between positions. Any exception from the
            // position lookup is swallowed so binding continues.
            if (mData != null && mData.size() > 0 && helper.getAdapterPosition() == mData.size() - 1) {
                helper.setGone(R.id.ly_view, true);
            } else {
                helper.setGone(R.id.ly_view, false);
            }
        } catch (Exception e) {

        }
        helper.setText(R.id.tv_nick_name, item.getUserName());

        // The label depends on sex plus two flags. If goddess is "Y", the icon is the sex-specific
        // one. Otherwise, if auth is "Y", it is ic_label_zr. Otherwise the label is hidden. A null
        // sex, or a value other than the two checked, leaves the label as the recycled view had
        // it.
        ImageView tv_lable = helper.getView(R.id.tv_lable);
        if (item.getSex() != null) {
            if (item.getSex().equals("女")) {
                if ((item.getGoddess() != null && (!item.getGoddess().isEmpty()) && (item.getGoddess().equals("Y")))) {
                    tv_lable.setVisibility(View.VISIBLE);
                    tv_lable.setImageResource(R.mipmap.ic_label_woman);
                } else {
                    if ((item.getAuth() != null && (!item.getAuth().isEmpty()) && (item.getAuth().equals("Y")))) {
                        tv_lable.setVisibility(View.VISIBLE);
                        tv_lable.setImageResource(R.mipmap.ic_label_zr);
                    } else {
                        tv_lable.setVisibility(View.GONE);
                    }
                }
            } else if (item.getSex().equals("男")) {
                if ((item.getGoddess() != null && (!item.getGoddess().isEmpty()) && (item.getGoddess().equals("Y")))) {
                    tv_lable.setVisibility(View.VISIBLE);
                    tv_lable.setImageResource(R.mipmap.ic_label_male);
                } else {
                    if ((item.getAuth() != null && (!item.getAuth().isEmpty()) && (item.getAuth().equals("Y")))) {
                        tv_lable.setVisibility(View.VISIBLE);
                        tv_lable.setImageResource(R.mipmap.ic_label_zr);
                    } else {
                        tv_lable.setVisibility(View.GONE);
                    }
                }
            }
        }


        helper.setText(R.id.tv_current_city, item.getCity());
        // Age and star sign are joined with the 岁- separator, e.g. 25 and a sign name give "25岁-"
        // followed by the sign.
        helper.setText(R.id.tv_age_constellation, item.getAge() + "岁-" + item.getStarSign());
        helper.setText(R.id.tv_professional, item.getProfession());

        // hideDistance "N" means the distance is shown. Any other value shows the 距离·保密 text
        // instead.
        if (item.getHideDistance().equals("N")) {
            helper.setGone(R.id.tv_distance, true);
            try {
                LatLng locationLatLng = new LatLng(Double.parseDouble(item.getLat()), Double.parseDouble(item.getLng()));

                // The user's own position prefers the location_lat / location_lan values when they
                // are non-null and non-empty, and otherwise falls back to lat / lan. Any
                // unparsable value, on either side, ends in the catch below.
                double locLat = Double.parseDouble(SPUtils.getInstance("com.torleria.lantern").getString("location_lat") != null && !SPUtils.getInstance("com.torleria.lantern").getString("location_lat").isEmpty() ? SPUtils.getInstance("com.torleria.lantern").getString("location_lat") : SPUtils.getInstance("com.torleria.lantern").getString("lat"));
                double locLan = Double.parseDouble(SPUtils.getInstance("com.torleria.lantern").getString("location_lan") != null && !SPUtils.getInstance("com.torleria.lantern").getString("location_lan").isEmpty() ? SPUtils.getInstance("com.torleria.lantern").getString("location_lan") : SPUtils.getInstance("com.torleria.lantern").getString("lan"));
                LatLng latLng = new LatLng(locLat, locLan);
                // calculateLineDistance returns metres, so dividing by 1000 gives km. E.g. 1534.6
                // m becomes 1.5346, which round turns into 1.53 and the row shows "1.53km".
                float distance = AMapUtils.calculateLineDistance(latLng, locationLatLng) / 1000;

                helper.setText(R.id.tv_distance, round(distance, 2) + "km");
            } catch (Exception e) {
                Logger.e(e.getMessage());
                helper.setText(R.id.tv_distance, "无法计算距离");
            }

        } else {
            helper.setText(R.id.tv_distance, "距离·保密");
        }

        // hideOnline "N" means online state is shown. Any other value shows the 在线时间·保密 text.
        if (item.getHideOnline().equals("N")) {
            helper.setGone(R.id.tv_online_time, true);
            // When onlineTime is present, it is formatted with getTimeFormatText. If the formatted
            // text contains 刚刚, the row gets the red "在线" badge. Otherwise it shows the formatted
            // text on a grey badge.
            if (item.getOnlineTime() != null && !item.getOnlineTime().isEmpty()) {
                if (UiUtils.getTimeFormatText(item.getOnlineTime()).contains("刚刚")) {
                    helper.setBackgroundRes(R.id.tv_online_time, R.drawable.shape_rect_10_bg_red_1);
                    helper.setTextColor(R.id.tv_online_time, context.getResources().getColor(R.color.text_fe));
                    helper.setText(R.id.tv_online_time, "在线");
                } else {
                    helper.setBackgroundRes(R.id.tv_online_time, R.drawable.shape_rect_10_bg_grey);
                    helper.setTextColor(R.id.tv_online_time, context.getResources().getColor(R.color.text_99));
                    helper.setText(R.id.tv_online_time, UiUtils.getTimeFormatText(item.getOnlineTime()));
                }
            } else {
                // Without an onlineTime, isOnline "1" gives the red "在线" badge. Anything else
                // shows the raw onlineTime, which is null or empty here, on the grey badge.
                if (item.getIsOnline() != null && (!item.getIsOnline().isEmpty() && (item.getIsOnline().equals("1")))) {
                    helper.setBackgroundRes(R.id.tv_online_time, R.drawable.shape_rect_10_bg_red_1);
                    helper.setTextColor(R.id.tv_online_time, context.getResources().getColor(R.color.text_fe));
                    helper.setText(R.id.tv_online_time, "在线");
                } else {
                    helper.setBackgroundRes(R.id.tv_online_time, R.drawable.shape_rect_10_bg_grey);
                    helper.setTextColor(R.id.tv_online_time, context.getResources().getColor(R.color.text_99));
                    helper.setText(R.id.tv_online_time, item.getOnlineTime());
                }
            }
        } else {
            helper.setText(R.id.tv_online_time, "在线时间·保密");
        }

        RemoteCircleImageView remoteCircleImageView = helper.getView(R.id.iv_user_img);
        remoteCircleImageView.setImageResource(item.getUserIcon());

        // The member badge gets true only for isVip 1 and false for every other value.
        if (item.getIsVip() == 1) {
            helper.setGone(R.id.iv_member, true);
        } else {
            helper.setGone(R.id.iv_member, false);
        }


        ImageView iv_report = helper.getView(R.id.iv_report);
        // A fresh popup view is inflated on every bind. Only the view from the row first tapped is
        // ever passed to the popup builder, and its TextView is found under the id iv_report.
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_report, null);
        TextView tv_report = view.findViewById(R.id.iv_report);
        helper.setOnClickListener(R.id.iv_report, new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The first tap from any row builds the popup, shows it 45 dp to the left of the
                // tapped icon, and wires the report link for that row's user. Later taps go to the
                // else branch.
                if (mCustomPopupWindow == null) {
                    mPopupReport = tv_report;
                    mCustomPopupWindow = new CustomPopupWindow.Builder(context)
                            .setWindow(((FragmentActivity) context).getWindow())
                            .setView(view)
                            .setFocusable(true)
                            .setOutsideTouchable(false)
                            .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setStyle(R.style.GisPopupStyle)
                            .create()
                            .showAtLocation(iv_report, Gravity.NO_GRAVITY, -UiUtils.dip2px(context, 45), 0)
                            .setOnLogicCallback(new CustomPopupWindow.OnLogicCallback() {
                                @Override
                                public void dealLogic(View view) {
                                    tv_report.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens the report route, passing the tapped row's
                                            // userId as reportedUserId.
                                            ARouter.getInstance().build("/app/module/square/reportActivity").withString("reportedUserId", item.getUserId()).navigation(context);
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

                    // Later shows reuse the first popup and offset it by the same 45 dp.
                    mCustomPopupWindow.showAtLocation(helper.getView(R.id.iv_report), Gravity.NO_GRAVITY, -UiUtils.dip2px(context, 45), 0)
                            .setOnLogicCallback(new CustomPopupWindow.OnLogicCallback() {
                                @Override
                                public void dealLogic(View view) {
                                    // Re-attaches the listener on the stored report TextView, so
                                    // that the link uses the user id of the row tapped this time.
                                    mPopupReport.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ARouter.getInstance().build("/app/module/square/reportActivity").withString("reportedUserId", item.getUserId()).navigation(context);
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
    }

    /**
     * Rounds value half-up to scale decimal places and throws for a negative scale. E.g.
     * round(1.2345f, 2) returns 1.23.
     */
    public static float round(float value, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // Building from Float.toString keeps the short decimal form. E.g. 1.005f becomes "1.005"
        // and rounds to 1.01, whereas the float's exact binary value, just under 1.005, would
        // round to 1.00.
        BigDecimal b = new BigDecimal(Float.toString(value));
        BigDecimal one = new BigDecimal("1");
        // Dividing by one with a scale and ROUND_HALF_UP is what sets the number of decimals. The
        // result is then converted back to float.
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}

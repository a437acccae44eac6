/*
 * Shows a two-column region picker as a drop-down popup. The left list holds JsonBean entries, and
 * the right list holds the CityBean entries of whichever left row was tapped last. The constructor
 * adds fixed entries around the caller's list, then initView connects two RecyclerViews to
 * PriveAdapter and CityAdapter; both inner adapters share the outer popup's cityAdapter and
 * completed fields. In location mode, showAsDropDown rebuilds the second entry from the stored
 * "resideCity" value before showing. Tapping a city passes its name to the completed callback and
 * closes the popup, and dismiss also resets the optional arrow icon and fades the background.
 */
package com.garleno.moudle.general;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garleno.R;
import com.garleno.bean.JsonBean;

import java.util.ArrayList;
import java.util.List;

import ygg.supper.picture.tools.AnimUtils;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.UiUtils;

public class SelectorCityPopwindow extends PopupWindow {
    private View    window;
    private Context context;

    private View         rootViewBg;
    private View         rootView;
    private boolean      isDismiss = false;
    private Drawable     drawableUp;
    private Drawable     drawableDown;
    private ImageView    ivArrowView;
    private LinearLayout ly_content;
    private RecyclerView rv_price;
    private PriveAdapter adapter;
    private CityAdapter  cityAdapter;
    /**
     * Never assigned in this class; it is only handed to the CityAdapter constructor before the
     * real list is loaded with setNewData.
     */
    private List<JsonBean.CityBean> cityBeans;
    private List<JsonBean>          options1Items = new ArrayList<>();
    private boolean                 isLocation;
    private RecyclerView            rv_city;

    /**
     * The options1Items field is the caller's list object itself, so the entries inserted here
     * also appear in the caller's list, and that list must be non-null and modifiable. With
     * isLocation true the order becomes 附近, 常住城市 (holding reside), the caller's entries, then
     * 其它国家. With isLocation false it becomes 不限地区, the caller's entries, then 其它国家.
     */
    public SelectorCityPopwindow(Context context, List<JsonBean> options1Items, boolean isLocation, String reside) {
        this.context = context;
        this.isLocation = isLocation;
        this.options1Items = options1Items;
        // Both entries are inserted at index 0, so 附近, added second, ends up first, and 常住城市 sits
        // at index 1, the slot that showAsDropDown later overwrites.
        if (isLocation) {
            JsonBean jsonBean1 = new JsonBean();
            jsonBean1.setName("常住城市");
            JsonBean.CityBean cityBean3 = new JsonBean.CityBean();
            cityBean3.setName(reside);
            List<JsonBean.CityBean> list = new ArrayList<>();
            list.add(cityBean3);
            jsonBean1.setCityList(list);
            this.options1Items.add(0, jsonBean1);

            JsonBean jsonBean = new JsonBean();
            jsonBean.setName("附近");
            JsonBean.CityBean cityBean1 = new JsonBean.CityBean();
            cityBean1.setName("附近");
            List<JsonBean.CityBean> list2 = new ArrayList<>();
            list2.add(cityBean1);
            jsonBean.setCityList(list2);
            this.options1Items.add(0, jsonBean);
        } else {
            JsonBean jsonBean = new JsonBean();
            jsonBean.setName("不限地区");
            JsonBean.CityBean cityBean1 = new JsonBean.CityBean();
            cityBean1.setName("不限地区");
            List<JsonBean.CityBean> list2 = new ArrayList<>();
            list2.add(cityBean1);
            jsonBean.setCityList(list2);
            this.options1Items.add(0, jsonBean);
        }
        JsonBean jsonBean2 = new JsonBean();
        jsonBean2.setName("其它国家");
        JsonBean.CityBean cityBean2 = new JsonBean.CityBean();
        cityBean2.setName("其它国家");
        List<JsonBean.CityBean> list1 = new ArrayList<>();
        list1.add(cityBean2);
        jsonBean2.setCityList(list1);
        // options1Items here is the parameter, the same list object as the field, so its size is
        // the current end and 其它国家 is always appended last.
        this.options1Items.add(options1Items.size(), jsonBean2);

        drawableUp = context.getResources().getDrawable(R.mipmap.ic_back);
        drawableDown = context.getResources().getDrawable(R.mipmap.ic_arrow002);
        window = LayoutInflater.from(context).inflate(R.layout.popwindow_selector_city, null);

        setContentView(window);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.PictureThemeWindowStyle);
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        // Must run after setContentView, because it looks up its views inside window.
        initView();
    }


    public void initView() {
        ly_content = window.findViewById(R.id.ly_content);
        // Gives the content area a fixed 300dp height, converted to pixels, instead of the height
        // from the layout.
        ly_content.getLayoutParams().height = UiUtils.dip2px(context, 300);
        rootViewBg = window.findViewById(R.id.rootViewBg);
        adapter = new PriveAdapter(R.layout.popupwindow_city, options1Items);
        cityAdapter = new CityAdapter(R.layout.popupwindow_city, cityBeans);
        // Preloads the right column with the first entry's cities, for example the single 附近 row
        // in location mode or 不限地区 otherwise. A first entry with no cities leaves it unchanged.
        if (options1Items != null && options1Items.size() > 0) {
            if (options1Items.get(0).getCityList() != null && options1Items.get(0).getCityList().size() > 0) {
                cityAdapter.setNewData(options1Items.get(0).getCityList());
            }
        }

        rv_price = window.findViewById(R.id.rv_price);
        rv_city = window.findViewById(R.id.rv_city);

        rv_price.setLayoutManager(new LinearLayoutManager(context));
        rv_city.setLayoutManager(new LinearLayoutManager(context));

        rv_price.setAdapter(adapter);
        rv_city.setAdapter(cityAdapter);
        rootView = window.findViewById(R.id.rootView);
        // Any tap on rootViewBg closes the popup.
        rootViewBg.setOnClickListener(view -> dismiss());
        // Below API 21, a tap on rootView also closes the popup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            rootView.setOnClickListener(view -> dismiss());
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // In location mode only, the 常住城市 entry is rebuilt from the saved resideCity value on
        // every show, replacing the entry built from the constructor's reside argument.
        if (isLocation) {
            JsonBean jsonBean = new JsonBean();
            jsonBean.setName("常住城市");
            // A value containing "/" is split into several cities, so "A/B" becomes two CityBean
            // rows, A and B. Any other value becomes a single row.
            if (SPUtils.getInstance("com.torleria.lantern").getString("resideCity").contains("/")) {
                List<JsonBean.CityBean> list2 = new ArrayList<>();
                String[] str = SPUtils.getInstance("com.torleria.lantern").getString("resideCity").split("/");
                if (str != null && str.length > 0) {
                    for (String s : str) {
                        JsonBean.CityBean cityBean1 = new JsonBean.CityBean();
                        cityBean1.setName(s);
                        list2.add(cityBean1);
                    }
                }
                jsonBean.setCityList(list2);
            } else {
                JsonBean.CityBean cityBean3 = new JsonBean.CityBean();
                cityBean3.setName(SPUtils.getInstance("com.torleria.lantern").getString
                        ("resideCity"));
                List<JsonBean.CityBean> list = new ArrayList<>();
                list.add(cityBean3);
                jsonBean.setCityList(list);
            }
            // Index 1 is the 常住城市 slot because the constructor inserted 附近 ahead of it.
            options1Items.set(1, jsonBean);
            // Both adapters redraw. The right column still shows whichever list it last received
            // through setNewData.
            adapter.notifyDataSetChanged();
            cityAdapter.notifyDataSetChanged();
        }
        try {
            // On API level 24 the popup is placed with showAtLocation at x 0 and at y equal to the
            // anchor's y in its window plus the anchor's height, which is just below the anchor.
            // Other levels use the standard drop-down placement.
            if (Build.VERSION.SDK_INT == 24) {
                int[] location = new int[2];
                anchor.getLocationInWindow(location);
                showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] + anchor.getHeight());
            } else {
                super.showAsDropDown(anchor);
            }
            // Re-arms dismiss so that the next call is not skipped.
            isDismiss = false;

            if (ivArrowView != null) {
                ivArrowView.setImageDrawable(drawableUp);
                AnimUtils.rotateArrow(ivArrowView, true);
            }

            // The background fades to full opacity over 250 ms, starting 250 ms after this call.
            rootViewBg.animate().alpha(1f).setDuration(250).setStartDelay(250).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // isDismiss is true only while super.dismiss runs, so a dismiss call triggered from inside
        // it returns at once instead of repeating the fade and the arrow reset.
        if (isDismiss) {
            return;
        }
        rootViewBg.animate().alpha(0f).setDuration(50).start();

        if (ivArrowView != null) {
            ivArrowView.setImageDrawable(drawableDown);
            AnimUtils.rotateArrow(ivArrowView, false);
        }
        isDismiss = true;
        super.dismiss();
        // Cleared so the popup can be shown and dismissed again later.
        isDismiss = false;
    }

    /**
     * Optional here: the arrow is swapped and rotated on show and on dismiss only when one has
     * been set.
     */
    public void setArrowImageView(ImageView ivArrowView) {
        this.ivArrowView = ivArrowView;
    }

    /**
     * Left column. On tap, it swaps the right column to the tapped entry's cities. An entry with a
     * null or empty city list is ignored, and the previous cities stay.
     */
    public class PriveAdapter extends BaseQuickAdapter<JsonBean, BaseViewHolder> {

        public PriveAdapter(int layoutResId, @Nullable List<JsonBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final JsonBean item) {
            helper.setText(R.id.tv_city, item.getName());
            helper.setOnClickListener(R.id.tv_city, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.getCityList() != null && item.getCityList().size() > 0) {
                        cityAdapter.setNewData(item.getCityList());
                    }
                }
            });
        }
    }

    /**
     * Right column. A tap reports the city name and closes the popup. With no callback set, the
     * tap does nothing and the popup stays open.
     */
    public class CityAdapter extends BaseQuickAdapter<JsonBean.CityBean, BaseViewHolder> {

        public CityAdapter(int layoutResId, @Nullable List<JsonBean.CityBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final JsonBean.CityBean item) {
            helper.setText(R.id.tv_city, item.getName());
            helper.setOnClickListener(R.id.tv_city, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (completed != null) {
                        completed.completed(item.getName());
                        dismiss();
                    }
                }
            });
        }
    }

    private completed completed;

    public void setSelector(SelectorCityPopwindow.completed completed) {
        this.completed = completed;
    }

    /**
     * Receives the chosen city name, for example 附近 or one part of a "/"-separated resideCity
     * value.
     */
    public interface completed {
        void completed(String str);
    }
}

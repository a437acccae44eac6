/*
 * Shows a two-pane picker of job categories and returns the chosen entry name to the caller. On
 * start it parses professional.json into a list of JsonBean categories, each holding a list of
 * CityBean entries. The left list shows the categories and the right grid shows the entries of the
 * selected one. Tapping a category moves the selection flag and swaps the right-hand data. Tapping
 * an entry finishes the activity with result code 200 and the entry name in the "data" extra.
 */
package com.garleno.moudle.user;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.JsonBean;
import com.garleno.wight.AutoGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import ygg.supper.picker_view.utils.GetJsonDataUtil;

/**
 * ARouter path other screens navigate to; a caller should start it for result to receive the
 * chosen name.
 */
@Route(path = "/app/module/user/currentJobActivity")
public class CurrentJobActivity extends BaseTitleActivity {
    @BindView(R.id.ry_prience)
    RecyclerView ry_prience;
    @BindView(R.id.ry_city)
    RecyclerView ry_city;

    /**
     * Category list shared by the left adapter and both click handlers; it stays empty if the file
     * is missing or cannot be parsed.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private PriveAdapter adapter;
    private CityAdapter cityAdapter;
    /**
     * Entries currently shown on the right; it is replaced, not cleared, when the selected
     * category changes.
     */
    List<JsonBean.CityBean> cityBeans = new ArrayList<>();
    /**
     * Adapter position of the last category whose entry list was shown; it starts at 0 to match
     * the preselected first category.
     */
    private int position = 0;


    @Override
    protected int getLayoutId() {
        // Reuses the resident-city layout, so the ids ry_prience and ry_city come from that
        // screen.
        return R.layout.activity_resident_city;
    }

    @Override
    protected void setTitleLayout() {
        title_name.setText("职业");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ry_prience.setLayoutManager(new LinearLayoutManager(this));
        // The right pane is a two-column grid.
        ry_city.setLayoutManager(new AutoGridLayoutManager(this, 2));
        // Parsing must happen before the adapters are built, because initJsonData replaces
        // options1Items and an adapter made earlier would keep the old empty list.
        initJsonData();

        adapter = new PriveAdapter(R.layout.item_price, options1Items);
        cityAdapter = new CityAdapter(R.layout.item_city, cityBeans);
        ry_prience.setAdapter(adapter);
        ry_city.setAdapter(cityAdapter);

        // Preselects the first category and fills the right pane with its entries; with no data,
        // or a first category without entries, both panes show nothing selected.
        if (options1Items != null && options1Items.size() > 0) {
            if (options1Items.get(0).getCityList() != null && options1Items.get(0).getCityList().size() > 0) {
                options1Items.get(0).setSelector(true);
                cityBeans = options1Items.get(0).getCityList();
                cityAdapter.setNewData(cityBeans);
            }
        }
    }

    /**
     * GetJsonDataUtil reads professional.json. A null or empty result leaves options1Items empty,
     * and any exception is ignored so the screen still opens with empty lists.
     */
    private void initJsonData() {//解析数据
        try {
            String JsonData = new GetJsonDataUtil().getJson(this, "professional.json");//读取json文件数据
            if (JsonData == null || JsonData.isEmpty()) {
                return;
            }
            options1Items = parseData(JsonData);//用Gson 转成实体
        } catch (Exception ex) {

        }
    }

    /**
     * Converts each element of the JSON array to a JsonBean with Gson. Elements are added in array
     * order. If one fails, for example a non-object element makes optJSONObject return null and
     * toString throws, the loop stops and the beans parsed so far are returned.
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


    /**
     * Left-hand adapter for categories; the isSelector flag on each bean decides which row is
     * highlighted.
     */
    public class PriveAdapter extends BaseQuickAdapter<JsonBean, BaseViewHolder> {
        public PriveAdapter(int layoutResId, List<JsonBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final JsonBean item) {
            helper.setText(R.id.tv_city, item.getName());
            if (item.isSelector()) {
                // A selected row gets the text_fef background and shows view_bg; other rows use
                // text_ff and hide it.
                helper.setBackgroundColor(R.id.tv_city, getResources().getColor(R.color.text_fef));
                helper.setGone(R.id.view_bg, true);
            } else {
                helper.setBackgroundColor(R.id.tv_city, getResources().getColor(R.color.text_ff));
                helper.setGone(R.id.view_bg, false);
            }
            helper.setOnClickListener(R.id.tv_city, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every flag first, so exactly one category is marked after the tap.
                    for (int i = 0; i < options1Items.size(); i++) {
                        options1Items.get(i).setSelector(false);
                    }
                    // Uses the holder's current adapter position rather than the bound item, so
                    // the flag lands on the row that was tapped even if rows have shifted.
                    options1Items.get(helper.getAdapterPosition()).setSelector(true);
                    // Only a category with entries swaps the right pane; tapping one with an empty
                    // or null list moves the highlight but leaves the previous entries showing.
                    if (item.getCityList() != null && item.getCityList().size() > 0) {
                        position = helper.getAdapterPosition();
                        cityBeans = options1Items.get(position).getCityList();
                        cityAdapter.setNewData(cityBeans);
                    }
                    // Redraws the whole list so both the old and the new highlighted rows update.
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Right-hand adapter for the entries of the selected category; tapping an entry ends the
     * screen.
     */
    public class CityAdapter extends BaseQuickAdapter<JsonBean.CityBean, BaseViewHolder> {
        public CityAdapter(int layoutResId, List<JsonBean.CityBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final JsonBean.CityBean item) {
            helper.setText(R.id.tv_city, item.getName());
            if (item.isSelector()) {
                helper.setBackgroundColor(R.id.fy_content, getResources().getColor(R.color.text_fef));
                helper.setGone(R.id.iv_1, true);
            } else {
                helper.setBackgroundColor(R.id.fy_content, getResources().getColor(R.color.text_ff));
                helper.setGone(R.id.iv_1, false);
            }
            helper.setOnClickListener(R.id.fy_content, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Result code 200 with the name in the "data" extra is what the caller checks
                    // for; FindPswFirstActivity uses the same 200 code for its own results.
                    setResult(200, new Intent()
                            .putExtra("data",item.getName()));
                    finish();
                }
            });
        }
    }
}

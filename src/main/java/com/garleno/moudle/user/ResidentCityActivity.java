/*
 * Lets the user pick up to four cities from a province/city list and returns them as one string.
 * The list is parsed from JSON cached in preferences, or from the bundled province.json on first
 * use. The left list shows provinces; tapping one makes it the only selected province and loads
 * its cities into the two-column grid on the right. Selection flags live on the JsonBean objects
 * themselves, so picks made in one province stay in place when another province is shown. The
 * confirm button gathers every flagged city across all provinces and finishes with result code
 * 200.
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
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.UiUtils;

@Route(path = "/app/module/user/residentCityActivity")
public class ResidentCityActivity extends BaseTitleActivity {

    @BindView(R.id.ry_prience)
    RecyclerView ry_prience;
    @BindView(R.id.ry_city)
    RecyclerView ry_city;
    private PriveAdapter adapter;
    private CityAdapter cityAdapter;
    /**
     * Parsed provinces, shared by both adapters; their selector flags are the only record of what
     * is selected.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    /**
     * Whatever list the city grid currently shows; it is reassigned to the chosen province's own
     * city list, so it refers to that same list.
     */
    List<JsonBean.CityBean> cityBeans = new ArrayList<>();
    /**
     * Index of the province whose cities are in the grid; city clicks use it to find the list to
     * change.
     */
    private int position = 0;
    /**
     * Count of selected cities across all provinces; CityAdapter keeps it between 0 and 4, and
     * confirm needs it above 0.
     */
    private int selectorNumber = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resident_city;
    }

    @Override
    protected void setTitleLayout() {
        title_name.setText("常住城市");
        title_right_layout.setVisibility(View.VISIBLE);
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setText("确定");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ry_prience.setLayoutManager(new LinearLayoutManager(this));
        ry_city.setLayoutManager(new AutoGridLayoutManager(this,2));
        // Must run before the adapters are built, because it replaces the options1Items reference
        // and an adapter built earlier would keep the old empty list.
        initJsonData();

        adapter = new PriveAdapter(R.layout.item_price, options1Items);
        cityAdapter = new CityAdapter(R.layout.item_city, cityBeans);
        ry_prience.setAdapter(adapter);
        ry_city.setAdapter(cityAdapter);

        // Preselects the first province only if it has cities; otherwise no province is
        // highlighted and the grid stays empty.
        if(options1Items != null && options1Items.size() > 0){
            if(  options1Items.get(0).getCityList() != null
                    && options1Items.get(0).getCityList().size() > 0 ){
                options1Items.get(0).setSelector(true);

                cityBeans = options1Items.get(0).getCityList();
                cityAdapter.setNewData(cityBeans);
            }
        }

        title_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectorNumber > 0){
                    StringBuilder stringBuilder = new StringBuilder();

                    // Walks every province, not only the shown one, because picks persist across
                    // province switches; two picks named A and B yield "A/B/".
                    for (int i = 0 ; i < options1Items.size() ; i++) {
                        for (int j = 0; j < options1Items.get(i).getCityList().size(); j++) {
                            if (options1Items.get(i).getCityList().get(j).isSelector()) {
                                stringBuilder.append(options1Items.get(i).getCityList().get(j).getName());
                                stringBuilder.append("/");
                            }
                        }

                    }

                    // The caller reads the joined names from the "data" extra of a result with
                    // code 200.
                    setResult(200,new Intent().putExtra("data",stringBuilder.toString()));
                    finish();
                }else {
                    UiUtils.showToast(ResidentCityActivity.this,"至少选择一个地区");
                }

            }
        });

    }


    /**
     * Uses the cached "cityJSON" text when it is non-empty; otherwise reads the asset, caches the
     * raw text so later opens skip the asset, and parses it. Any exception here is swallowed and
     * leaves the list empty.
     */
    private void initJsonData() {
        if(SPUtils.getInstance("com.torleria.lantern").getString("cityJSON") != null
                && !SPUtils.getInstance("com.torleria.lantern").getString("cityJSON").isEmpty()){
            options1Items = parseData(SPUtils.getInstance("com.torleria.lantern").getString("cityJSON"));

        }else {

            try {
                String JsonData = new GetJsonDataUtil().getJson(this, "province.json");
                SPUtils.getInstance("com.torleria.lantern").put("cityJSON",JsonData);

                if(JsonData != null && !JsonData.isEmpty()){
                    options1Items = parseData(SPUtils.getInstance("com.torleria.lantern").getString("cityJSON"));
                }
            }catch (Exception e){

            }


        }


    }

    /**
     * Turns each array element into JSON text and maps it with Gson. If the text is not a JSON
     * array the result is empty; if element 3 is not an object, the exception stops the loop and
     * only elements 0 to 2 are returned.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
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
     * Province rows; the selected one gets the text_fef background and shows view_bg, and the
     * others get text_ff with view_bg hidden.
     */
    public class PriveAdapter extends BaseQuickAdapter<JsonBean, BaseViewHolder> {

        public PriveAdapter(int layoutResId, List<JsonBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final JsonBean item) {
            helper.setText(R.id.tv_city, item.getName());

            if(item.isSelector()){
                helper.setBackgroundColor(R.id.tv_city,getResources().getColor(R.color.text_fef));
                helper.setGone(R.id.view_bg,true);
            }else {
                helper.setBackgroundColor(R.id.tv_city,getResources().getColor(R.color.text_ff));
                helper.setGone(R.id.view_bg,false);
            }


            helper.setOnClickListener(R.id.tv_city, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clears every flag first so that exactly one province stays selected.
                    for(int i = 0 ; i < options1Items.size() ; i++){
                        options1Items.get(i).setSelector(false);
                    }

                    // Uses the holder's current adapter position rather than a captured index,
                    // since row views are reused.
                    options1Items.get(helper.getAdapterPosition()).setSelector(true);

                    // A province without cities is still highlighted, but position and the grid
                    // keep the previous province's cities.
                    if(item.getCityList() != null && item.getCityList().size() > 0){
                        position = helper.getAdapterPosition();
                        cityBeans = options1Items.get(position).getCityList();
                        cityAdapter.setNewData(cityBeans);
                    }

                    // Redraws the whole list so the old highlight is removed as well as the new
                    // one added.
                    adapter.notifyDataSetChanged();

                }
            });
        }
    }

    /**
     * City cells; a selected cell gets the text_fef background on fy_content and shows iv_1.
     */
    public class CityAdapter extends BaseQuickAdapter<JsonBean.CityBean, BaseViewHolder> {

        public CityAdapter(int layoutResId, List<JsonBean.CityBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final JsonBean.CityBean item) {
            helper.setText(R.id.tv_city, item.getName());

            if(item.isSelector()){
                helper.setBackgroundColor(R.id.fy_content,getResources().getColor(R.color.text_fef));
                helper.setGone(R.id.iv_1,true);
            }else {
                helper.setBackgroundColor(R.id.fy_content,getResources().getColor(R.color.text_ff));
                helper.setGone(R.id.iv_1,false);
            }

            helper.setOnClickListener(R.id.fy_content, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each tap toggles the city; the shared counter moves with it.
                    if(!item.isSelector()){

                        // With four cities already selected, a fifth tap only shows the limit
                        // toast and changes nothing.
                        if(selectorNumber < 4){
                            selectorNumber++;
                            // This is the same list the grid displays, so setting the flag here is
                            // what the redraw shows; the list is then handed back to the province.
                            List<JsonBean.CityBean> cityBeans = options1Items.get(position).getCityList();
                            cityBeans.get(helper.getAdapterPosition()).setSelector(true);
                            ResidentCityActivity.this.cityBeans = cityBeans;
                            options1Items.get(position).setCityList(ResidentCityActivity.this.cityBeans);
                        }else {
                            UiUtils.showToast(ResidentCityActivity.this,"最多选择4个地区");
                        }

                    }else {

                        // Deselecting always decrements, keeping the counter equal to the number
                        // of flags set.
                        selectorNumber--;

                        List<JsonBean.CityBean> cityBeans = options1Items.get(position).getCityList();
                        cityBeans.get(helper.getAdapterPosition()).setSelector(false);
                        ResidentCityActivity.this.cityBeans = cityBeans;
                        options1Items.get(position).setCityList(ResidentCityActivity.this.cityBeans);
                    }

                    // Redraws the grid so the cell's background and check mark follow the flag.
                    cityAdapter.notifyDataSetChanged();
                }
            });


        }
    }
}

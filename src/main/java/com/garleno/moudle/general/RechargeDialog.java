/*
 * Shows a recharge dialog listing price packages in a RecyclerView, with the current coin balance
 * above them. ButterKnife binds the views in onCreateView, and the package list comes from the
 * "data" argument. Tapping a row selects it or clears the selection, recorded in selectorPosition,
 * and the confirm button passes the selected package's money and coin amount to the completed
 * callback. The bindings are released in onDestroyView.
 */
package com.garleno.moudle.general;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garleno.R;
import com.garleno.bean.RechargeProceListEntity;

import java.util.List;

public class RechargeDialog extends DialogFragment{
    @BindView(R.id.positive_button)
    TextView positive_button;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.tv_total_balance)
    TextView tv_total_balance;
    @BindView(R.id.ry_recharge_price)
    RecyclerView ry_recharge_price;

    private completed completed;
    public Unbinder binder;
    List<RechargeProceListEntity> rechargeProceListEntities;
    RechargeProceListAdapter mRechargeProceListAdapter;
    /**
     * Adapter position of the selected package, or -1 when none is selected. Only the row click
     * handler changes it.
     */
    private int selectorPosition = -1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(inflater.getContext()).inflate(R.layout.dialog_recharge_tip, container, false);
        // Binding runs first because the argument handling below writes to the bound views; the
        // Unbinder is kept for onDestroyView.
        binder = ButterKnife.bind(this, rootView);
        if (getArguments() != null) {
            String balance = getArguments().getString("balance");
            tv_total_balance.setText("余额："+balance+"火种币");
            // The list is used as is, so selection flags set by the adapter are written into these
            // same entities.
            rechargeProceListEntities= (List<RechargeProceListEntity>) getArguments().getSerializable("data");
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager ( getActivity() );
        layoutManager.setOrientation (LinearLayoutManager.VERTICAL);
        ry_recharge_price.setLayoutManager ( layoutManager );
         mRechargeProceListAdapter=new RechargeProceListAdapter(R.layout.item_recharge,rechargeProceListEntities);
        ry_recharge_price.setAdapter(mRechargeProceListAdapter);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }

    /**
     * 其他属性需要设置原生theme参数中
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Same sizing as PayDialog: 85% of the screen width, for example 1080 px gives 918 px,
            // with height wrapping the content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
    /**
     * Reached through the debounced listener that RechargeDialog_ViewBinding attaches to the
     * confirm button.
     */
    @OnClick({R.id.positive_button})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positive_button:
                if (null != completed) {
                    // Confirming with nothing selected, or with no callback set, leaves the dialog
                    // open and does nothing.
                    if (selectorPosition !=-1){
                        completed.completed(rechargeProceListEntities.get(selectorPosition).getMoney(),rechargeProceListEntities.get(selectorPosition).getVirtMenoy());
                        dismiss();
                    }

                }


                break;
        }
    }
    public void setSelector(completed completed) {
        this.completed = completed;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, so they must not be used after the view is destroyed.
        binder.unbind();
    }

    public interface completed {
        void completed(String payMoney, String virMoney);
    }
    /**
     * Binds each package row and owns the single-selection logic over the outer dialog's list and
     * selectorPosition.
     */
    public class RechargeProceListAdapter extends BaseQuickAdapter<RechargeProceListEntity, BaseViewHolder> {
        private Context context;
        public RechargeProceListAdapter( int layoutResId, List<RechargeProceListEntity> data) {
            super(layoutResId, data);
            this.context=context;
        }

        @Override
        protected void convert(BaseViewHolder helper, RechargeProceListEntity item) {
            LinearLayout view = helper.getView(R.id.cb_1);
            helper.setText(R.id.tv_money_1,item.getVirtMenoy()+"个");
            helper.setText(R.id.tv_money,"¥"+item.getMoney());
            // The suggestion marker depends only on whether suggest is exactly "Y".
            if (item.getSuggest().equals("Y")){
                helper.setGone(R.id.iv_sugg,true);
            }else {
                helper.setGone(R.id.iv_sugg,false);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting clears the flag on every entity first, so at most one is flagged.
                    // For example, tapping row 2 while row 0 is selected unflags row 0, flags row
                    // 2 and sets selectorPosition to 2. Tapping row 2 again clears it and resets
                    // the position to -1.
                    if (!item.isSector()){
                        for (int i = 0;i<rechargeProceListEntities.size();i++){
                            rechargeProceListEntities.get(i).setSector(false);
                        }
                        item.setSector(true);
                        selectorPosition = helper.getAdapterPosition();
                        // Redraws every row so each icon below reflects the new flags.
                        notifyDataSetChanged();
                    }else{
                        item.setSector(false);
                        selectorPosition =-1;
                        notifyDataSetChanged();
                    }
                }
            });
            if (item.isSector()){
                helper.setImageResource(R.id.iv_, R.mipmap.ic_round_selected);
            }else {
                helper.setImageResource(R.id.iv_, R.mipmap.ic_round_unselected);
            }
        }
    }
}

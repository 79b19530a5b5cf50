/*
 * Shows the stored user's order and payment history as a list of cards fetched by a remote query.
 * onCreate binds the views and has initViews show the list and hide the empty-state layout.
 * loadHistory then queues the request and attaches HistoryAdapter, and only after that is records
 * created. QueryCallback either appends the returned records and refreshes the adapter, or
 * switches to the empty-state layout. HistoryAdapter turns each record into a card whose sizes are
 * all scaled from a 1080 by 1920 design to the current screen.
 */
package com.ellanex.vpn.activities;

import okhttp3.Call;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ellanex.vpn.R;
import com.ellanex.vpn.bean.HistoryBean;
import com.ellanex.vpn.request.http.ErrorToaster;
import com.ellanex.vpn.request.http.HttpManager;
import com.ellanex.vpn.utils.SystemUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import com.ellanex.vpn.utils.SharedPreferencesUtils;

public class HistoryActivity extends BaseActivity {
    @Bind(R.id.public_title_img)
    ImageView titleImg;

    @Bind(R.id.public_title_txt)
    TextView titleTxt;
    @Bind(R.id.activity_history_rv)
    RecyclerView historyRv;
    /**
     * Shared by QueryCallback, which appends to it, and HistoryAdapter, which reads its size and
     * items. It must exist before either one touches it.
     */
    private ArrayList<HistoryBean.ResBean> records;
    /**
     * Empty-state layout, shown in place of the list when there are no records to show.
     */
    @Bind(R.id.activity_history_ll)
    LinearLayout historyLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hisrory_activity);
        ButterKnife.bind(this);
        initViews();
        loadHistory();
        records = new ArrayList<>();
    }


    private void loadHistory() {
        // The phone number stored under user_name is sent as the customer code.
        String phoneNum = SharedPreferencesUtils.getString(HistoryActivity.this, "user_name");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("custCode", phoneNum);
        hashMap.put("vnoCode", "APP");
        // Asks for page 1 with a page size of Integer.MAX_VALUE, so the whole history is requested
        // in one page and no later pages are fetched.
        hashMap.put("page", String.valueOf(1));
        hashMap.put("pageSize", String.valueOf(Integer.MAX_VALUE));
        HttpManager.getInstance().enqueueForActivity(HistoryActivity.this, "https://203.0.113.1:443/api/interface.queryOrderWoJia", hashMap, new QueryCallback());
        historyRv.setLayoutManager(new LinearLayoutManager(this));
        // Rows appear only after QueryCallback adds records and notifies this adapter.
        historyRv.setAdapter(new HistoryAdapter());

    }

    private class QueryCallback extends ErrorToaster.TypedCallback<HistoryBean> {

        @Override
        public void onSuccess(HistoryBean body) {
            // Records are shown only when error is the string "0" and res has at least one entry.
            // Any other code, or an empty res, shows the empty-state layout. Because records are
            // appended, a second success would add to the rows already shown.
            if ("0".equals(body.error) && !body.res.isEmpty()) {
                records.addAll(body.res);
                historyRv.getAdapter().notifyDataSetChanged();
            } else {
                // Reverses the visibilities set in initViews. INVISIBLE keeps the list's space in
                // the layout while hiding it.
                historyLl.setVisibility(View.VISIBLE);
                historyRv.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // A failed call ends in the same empty-state view as an empty result.
            historyLl.setVisibility(View.VISIBLE);
            historyRv.setVisibility(View.INVISIBLE);
        }
    }


    private class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>{
        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return buildHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            fillHolder(holder, position);
        }


        public HistoryViewHolder buildHolder(ViewGroup parent, int viewType) {
            return new HistoryViewHolder(LayoutInflater.from(HistoryActivity.this).inflate(R.layout.history_activity_rv_item, parent, false));
        }

        public void fillHolder(HistoryViewHolder holder, int position) {
            HistoryBean.ResBean resBean = records.get(position);
            holder.timeTxt.setText(resBean.subscriptionTime);
            // payAmount is in hundredths of the shown amount, and "##.##" drops trailing zeros.
            // For example, 1050 shows 10.5, 1999 shows 19.99 and 1000 shows 10.
            DecimalFormat df=new DecimalFormat("##.##");
            holder.moneyTxt.setText(df.format((double)resBean.payAmount/100));
            // Only the exact code "00S" counts as paid; every other value, including null, shows
            // unpaid. Order status works the same way with "2".
            if ("00S".equals(resBean.thdStatus)) {
                holder.payStateTxt.setText("支付状态 : 已支付");
            }else {
                holder.payStateTxt.setText("支付状态 : 未支付");
            }
            if ("2".equals(resBean.status)) {
                holder.orderStateTxt.setText("订购状态 : 成功");
            }else {
                holder.orderStateTxt.setText("订购状态 : 失败");
            }
            holder.timeTxt.setText(resBean.feeStartDate);
            // Spaces are removed before splitting. For example, "Pack 1G (30 days)" becomes
            // "Pack1G(30days)", which gives the first title "Pack1G" and the second title
            // "(30days)".
            String offerName = resBean.offerName.replaceAll(" ", "");
            // With no parenthesis, the split yields one element and strings[1] throws, so the
            // catch shows the whole name as the first title and leaves the second empty. With
            // several parentheses only the first two parts are shown: "A(B(C)" gives "A" and "(B".
            try {
                String[] strings = offerName.split("\\(");
                holder.firstTitle.setText(strings[0]);
                holder.secondTitle.setText("("+strings[1]);
            } catch (ArrayIndexOutOfBoundsException e) {
                holder.firstTitle.setText(offerName);
                holder.secondTitle.setText("");
            }

        }

        @Override
        public int getItemCount() {
            return records.size();
        }

        class HistoryViewHolder extends RecyclerView.ViewHolder{
            TextView firstTitle, secondTitle, payStateTxt, orderStateTxt, moneyTxt, timeTxt;
            private LinearLayout moneyRow;
            private TextView yuanTxt;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                // Every size is screen size times design value, divided by 1080 for widths or 1920
                // for heights; multiplying first keeps integer division from losing the fraction.
                // On a 720 by 1280 screen the card is 720*1020/1080 = 680 wide and 1280*480/1920 =
                // 320 tall, with 20-pixel left and top margins. The cast holds because the row was
                // inflated with the RecyclerView as its parent.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)itemView.getLayoutParams();
                layoutParams.width = SystemUtils.SCREEN_WIDTH * 1020 / 1080;
                layoutParams.height = SystemUtils.SCREEN_HEIGH * 480 / 1920;
                layoutParams.setMargins(SystemUtils.SCREEN_WIDTH * 30 / 1080, SystemUtils.SCREEN_HEIGH * 30 / 1920, 0, 0);
                itemView.setLayoutParams(layoutParams);
                // The root of the row layout must be a CardView, or this cast throws.
                CardView cardView = (CardView)itemView;
                cardView.setRadius(SystemUtils.SCREEN_HEIGH * 10 / 1920);

                // 第一主题内容（文本）
                firstTitle = (TextView) itemView.findViewById(R.id.rv_item_title1);
                // Text sizes are set in raw pixels, so they follow the same screen scaling and not
                // the user's font scale.
                firstTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemUtils.SCREEN_HEIGH * 48 / 1920);
                // Each FrameLayout.LayoutParams cast here requires the view to sit directly inside
                // a FrameLayout in the row layout.
                FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) firstTitle.getLayoutParams();
                layoutParams1.setMargins(SystemUtils.SCREEN_WIDTH * 40 / 1080, SystemUtils.SCREEN_HEIGH * 50 / 1920, 0, 0);
                firstTitle.setLayoutParams(layoutParams1);

                // 第二主题内容（文本）
                secondTitle = (TextView) itemView.findViewById(R.id.rv_item_title2);
                secondTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemUtils.SCREEN_HEIGH * 40 / 1920);
                FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) secondTitle.getLayoutParams();
                layoutParams2.setMargins(SystemUtils.SCREEN_WIDTH * 40 / 1080, SystemUtils.SCREEN_HEIGH * 130 / 1920, 0, 0);
                secondTitle.setLayoutParams(layoutParams2);


                payStateTxt = (TextView) itemView.findViewById(R.id.rv_item_paystate);
                payStateTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemUtils.SCREEN_HEIGH * 40 / 1920);
                FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) payStateTxt.getLayoutParams();
                layoutParams3.setMargins(SystemUtils.SCREEN_WIDTH * 40 / 1080, SystemUtils.SCREEN_HEIGH * 220 / 1920, 0, 0);
                payStateTxt.setLayoutParams(layoutParams3);


                orderStateTxt = (TextView) itemView.findViewById(R.id.rv_item_orderstate);
                orderStateTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemUtils.SCREEN_HEIGH * 40 / 1920);
                FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) orderStateTxt.getLayoutParams();
                layoutParams4.setMargins(SystemUtils.SCREEN_WIDTH * 40 / 1080, 0, 0, SystemUtils.SCREEN_HEIGH * 54 / 1920);
                orderStateTxt.setLayoutParams(layoutParams4);



               //  金额数字（文本）
                moneyTxt = (TextView) itemView.findViewById(R.id.rv_item_money);
                moneyTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemUtils.SCREEN_HEIGH * 58 / 1920);

                timeTxt = (TextView) itemView.findViewById(R.id.rv_item_time);
                timeTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemUtils.SCREEN_HEIGH * 36 / 1920);
                FrameLayout.LayoutParams layoutParams5 = (FrameLayout.LayoutParams) timeTxt.getLayoutParams();
                layoutParams5.setMargins(0, 0, SystemUtils.SCREEN_WIDTH * 40 / 1080, SystemUtils.SCREEN_HEIGH * 50 / 1920);
                timeTxt.setLayoutParams(layoutParams5);

                moneyRow = (LinearLayout) itemView.findViewById(R.id.rv_item_ll);
                FrameLayout.LayoutParams layoutParams6 = (FrameLayout.LayoutParams) moneyRow.getLayoutParams();
                layoutParams6.setMargins(0, SystemUtils.SCREEN_HEIGH * 50 / 1920, SystemUtils.SCREEN_WIDTH * 40 / 1080, 0);
                moneyRow.setLayoutParams(layoutParams6);

                yuanTxt = (TextView) itemView.findViewById(R.id.rv_item_yuan);
                yuanTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemUtils.SCREEN_HEIGH * 36 / 1920);
            }
        }
    }

    /**
     * Runs before any data arrives. It makes the title icon close the screen and starts with the
     * list visible and the empty-state layout hidden, until QueryCallback decides otherwise.
     */
    private void initViews() {
        titleTxt.setText("支付记录");
        titleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        historyLl.setVisibility(View.INVISIBLE);
        historyRv.setVisibility(View.VISIBLE);
    }

}

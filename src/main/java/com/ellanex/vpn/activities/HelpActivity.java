/*
 * Shows a fixed help page as a scrolling list of alternating questions and answers, under a title
 * bar whose icon closes the screen. onCreate binds the views. initViews then fills helpItems in
 * question, answer order and attaches a vertical list backed by HelpAdapter. The adapter picks
 * each row's layout from the parity of its position, so the list's order alone makes even rows
 * questions and odd rows answers.
 */
package com.ellanex.vpn.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ellanex.vpn.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class HelpActivity extends BaseActivity {
    @Bind(R.id.public_title_img)
    ImageView titleImg;

    @Bind(R.id.public_title_txt)
    TextView titleTxt;
    @Bind(R.id.activity_help_rv)
    RecyclerView helpRv;

    /**
     * Even indices hold questions, and the next odd index holds that question's answer. An entry
     * added out of pairs shifts the layout of every later row.
     */
    private ArrayList<String> helpItems;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);
        ButterKnife.bind(this);
        initViews();
    }


    private void initViews() {
        titleTxt.setText("帮助");
        titleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        helpItems = new ArrayList<>();
        helpItems.add("这是啥软件？");
        helpItems.add("本APP是一款为联通用户提供折扣流量的工具软件。");
        helpItems.add("如何计算流量？");
        helpItems.add("根据您在本APP内订购的流量包计算，不与您本身手机号码的流量叠加计算。");
        helpItems.add("未用完的流量可以叠加吗？");
        helpItems.add("不能，订购后，需要在订购的自然月内使用完毕。");
        helpItems.add("订购后何时生效？");
        helpItems.add("订购后立即生效。");
        helpItems.add("可以用其他手机号（非本机手机卡手机号）登录本机使用app吗？");
        helpItems.add("不可以。本app只能使用本机手机卡手机号登录app使用流量。如果使用非本机手机卡手机号，如本机手机号A，通过手机号B使用本app产生流量扣费，请自行负责。");
        helpItems.add("什么原因会流量计费错误？");
        helpItems.add("使用部分流量监控软件（如瓦力流量仪），端口软件会造成计费失效。");
        helpItems.add("什么是保持4G网络下连接？");
        helpItems.add("保持4G网络下连接是指：本软件提供的在运营商网络环境下，如果用户没有主动断开连接时，手机无意间连上了WiFi从而导致端口的断开，在切换回运营商网络时将会自动尝试重新连接的功能，该功能可以极大提高端口连接稳定性，并且是默认开启的。");
        helpItems.add("流量超标会有提醒吗？");
        // The app's display name is read from string resources and spliced into this answer twice.
        helpItems.add("流量超标不会有短信通知。流量超标后，手机右上角小钥匙图标和通知栏"+getString(R.string.app_name)+"端口会消失。点击连接，会提示流量超标。当然，有流量剩余情况下，主动断开连接，手机右上角小钥匙图标和通知栏"+getString(R.string.app_name)+"端口也会消失，但可以重新连接。");
        helpRv.setLayoutManager(new LinearLayoutManager(this));
        helpRv.setAdapter(new HelpAdapter());
    }

    private class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.HelpViewHolder>{

        @Override
        public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return buildHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(HelpViewHolder holder, int position) {
            fillHolder(holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 0 for even positions and 1 for odd ones; for example, position 3 gives type
            // 1. RecyclerView only reuses a row for a position of the same type.
            return position % 2;
        }

        public HelpViewHolder buildHolder(ViewGroup parent, int viewType) {
            // Type 0 (question rows) gets the first row layout and any other type gets the second.
            // inflate receives the parent for its layout params but does not attach the row,
            // because RecyclerView adds it itself.
            if (viewType == 0) {
                return new HelpViewHolder(LayoutInflater.from(HelpActivity.this).inflate(R.layout.help_activity_rv_item1, parent, false));
            } else {
                return new HelpViewHolder(LayoutInflater.from(HelpActivity.this).inflate(R.layout.help_activity_rv_item2, parent, false));
            }
        }

        public void fillHolder(HelpViewHolder holder, int position) {
            holder.itemText.setText(helpItems.get(position));
        }

        @Override
        public int getItemCount() {
            return helpItems.size();
        }

        class HelpViewHolder extends RecyclerView.ViewHolder{
            TextView itemText;

            public HelpViewHolder(View itemView) {
                super(itemView);
                // Lets the AutoLayout library rescale the inflated row's sizes to the screen
                // before the text view is looked up.
                AutoUtils.auto(itemView);
                // Both row layouts must contain a TextView with this id, since one holder class
                // serves both view types.
                itemText = (TextView) itemView.findViewById(R.id.rv_item_txt);
            }
        }
    }
}

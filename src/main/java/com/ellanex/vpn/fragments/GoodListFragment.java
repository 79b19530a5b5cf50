/*
 * Shows the first offer from a product list and opens PayActivity to buy it. The list is kept as
 * JSON in shared preferences under the key "goodlist". onCreateView finds the views and shows the
 * cached offer, then onViewCreated asks the server for a fresh list. A reply with error code "0"
 * is cached and shown through loadGood, while a failed request shows the cache again.
 * selectedGood, set by loadGood, is the offer the button buys; the root layout stays invisible
 * while it is null.
 */
package com.ellanex.vpn.fragments;

import okhttp3.Call;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.ellanex.vpn.R;
import com.ellanex.vpn.request.http.ErrorToaster;
import com.ellanex.vpn.request.http.HttpManager;
import com.ellanex.vpn.activities.PayActivity;
import com.ellanex.vpn.bean.GoodListBean;
import com.ellanex.vpn.global.VPNapplication;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;

import com.ellanex.vpn.utils.SharedPreferencesUtils;

public class GoodListFragment extends BaseFragment {
    @Bind(R.id.fragment_goodlist_title1)
    TextView title1;
    @Bind(R.id.fragment_goodlist_title2)
    TextView title2;
    @Bind(R.id.fragment_goodlist_desc)
    TextView desc;
    @Bind(R.id.fragment_goodlist_btn)
    Button btn;
    @Bind(R.id.fragment_goodlist_root)
    LinearLayout root;
    @Bind(R.id.fragment_goodlist_hint)
    TextView hint;

    /**
     * First offer in the cached list, or null when nothing usable is cached; purchase reads its
     * price, name and id.
     */
    private GoodListBean.ResBean selectedGood;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = View.inflate(getActivity(), R.layout.goodlist_fragment, null);
        title1 = (TextView) root.findViewById(R.id.fragment_goodlist_title1);
        title2 = (TextView) root.findViewById(R.id.fragment_goodlist_title2);
        desc = (TextView) root.findViewById(R.id.fragment_goodlist_desc);
        btn = (Button) root.findViewById(R.id.fragment_goodlist_btn);
        this.root = (LinearLayout) root.findViewById(R.id.fragment_goodlist_root);
        hint = (TextView) root.findViewById(R.id.fragment_goodlist_hint);
        // Adds no fixed extra spacing and spaces lines at 1.5 times their height.
        hint.setLineSpacing(0, 1.5f);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase();
            }
        });
        // Shows the cached offer at once, before the request started in onViewCreated gets an
        // answer.
        loadGood();

        return root;
    }

    private void purchase() {
        Intent intent = new Intent(getActivity(), PayActivity.class);
        Bundle params = new Bundle();
        // The price is stored in hundredths and shown with at most two decimals: 1990 becomes
        // "19.9", and 500 becomes "5".
        DecimalFormat df = new DecimalFormat("##.##");
        params.putString("price", df.format(selectedGood.price / 100.0));
        // Every space is stripped, so "Basic Plan" becomes "BasicPlan".
        params.putString("offerName", selectedGood.offerName.replaceAll(" ", ""));
        params.putString("offerId", selectedGood.offerId);
        intent.putExtras(params);
        startActivity(intent);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        fetchGoodList();
    }

    // Shows the cached offer, hiding the layout if none is cached
    private void loadGood() {
        // A missing cached string, malformed JSON, a null list or an empty list each throws here,
        // and the catch leaves selectedGood null.
        try {
            String hisGood = SharedPreferencesUtils.getString(VPNapplication.globalContext, "goodlist");
            Gson gson = new Gson();
            GoodListBean goodListBean = gson.fromJson(hisGood, GoodListBean.class);
            selectedGood = goodListBean.res.get(0);
        } catch (Exception e) {
            selectedGood = null;
        }

        if (selectedGood == null) {
            // INVISIBLE hides the offer and its buy button but keeps the space they take in the
            // layout.
            root.setVisibility(View.INVISIBLE);
        } else {
            root.setVisibility(View.VISIBLE);
        }
    }

    private void fetchGoodList() {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("vnoCode", "APP");
        params.put("custCode", SharedPreferencesUtils.getString(VPNapplication.globalContext, "user_name"));
        // The reply arrives as a GoodListBean in onSuccess, and an I/O failure arrives in
        // onFailure.
        HttpManager.getInstance().enqueueForFragment(this, "https://203.0.113.1:443/api/interface.queryWoHomeOffers", params, new ErrorToaster.TypedCallback<GoodListBean>() {
            @Override
            public void onSuccess(GoodListBean goodListBean) {
                String errorCode = goodListBean.error;
                // Only error code "0" counts as success; any other reply leaves both the cache and
                // the display as they were.
                if ("0".equals(errorCode)) {
                    // Takes the first offer, or null for an empty list; loadGood below sets the
                    // field again from the cache written next.
                    GoodListFragment.this.selectedGood = goodListBean.res == null || goodListBean.res.isEmpty() ? null : goodListBean.res.get(0);
                    Gson gson = new Gson();
                    String hisGood = gson.toJson(goodListBean);
                    // Caches the whole reply, so the next time the view is created it can show
                    // this offer before the server answers.
                    SharedPreferencesUtils.putString(VPNapplication.globalContext, "goodlist", hisGood);
                    loadGood();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // Falls back to whatever offer is already cached.
                loadGood();
            }
        });
    }
}

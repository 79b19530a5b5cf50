/*
 * Drives MainActivity's left menu panel: it shows the user's avatar and display name, and opens a
 * separate activity for each of six menu entries. onCreateView inflates and binds the layout, then
 * registers click handling and makes itself MainActivity's person-info listener. onDestroyView
 * undoes the binding and the listener. The name and avatar are refreshed from MainActivity's
 * static person info on every onResume and whenever onChanged is called. The stored user name is
 * the fallback.
 */
package com.ellanex.vpn.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ellanex.vpn.R;
import com.ellanex.vpn.activities.AboutUsAvtivity;
import com.ellanex.vpn.activities.FeedBackActivity;
import com.ellanex.vpn.activities.HelpActivity;
import com.ellanex.vpn.activities.HistoryActivity;
import com.ellanex.vpn.activities.MainActivity;
import com.ellanex.vpn.activities.PersonInfoActivity;
import com.ellanex.vpn.activities.ResetPasswordActivity;
import com.ellanex.vpn.utils.GlideCircleTransform;

import com.ellanex.vpn.utils.SharedPreferencesUtils;

public class MainLeftFragment extends BaseFragment implements View.OnClickListener, MainActivity.PersonInfoListener{

    /**
     * Set in onCreate by casting the host, so attaching this fragment to any other activity throws
     * ClassCastException. It serves as the Context for intents, the Glide transform and preference
     * reads.
     */
    private MainActivity activity;

    /**
     * Shows the nickname or the stored user name. It gets no click listener, so taps on it do
     * nothing.
     */
    @Bind(R.id.activity_main_account)
    TextView mainAccount;
    @Bind(R.id.activity_main_personinfo)
    TextView mainPersoninfo;
    @Bind(R.id.activity_main_resetpassword)
    TextView mainResetpassword;
    @Bind(R.id.activity_main_log)
    TextView mainLog;
    @Bind(R.id.activity_main_help)
    TextView mainHelp;
    @Bind(R.id.activity_main_report)
    TextView mainReport;
    @Bind(R.id.activity_main_aboutus)
    TextView mainAboutus;
    @Bind(R.id.activity_main_head)
    ImageView mainHead;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity= (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout root's own layout params are not applied here; the fragment
        // manager attaches the returned view.
        View v=View.inflate(getActivity(),R.layout.mainleft_fragment,null);
        // Binding has to come first, because bindClickListeners dereferences the bound fields.
        ButterKnife.bind(this,v);
        bindClickListeners();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null until the next onCreateView.
        ButterKnife.unbind(this);
        MainActivity.removePersonInfoListener(this);
    }

    private void bindClickListeners() {
        mainPersoninfo.setOnClickListener(this);
        mainResetpassword.setOnClickListener(this);
        mainLog.setOnClickListener(this);
        mainHelp.setOnClickListener(this);
        mainReport.setOnClickListener(this);
        mainAboutus.setOnClickListener(this);
        // Becomes MainActivity's single static listener each time a view is created; onDestroyView
        // drops it again.
        MainActivity.setPersonInfoListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only the six views given a listener reach this switch. Each case starts one activity
        // with the host as context.
        switch (v.getId()) {
            case R.id.activity_main_personinfo:
                intent=new Intent(activity,PersonInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_main_resetpassword:
                intent=new Intent(activity,ResetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_main_log:
                intent=new Intent(activity,HistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_main_help:
                intent=new Intent(activity,HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_main_report:
                intent=new Intent(activity,FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_main_aboutus:
                intent=new Intent(activity,AboutUsAvtivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the current static person info on each resume, whether or not onChanged fired.
        refreshUserInfo();
    }

    @Override
    public void onChanged() {
        // Skips the update while the views are unbound, before onCreateView or after
        // onDestroyView.
        if(mainHead==null||mainAccount==null)
            return;
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        if(MainActivity.getPersonInfo()!=null){
            // The avatar loads only when the code equals 2000; otherwise mainHead keeps its
            // current image. The name below is set whatever the code is.
            if (MainActivity.getPersonInfo().code==2000){
                String url="http://app.example/product/flow-king/user/image/"+
                        MainActivity.getPersonInfo().data.head_url;
                // The placeholder shows until the image arrives. The image is then cropped to a
                // circle before filling mainHead.
                Glide.with(this).load(url).placeholder(R.drawable.activity_main_lefthead)
                        .transform(new GlideCircleTransform(activity)).into(mainHead);
            }
            // A null or empty nickname makes isEmpty true, so the else branch shows the stored
            // name.
            if (!TextUtils.isEmpty(MainActivity.getPersonInfo().data.nickname)){
                mainAccount.setText(MainActivity.getPersonInfo().data.nickname);
            }else {
                // no nickname: fall back to the stored user name
                mainAccount.setText(SharedPreferencesUtils.getString(activity,"user_name"));
            }
        }else {
            // With no person info yet, only the name is set from preferences and the avatar is
            // left untouched.
            mainAccount.setText(SharedPreferencesUtils.getString(activity,"user_name"));
        }
    }
}

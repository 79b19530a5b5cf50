/*
 * Shows a feedback form: the user picks a problem type from a radio group, types a description and
 * submits both to the server. onCreate binds the views, scales the three layout radio buttons to
 * the screen and asks the server for the type list. When the reply has code 2000, TypesCallback
 * appends a button for each type whose id is above 3. The text watcher and the check listener
 * share typeSelected and feedbackTypeId, which decide when the submit button is enabled and which
 * id is sent. SubmitCallback shows a success dialog that closes the screen, or an error toast.
 */
package com.ellanex.vpn.activities;

import okhttp3.Call;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ellanex.vpn.R;
import com.ellanex.vpn.request.FeedbackRequest;
import com.ellanex.vpn.request.http.ErrorToaster;
import com.ellanex.vpn.bean.FeebBackBean;
import com.ellanex.vpn.fragments.SimpleDialogFragment;
import com.ellanex.vpn.utils.SystemUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Description:反馈页面
 */

public class FeedBackActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    @Bind(R.id.public_title_img)
    ImageView titleImg;
    @Bind(R.id.public_title_txt)
    TextView titleTxt;
    @Bind(R.id.activity_feedvack_rb1)
    RadioButton rb1;
    @Bind(R.id.activity_feedvack_rb2)
    RadioButton rb2;
    @Bind(R.id.activity_feedvack_rb3)
    RadioButton rb3;
    @Bind(R.id.activity_feedvack_rg)
    RadioGroup rg;
    @Bind(R.id.activity_feedvack_edt)
    EditText edt;
    @Bind(R.id.activity_feedvack_txt)
    TextView txt;
    @Bind(R.id.activity_feedvack_btn)
    Button btn;
    /**
     * Id of the chosen type, sent with the submission; it stays empty until a radio button becomes
     * checked. Layout buttons set "1" to "3", and added buttons set their tag's id.
     */
    private String feedbackTypeId = "";
    /**
     * One LayoutParams object shared by rb1–rb3 and by every divider that TypesCallback adds, so
     * changing its height resizes all of them.
     */
    private RadioGroup.LayoutParams radioLayoutParams;
    /**
     * Set by the first check change of any type button and never cleared; afterTextChanged needs
     * it before it enables the submit button.
     */
    private boolean typeSelected = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        ButterKnife.bind(this);
        // initViews must run before loadFeedbackTypes, because TypesCallback uses
        // radioLayoutParams, which initViews fills.
        initViews();
        loadFeedbackTypes();
    }

    /**
     * 加载反馈类型
     */
    private void loadFeedbackTypes() {
        Map<String, String> params = new HashMap<>(2);
        params.put("method", "queryFeedbackProblemList");
        // The top value sent is Integer.MAX_VALUE written as the string "2147483647".
        params.put("top", String.valueOf(Integer.MAX_VALUE));
        new FeedbackRequest(params, new TypesCallback()).executeInActivity(this);
    }

    private void initViews() {
        //调整布局
        radioLayoutParams = (RadioGroup.LayoutParams) rb1.getLayoutParams();
        // Sizes are scaled from a 1080x1920 design with integer math, multiplying before dividing
        // to keep precision. On a 720x1280 screen the height is 1280*140/1920 = 93 px, the left
        // padding is 720*40/1080 = 26 px and the text size is 1280*40/1920 = 26 px.
        radioLayoutParams.height = SystemUtils.SCREEN_HEIGH * 140 / 1920;
        rb1.setPadding(SystemUtils.SCREEN_WIDTH * 40 / 1080, 0, 0, 0);
        rb2.setPadding(SystemUtils.SCREEN_WIDTH * 40 / 1080, 0, 0, 0);
        rb3.setPadding(SystemUtils.SCREEN_WIDTH * 40 / 1080, 0, 0, 0);
        rb1.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemUtils.SCREEN_HEIGH * 40 / 1920);
        rb2.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemUtils.SCREEN_HEIGH * 40 / 1920);
        rb3.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemUtils.SCREEN_HEIGH * 40 / 1920);
        rb1.setLayoutParams(radioLayoutParams);
        rb2.setLayoutParams(radioLayoutParams);
        rb3.setLayoutParams(radioLayoutParams);
        titleTxt.setText("反馈");
        titleImg.setOnClickListener(this);
        btn.setOnClickListener(this);
        edt.addTextChangedListener(this);
        // The counter starts at 0 in the hint color, matching what afterTextChanged shows for text
        // under 10 characters.
        txt.setText("0");
        txt.setTextColor(getResources().getColor(R.color.hint_text));
        rb1.setOnCheckedChangeListener(this);
        rb2.setOnCheckedChangeListener(this);
        rb3.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_title_img:
                finish();
                break;
            case R.id.activity_feedvack_btn:
                // The minimum counts trimmed characters, so "   abc   " has length 3 and only
                // shows the dialog. The text sent below is the untrimmed original.
                if (edt.getText().toString().trim().length() < 10) {
                    showSimpleDialog("通知", "至少输入10个字", "确定");
                    return;
                }
                Map<String, String> params = new HashMap<>(2);
                params.put("method", "addFeedbackProblem");
                params.put("feedback_problem_type_id", feedbackTypeId);
                params.put("specific_description", edt.getText().toString());
                new FeedbackRequest(params, new SubmitCallback()).executeInActivity(this);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        edt.removeTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter and the 10-character color threshold both use the trimmed length, matching
        // the check in onClick. The button is enabled by any non-blank text, so onClick still
        // rejects 1 to 9 characters.
        String str = s.toString().trim();
        txt.setText("" + str.length());
        // Typing enables the button only once a type is picked; picking a type re-runs this check.
        if (TextUtils.isEmpty(str) || !typeSelected) {
            btn.setEnabled(false);
        } else {
            btn.setEnabled(true);
        }
        if (str.length() < 10) {
            txt.setTextColor(getResources().getColor(R.color.hint_text));
        } else {
            txt.setTextColor(getResources().getColor(R.color.feedback_text));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The listener is also called with isChecked false for the button being unchecked.
        // typeSelected is set on either call, but only the checked call changes feedbackTypeId.
        typeSelected = true;
        afterTextChanged(edt.getText());
        if (isChecked) {
            if (buttonView == rb1) {
                feedbackTypeId = "1";
            } else if (buttonView == rb2) {
                feedbackTypeId = "2";
            } else if (buttonView == rb3) {
                feedbackTypeId = "3";
            } else {//动态设置的
                // Buttons added by TypesCallback carry their DetailsBean as the tag, which
                // supplies the id; for example, an entry with id 5 yields "5".
                FeebBackBean.DataBean.DetailsBean tag = (FeebBackBean.DataBean.DetailsBean) buttonView.getTag();
                feedbackTypeId = String.valueOf(tag.id);
            }
        }
    }

    private class TypesCallback extends ErrorToaster.TypedCallback<FeebBackBean> {
        @Override
        public void onSuccess(FeebBackBean feebBackBean) {
            // Nothing is added unless the code is 2000 and the list has at least one entry.
            if (feebBackBean.code == 2000 && feebBackBean.data.details.size() > 0) {
                for (FeebBackBean.DataBean.DetailsBean detailsBean : feebBackBean.data.details) {
                    if (detailsBean.id <= 3) { //前三项已在布局中，这里不动态添加
                        continue;
                    }
                    // An empty View laid out with the shared radioLayoutParams is placed before
                    // each added button as a spacer with the scaled row height.
                    View divideView = new View(FeedBackActivity.this);
                    rg.addView(divideView, radioLayoutParams);
                    RadioButton radioButton = new RadioButton(FeedBackActivity.this);
                    radioButton.setChecked(false);
                    radioButton.setText(detailsBean.type_desc);
                    radioButton.setGravity(Gravity.CENTER_VERTICAL);
                    radioButton.setTextColor(Color.BLACK);
                    radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemUtils.SCREEN_HEIGH * 40 / 1920);
                    radioButton.setPadding(SystemUtils.SCREEN_WIDTH * 40 / 1080, 0, 0, 0);
                    radioButton.setTag(detailsBean);
                    radioButton.setOnCheckedChangeListener(FeedBackActivity.this);
                    // Added buttons get a fixed height of 140 px, not the scaled height used for
                    // rb1–rb3.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                            .MATCH_PARENT, 140);
                    rg.addView(radioButton, params);
                }
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // A failed type request only logs the stack trace; the three layout types stay
            // available.
            e.printStackTrace();
        }

    }

    private class SubmitCallback extends ErrorToaster.TypedCallback<FeebBackBean> {
        @Override
        public void onSuccess(FeebBackBean feebBackBean) {
            // Only code 2000 counts as success; confirming the dialog closes the screen.
            if (feebBackBean.code == 2000) {
                showSimpleDialogWithConfirm("通知", "提交成功", "确定", new SimpleDialogFragment.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
            } else {
                // Other codes go to ErrorToaster, which picks the message; on a network failure,
                // -1 is passed instead.
                ErrorToaster.showErrorToast(FeedBackActivity.this, feebBackBean.code);
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            ErrorToaster.showErrorToast(FeedBackActivity.this, -1);
        }
    }
}

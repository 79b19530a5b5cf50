/*
 * Runs the main VPN screen. It shows the connection state, data usage, a one-page banner and a
 * switch for reconnecting on mobile data. Once the view is built, it asks the server for the login
 * status. Only a logged-in answer binds NetworkStateService, and that service's network-change
 * events are held for one second before they restart the tunnel or open NO4GDisconnectVPN. A tap
 * on the connect area checks the network type and the phone-state permission, then sends a
 * pre-qualification request; its callback records the result in MainActivity.connectState and
 * calls startVpn. Status callbacks go through the handler to showState, which updates the screen.
 */
package com.ellanex.vpn.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ellanex.vpn.R;
import com.ellanex.vpn.activities.DisconnectVPN;
import com.ellanex.vpn.activities.GoodListActivity;
import com.ellanex.vpn.activities.LoginActivity;
import com.ellanex.vpn.activities.MainActivity;
import com.ellanex.vpn.activities.NO4GDisconnectVPN;
import com.ellanex.vpn.activities.WebActivity;
import com.ellanex.vpn.bean.UserFlowBean;
import com.ellanex.vpn.bean.UserStateBean;
import com.ellanex.vpn.bean.VPNConnBean;
import com.ellanex.vpn.request.LogonRequest;
import com.ellanex.vpn.request.http.ErrorToaster;
import com.ellanex.vpn.request.http.HttpManager;
import com.ellanex.vpn.utils.MyToast;
import com.ellanex.vpn.utils.StateUtils;
import com.ellanex.vpn.utils.SystemUtils;
import com.ellanex.vpn.views.LoadingView;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.NetworkStateService;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import okhttp3.Call;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import com.ellanex.vpn.utils.Base64Utils;
import com.ellanex.vpn.utils.DeviceUtils;
import com.ellanex.vpn.utils.SharedPreferencesUtils;
import com.ellanex.vpn.utils.EnvironmentUtils;

/**
 * Implements VpnStatus.StateListener. VpnStatus.addStateListener(this) registers it in onResume and
 * VpnStatus.removeStateListener(this) removes it in onPause, so its two overrides are only called
 * while the fragment is resumed.
 */
public class MainVpnFragment extends BaseFragment implements View.OnClickListener, VpnStatus.StateListener{

    /**
     * Set in onCreate by casting the host, so hosting this fragment outside MainActivity throws
     * ClassCastException. Used as the Context for every request, dialog and intent.
     */
    private MainActivity activity;
    /**
     * Last text produced by the updateState callback. initViews passes it to showState so a
     * recreated view shows the last known state; it is null before any callback, and showState
     * ignores null.
     */
    private String statusText;
    @Bind(R.id.activity_main_leftbtn)
    ImageButton mainLeftbtn;
    @Bind(R.id.activity_main_statetxt)
    TextView mainStatetxt;
    @Bind(R.id.activity_main_connbtn)
    Button mainConnbtn;
    //流量使用情况
    @Bind(R.id.activity_main_datausage1)
    TextView mainDatausage1;
    @Bind(R.id.activity_main_datausage2)
    TextView mainDatausage2;

    @Bind(R.id.activity_main_meal)
    FrameLayout mainMeal;
    @Bind(R.id.activity_main_switch)
    Switch mainSwitch;
    private int[] bannerImages;
    private ArrayList<ImageView> bannerViews;
    @Bind(R.id.activity_main_vp)
    ViewPager mainVp;
    @Bind(R.id.activity_main_connfl)
    FrameLayout mainConnfl;
    @Bind(R.id.activity_main_progress)
    LoadingView mainProgress;
    @Bind(R.id.activity_main_connimg)
    ImageView mainConnimg;

    /**
     * Created on the first usage query and reused for every later one.
     */
    private UserFlowCallback flowCallback;
    /**
     * Non-null only after onServiceConnected has run.
     */
    private NetworkStateService networkService;
    /**
     * Set when LoginStatusCallback binds NetworkStateService; onDestroy then unbinds.
     */
    private boolean serviceBound;
    /**
     * Latest network state and the time it arrived. Each service callback replaces it, and the
     * delayed runnables compare against it when they run; volatile so those runnables see the
     * newest instance.
     */
    private volatile TimedState pendingState;
    /**
     * Mirrors the switch and is read by the delayed network-state runnable to decide whether to
     * restart the tunnel.
     */
    private boolean reconnectEnabled;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind must run before initViews, because initViews uses every bound view
        // field.
        View inflate = View.inflate(activity, R.layout.mainvpn_fragment, null);
        ButterKnife.bind(this,inflate);
        initViews();
        return inflate;
    }

    private void initViews(){
        mainLeftbtn.setOnClickListener(this);
        mainConnbtn.setOnClickListener(this);
        mainMeal.setOnClickListener(this);
        mainConnfl.setOnClickListener(this);

        // Reads the starting switch value from SharedPreferencesUtils.getBoolean under key
        // is4gReconnection; the listener writes the same key through
        // SharedPreferencesUtils.putBoolean, so both stay in step.
        reconnectEnabled = SharedPreferencesUtils.getBoolean(activity, "is4gReconnection");
        mainSwitch.setChecked(reconnectEnabled);
        // The listener is attached after setChecked, so restoring the saved value does not trigger
        // it or show the dialog.
        mainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    reconnectEnabled = true;
                    SharedPreferencesUtils.putBoolean(activity, "is4gReconnection", true);
                }else {
                    reconnectEnabled = false;
                    //弹窗提示
                    showMessageDialog(activity,"提示","如果你关闭此选项，4G下非主动断开时，将不会再自动重连","确定");
                    SharedPreferencesUtils.putBoolean(activity, "is4gReconnection", false);
                }
            }
        });

        //配置bannerPager
        bannerImages  = new int[] {R.drawable.activity_main_banner};
        // One drawable gives a one-page pager; each page is a FIT_XY ImageView that the adapter
        // reuses instead of creating new ones.
        bannerViews = new ArrayList<>();
        for(int bannerImage:bannerImages) {
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(bannerImage);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            bannerViews.add(imageView);
        }
        BannerPagerAdapter adapter = new BannerPagerAdapter();
        // Every page opens the same web page in WebActivity, whatever position was clicked.
        adapter.setClickListener(new OnBannerClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("WEB_URL", "http://h5.example/product/app/web/buy/index.html");
                startActivity(intent);
            }
        });
        mainVp.setAdapter(adapter);
        // On first creation statusText is still null, so this does nothing and the layout defaults
        // stay.
        showState(statusText);
        loadLoginStatus();
    }

    //先请求登录状态
    private void loadLoginStatus() {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("method", "queryLoginStatus");
        LogonRequest request = new LogonRequest(params,new LoginStatusCallback());
        request.send(MainVpnFragment.this);
    }


    /**
     * Built during field setup, so it is tied to the thread that creates the fragment. Messages
     * with what 1 carry status text for showState; the delayed network runnables also run here.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String statusText = (String)msg.obj;
                    showState(statusText);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * Maps status text to which of the spinner, disconnect button, connect area and connected
     * image are visible. Tests run in order: any text containing 失败 (failed) comes first. Then
     * exact 未连接 or the English permission-cancelled text shows the connect area. 等待可用网络 (waiting
     * for a network) shows only the spinner. 已连接 (connected) shows the disconnect button and
     * image. Null or empty text is ignored.
     */
    private void showState(String statusText) {
        if(!TextUtils.isEmpty(statusText)) {
            if(statusText.contains("失败")) {
                //连接失败
                mainStatetxt.setText(statusText);
                mainProgress.setVisibility(View.GONE);
                mainConnbtn.setVisibility(View.INVISIBLE);
                mainConnfl.setVisibility(View.VISIBLE);
                mainConnimg.setVisibility(View.GONE);
            }else if("未连接".equals(statusText)) {
                //未连接
                mainStatetxt.setText("未连接");
                mainProgress.setVisibility(View.GONE);
                mainConnbtn.setVisibility(View.INVISIBLE);
                mainConnfl.setVisibility(View.VISIBLE);
                mainConnimg.setVisibility(View.GONE);
            }else if("VPN API permission dialog cancelled".equals(statusText)) {
                // The cancelled-permission text is shown as 未连接 instead of the raw English
                // message.
                mainStatetxt.setText("未连接");
                mainProgress.setVisibility(View.GONE);
                mainConnbtn.setVisibility(View.INVISIBLE);
                mainConnfl.setVisibility(View.VISIBLE);
                mainConnimg.setVisibility(View.GONE);
            } else if("等待可用网络".equals(statusText)) {
                //等待可用网络
                mainStatetxt.setText(statusText);
                mainProgress.setVisibility(View.VISIBLE);
                mainConnbtn.setVisibility(View.INVISIBLE);
                mainConnfl.setVisibility(View.GONE);
                mainConnimg.setVisibility(View.GONE);
            } else if("已连接".equals(statusText)) {
                //连接
                mainStatetxt.setText(statusText);
                mainProgress.setVisibility(View.GONE);
                mainConnbtn.setVisibility(View.VISIBLE);
                mainConnfl.setVisibility(View.INVISIBLE);
                mainConnimg.setVisibility(View.VISIBLE);
                mainConnbtn.setText("断开连接");
            }else {
                //连接中
                mainStatetxt.setText(statusText);
                mainProgress.setVisibility(View.VISIBLE);
                mainConnbtn.setVisibility(View.INVISIBLE);
                mainConnfl.setVisibility(View.INVISIBLE);
                mainConnimg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_main_leftbtn:
                activity.openLeftDrawer();
                break;
            case R.id.activity_main_connfl:
                //连接VPN
                checkNetworkAndConnect();
                break;
            case R.id.activity_main_connbtn:
                //断开连接
                if ("1".equals(MainActivity.connectState)&&VpnStatus.isVPNActive()&&MainActivity.vpnProfile.getUUIDString().equals(VpnStatus.getLastConnectedVPNProfile())) {
                    Intent intent = new Intent(activity,DisconnectVPN.class);
                    startActivity(intent);
                }
                break;
            case R.id.activity_main_meal:
                //跳转到商品列表
                Intent intent = new Intent(activity, GoodListActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void checkNetworkAndConnect() {

        //判断当前网络环境
        String net = EnvironmentUtils.getNetworkName(activity);
        if ("WIFI".equals(net)) {
            showMessageDialog(activity, "提示", "本产品仅限4G网络下使用!", "确定");
        } else {
            //判断是否开启READ_PHONE_STATE权限
            if (!(ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                MyToast.makeText(activity, "请去设置界面开启权限", Toast.LENGTH_SHORT).show();
            } else {
                //开始连接
                if(!(VpnStatus.isVPNActive()&&MainActivity.vpnProfile.getUUIDString().equals(VpnStatus.getLastConnectedVPNProfile()))) {
                    preQualify();
                }
            }
        }
    }

    private void preQualify() {
        // Shows the in-progress layout at once. VpnConnectCallback later either starts the VPN or
        // restores the not-connected layout.
        mainStatetxt.setText("正在认证客户端");
        mainProgress.setVisibility(View.VISIBLE);
        mainConnbtn.setVisibility(View.INVISIBLE);
        mainConnfl.setVisibility(View.INVISIBLE);
        mainConnimg.setVisibility(View.GONE);

        //预认证
        HashMap<String, String> params = new HashMap<>(5);
        params.put("method", "preQualified");
        if(EnvironmentUtils.isTablet(activity)) {
            //平板
            params.put("device_type", "PAD");
        }else {
            params.put("device_type", "PHONE");
        }
        params.put("uuid", DeviceUtils.getDeviceId(activity));
        params.put("wifi_env", EnvironmentUtils.getWifiSwitch(activity));
        params.put("system_type", "ANDROID");
        LogonRequest request = new LogonRequest(params,new VpnConnectCallback());
        request.send(MainVpnFragment.this);
    }


    //刷新流量使用情况
    private void queryUserFlow() {
        // Runs on every onResume. It sends vnoCode APP, the user_name value from
        // SharedPreferencesUtils.getString and today's date, and ties the request to this fragment.
        if(flowCallback == null) {
            flowCallback = new UserFlowCallback();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("vnoCode", "APP");
        params.put("custCode", SharedPreferencesUtils.getString(activity, "user_name"));
        // A new SimpleDateFormat per call, using the default locale and time zone, so the date is
        // the device's local day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        params.put("qryDate", date);
        HttpManager.getInstance().enqueueForFragment(this, "https://203.0.113.10:443/api/interface.queryUserFlow", params, flowCallback);
    }

    private void startVpn() {
        // Called from pre-qualification success and from the network runnable. The guard keeps an
        // already matching tunnel from being launched twice. Before LaunchVPN starts, the profile
        // goes to ProfileManager.saveProfile; the profile's UUID is passed as the shortcutProfileUUID extra
        // with ACTION_MAIN.
        if (!(VpnStatus.isVPNActive() && MainActivity.vpnProfile.getUUIDString().equals(VpnStatus.getLastConnectedVPNProfile()))) {
            ProfileManager.getInstance(activity).saveProfile(activity, MainActivity.vpnProfile);
            Intent intent = new Intent(activity, LaunchVPN.class);
            intent.putExtra("de.blinkt.openvpn.shortcutProfileUUID", MainActivity.vpnProfile.getUUID().toString());
            intent.setAction(Intent.ACTION_MAIN);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Usage is refreshed on each return to the screen. Status callbacks only arrive between
        // this registration and onPause; statusText keeps the last value across the gap.
        queryUserFlow();
        VpnStatus.addStateListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        VpnStatus.removeStateListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls all bound view fields through the generated binder.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Network changes still waiting out their second die with the screen.
        handler.removeCallbacksAndMessages(null);
        // The bind happened in LoginStatusCallback, whether or not the connection was made yet.
        if(serviceBound) {
            activity.unbindService(serviceConnection);
        }
    }

    @Override
    public void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level) {
        this.statusText = VpnStatus.getLastCleanLogMessage(activity);
        Message msg = Message.obtain();
        msg.obj = statusText;
        msg.what = 1;
        handler.sendMessage(msg);
    }

    @Override
    public void setConnectedVPN(String profileName) {
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            networkService = ((NetworkStateService.LocalBinder)service).getService();
            networkService.setNetworkStateListener(new NetworkStateService.NetworkStateListener() {
                @Override
                public void onNetworkStateChanged(final int state) {
                    //判断网络状态，状态保持1秒不变后再处理
                    pendingState = new TimedState(state, new Date().getTime());
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if(state==pendingState.state&&(new Date().getTime()-pendingState.timestamp)>=1000) {
                                // States 1, 2 and 3 restart the tunnel only when the switch is on
                                // and the last pre-qualification set connectState to "1";
                                // startVpn's own guard skips a tunnel that already matches.
                                if((state==2||state==3||state==1)&&reconnectEnabled&&"1".equals(MainActivity.connectState)) {
                                    startVpn();
                                }if((state==4||state==0)&&VpnStatus.isVPNActive()&& MainActivity.vpnProfile.getUUIDString().equals(VpnStatus.getLastConnectedVPNProfile())&&(SystemUtils.getNetWorkType(activity)== 4||SystemUtils.getNetWorkType(activity)==0)) {
                                    Intent intent = new Intent(activity,NO4GDisconnectVPN.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    };
                    handler.postDelayed(runnable,1000);
                }
            });
        }
    };

    //查询流量回调
    private class UserFlowCallback extends ErrorToaster.TypedCallback<UserFlowBean> {

        @Override
        public void onSuccess(UserFlowBean data) {
            if ("0".equals(data.error)) {
                mainDatausage1.setText(StateUtils.getPrintSize(data.res.monRemainder));
                mainDatausage2.setText(StateUtils.getPrintSize(data.res.dayUsed));
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {

        }

    }

    //获取登录状态
    private class LoginStatusCallback extends ErrorToaster.TypedCallback<UserStateBean> {

        @Override
        public void onSuccess(UserStateBean data) {
            // Both code 2000 and login_status 1 are needed to bind the service. Anything else
            // clears stored state through StateUtils.reMoveState and shows a dialog whose confirm
            // opens LoginActivity and finishes the host.
            if(data.code==2000&&data.data.login_status==1) {
                //正常在线
                Intent intent = new Intent(activity,NetworkStateService.class);
                serviceBound = activity.bindService(intent,serviceConnection, Context.BIND_AUTO_CREATE);
            }else {
                //请重新登录
                StateUtils.reMoveState(activity);
                showMessageDialogWithCallback(activity, "提示", "你已不在登录状态，请重新登录", "重新登录",new SimpleDialogFragment.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        //点击确定，跳转到登录界面
                        startActivity(new Intent(activity,LoginActivity.class));
                        activity.finish();
                    }
                });
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            ErrorToaster.showErrorToast(activity, -1);
        }
    }

    //vpn连接验证接口回调
    private class VpnConnectCallback extends ErrorToaster.TypedCallback<VPNConnBean> {

        @Override
        public void onSuccess(VPNConnBean data) {
            // Success needs code 2000 and base_result.error "0". It sets connectState "1", stores
            // what Base64Utils.encode returns for the returned password under user_password, then
            // starts the VPN.
            if(data.code==2000) {
                if("0".equals(data.data.base_result.error)) {
                    //成功
                    MainActivity.connectState = "1";
                    SharedPreferencesUtils.putString(activity, "user_password", Base64Utils.encode(data.data.password));
                    startVpn();
                }else if("WBOSS-01-0016".equals(data.data.base_result.error)) {
                    //暂无可用套餐
                    MainActivity.connectState = "0";
                    mainStatetxt.setText("未连接");
                    mainProgress.setVisibility(View.GONE);
                    mainConnbtn.setVisibility(View.INVISIBLE);
                    mainConnfl.setVisibility(View.VISIBLE);
                    mainConnimg.setVisibility(View.GONE);
                    //弹出提示对话框
                    showMessageDialogWithActions(activity,"提示","暂无可用套餐，请充值!","去充值",new SimpleDialogFragment.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(activity, GoodListActivity.class);
                            startActivity(intent);
                        }
                    },"取消",null);
                }else if("WBOSS-01-0046".equals(data.data.base_result.error)) {
                    showMessageDialog(activity, "提示", "套餐流量已耗尽", "确定");
                    mainStatetxt.setText("未连接");
                    mainProgress.setVisibility(View.GONE);
                    mainConnbtn.setVisibility(View.INVISIBLE);
                    mainConnfl.setVisibility(View.VISIBLE);
                    mainConnimg.setVisibility(View.GONE);
                    MainActivity.connectState = "0";
                }else{
                    showMessageDialog(activity,"提示","未知错误","确定");
                    mainStatetxt.setText("未连接");
                    mainProgress.setVisibility(View.GONE);
                    mainConnbtn.setVisibility(View.INVISIBLE);
                    mainConnfl.setVisibility(View.VISIBLE);
                    mainConnimg.setVisibility(View.GONE);
                    MainActivity.connectState = "0";
                }
            }else {
                // Code other than 2000 gives the -2 error toast; a transport failure below gives
                // -1.
                ErrorToaster.showErrorToast(activity, -2);
                mainStatetxt.setText("未连接");
                mainProgress.setVisibility(View.GONE);
                mainConnbtn.setVisibility(View.INVISIBLE);
                mainConnfl.setVisibility(View.VISIBLE);
                mainConnimg.setVisibility(View.GONE);
                MainActivity.connectState = "0";
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            ErrorToaster.showErrorToast(activity, -1);
            mainStatetxt.setText("未连接");
            mainProgress.setVisibility(View.GONE);
            mainConnbtn.setVisibility(View.INVISIBLE);
            mainConnfl.setVisibility(View.VISIBLE);
            mainConnimg.setVisibility(View.GONE);
            MainActivity.connectState = "0";
        }

    }

    /**
     * Returns the stored ImageView itself as the page object, so isViewFromObject is an identity
     * test and destroyItem removes the same view by position.
     */
    private class BannerPagerAdapter extends PagerAdapter {

        private OnBannerClickListener listener;
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return bindBannerItem(container, position);
        }

        public void setClickListener(OnBannerClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return bannerViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(bannerViews.get(position));
        }

        /**
         * The click listener must be set before the pager creates pages; initViews calls
         * setClickListener before setAdapter.
         */
        public ImageView bindBannerItem(ViewGroup container, final int position) {
            final ImageView item = bannerViews.get(position);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
            container.addView(item);
            return item;
        }
    }

    private interface OnBannerClickListener {
        void onItemClick(int position);
    }

    /**
     * One network event: its state code and the Date.getTime milliseconds when it arrived.
     */
    private static class TimedState{

        public long timestamp;
        public int state;

        public TimedState(int state,long timestamp) {
            this.timestamp = timestamp;
            this.state = state;
        }
    }
}

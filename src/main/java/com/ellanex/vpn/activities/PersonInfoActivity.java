/*
 * Shows and edits the signed-in user's nickname, sex, birthday and avatar, and offers logout. On
 * each resume the labels are filled from the profile held by MainActivity. Each edit first changes
 * a label, then submitPersonInfo reads all labels into one modify request, and UserInfoCallback
 * copies them back into that shared profile on success. An avatar change runs a gallery pick or
 * camera capture, then ImageCropper, then compression on a worker thread, then an upload whose
 * reply updates the shared head_url. onActivityResult routes results by request code, and logout
 * may pass through a VPN-disconnect screen before the login page.
 */
package com.ellanex.vpn.activities;

import okhttp3.Response;
import okhttp3.Call;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.JsonSyntaxException;
import com.ellanex.vpn.R;
import com.ellanex.vpn.bean.PersonInfoBean;
import com.ellanex.vpn.bean.SimpleBean;
import com.ellanex.vpn.bean.UploadHeadBean;
import com.ellanex.vpn.corp.ImageCropper;
import com.ellanex.vpn.fragments.CheckSexDialogFragment;
import com.ellanex.vpn.fragments.NicknameDialogFragment;
import com.ellanex.vpn.fragments.SimpleDialogFragment;
import com.ellanex.vpn.fragments.TakePhotoDialogFragment;
import com.ellanex.vpn.global.VPNapplication;
import com.ellanex.vpn.request.LogonRequest;
import com.ellanex.vpn.request.http.ErrorToaster;
import com.ellanex.vpn.request.http.HttpManager;
import com.ellanex.vpn.request.http.RawCallback;
import com.ellanex.vpn.utils.GlideCircleTransform;
import com.ellanex.vpn.utils.JSONUtils;
import com.ellanex.vpn.utils.LogUtils;
import com.ellanex.vpn.utils.MyToast;
import com.ellanex.vpn.utils.StateUtils;
import com.ellanex.vpn.utils.SystemUtils;

import de.blinkt.openvpn.core.VpnStatus;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.ellanex.vpn.utils.SharedPreferencesUtils;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {
	/*	页面固定布局控件	*/
	@Bind(R.id.activity_personinfo_headimg)
	ImageView headimg;
	@Bind(R.id.activity_personinfo_headitem)
	FrameLayout headitem;
	@Bind(R.id.activity_personinfo_nickname)
	TextView nickname;
	@Bind(R.id.activity_personinfo_nicknameitem)
	FrameLayout nicknameitem;
	@Bind(R.id.activity_personinfo_sex)
	TextView sex;
	@Bind(R.id.activity_personinfo_sexitem)
	FrameLayout sexitem;
	@Bind(R.id.activity_personinfo_birthday)
	TextView birthday;
	@Bind(R.id.activity_personinfo_birthdayitem)
	FrameLayout birthdayitem;
	@Bind(R.id.activity_personinfo_btn)
	Button btn;
	@Bind(R.id.public_title_txt)
	TextView titleTxt;
	@Bind(R.id.public_title_img)
	ImageView titleImg;


	/*	加载动画组件	*/
	@Bind(R.id.activity_personinfo_loading)
	FrameLayout personinfoLoading;

	/*	手机号	*/
	@Bind(R.id.activity_personinfo_phone)
	TextView phoneNumber;

	/*	生日选择控件	*/
	private DatePickerDialog birthdayPicker;
	/**
	 * Starting date for the birthday picker, set to today in initViews and replaced by each pick.
	 * selectedMonth is 0-based as in Calendar.MONTH, so March is 2.
	 */
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;

	@Bind(R.id.activity_personinfo_main)
	LinearLayout personinfoMain;  //主布局

	/**
	 * Target file of the latest crop. handleCropResult compresses this file, so cropImage must run
	 * before a crop result arrives.
	 */
	private File photoFile; //图片文件
	/**
	 * Output URI handed to the camera by openCamera. It is kept because onActivityResult crops
	 * this URI for request code 1 instead of reading one from the returned intent.
	 */
	private Uri photoUri; //拍照图片uri

	/**
	 * Created on first use and reused by every submission; holds method, nickname, birthday and,
	 * once a sex is chosen, sex.
	 */
	private Map<String,String> requestParams;
	/**
	 * Created once and shared by every modify request.
	 */
	private UserInfoCallback infoCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ButterKnife.bind, which looks the views up in it.
		setContentView(R.layout.personinfo_activity);
		ButterKnife.bind(this);
		initViews();
	}

	private void initViews() {
		titleImg.setOnClickListener(this);
		titleTxt.setText("个人资料");
		//初始化所有控件点击响应
		headitem.setOnClickListener(this);
		nicknameitem.setOnClickListener(this);
		sexitem.setOnClickListener(this);
		birthdayitem.setOnClickListener(this);
		btn.setOnClickListener(this);
		// Shows the stored user_name value as the phone number.
		phoneNumber.setText(SharedPreferencesUtils.getString(this,"user_name"));
		//记载用户头像
		Glide.with(this).load("http://images.example/user/image/" + MainActivity.getPersonInfo().data.head_url).placeholder(R.drawable.activity_main_lefthead).transform(new GlideCircleTransform(this)).into(headimg);

		// The picker opens on today's date until the user chooses one.
		Calendar calendar = Calendar.getInstance();
		selectedYear = calendar.get(Calendar.YEAR);
		selectedMonth = calendar.get(Calendar.MONTH);
		selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	public void onClick(View view) {
		// Each dialog case first removes any fragment already under the empty tag, then shows the
		// new dialog in that same transaction.
		switch (view.getId()) {
			case R.id.activity_personinfo_headitem:
				// Without write permission the avatar flow stops here; the crop and compression
				// steps write files under SystemUtils.ROOT_PATH.
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					MyToast.makeText(this, "缺乏读写文件权限,无法修改头像", Toast.LENGTH_SHORT).show();
					return;
				}
				FragmentTransaction headTran = getSupportFragmentManager().beginTransaction();
				Fragment prev = getSupportFragmentManager().findFragmentByTag("");
				if (prev != null) {
					headTran.remove(prev);
				}
				TakePhotoDialogFragment.newInstance(new TakePhotoDialogFragment.PhotoSourceListener() {
					@Override
					public void onPickFromGallery() {
						// The gallery pick uses request code 0, and onActivityResult crops the URI
						// it returns.
						Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
						intent.setType("image/*");
				/* 使用Intent.ACTION_GET_CONTENT这个Action */
						intent.setAction(Intent.ACTION_GET_CONTENT);
				/* 取得相片后返回本画面 */
						startActivityForResult(intent, 0);
					}

					@Override
					public void onTakePhoto() {
						checkCameraPermission();
					}
				}).show(headTran, "");
				break;
			case R.id.activity_personinfo_nicknameitem:
				FragmentTransaction nicknameTran = getSupportFragmentManager().beginTransaction();
				Fragment prevf = getSupportFragmentManager().findFragmentByTag("");
				if (prevf != null) {
					nicknameTran.remove(prevf);
				}
				NicknameDialogFragment.newInstance(nickname.getText().toString().trim(),"确定",new NicknameDialogFragment.ConfirmListener() {
					@Override
					public void onConfirm(String newNICK) {
						// An empty name is rejected with a toast and nothing is sent. Otherwise
						// the label is set first, because submitPersonInfo reads every value from
						// the labels.
						if (TextUtils.isEmpty(newNICK)) {
							MyToast.makeText(PersonInfoActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
						} else {
							nickname.setText(newNICK);
							submitPersonInfo();
						}
					}
				}).show(nicknameTran, "");
			/*	修改了昵称自动跟新到服务器	*/
				break;
			case R.id.activity_personinfo_sexitem:
				FragmentTransaction sexTran = getSupportFragmentManager().beginTransaction();
				Fragment prevfs = getSupportFragmentManager().findFragmentByTag("");
				if (prevfs != null) {
					sexTran.remove(prevfs);
				}
				// The label changes before submitting, since submitPersonInfo maps 男 to sex 1 and
				// 女 to 0.
				CheckSexDialogFragment.newInstance(new CheckSexDialogFragment.SexSelectionListener() {
					@Override
					public void onMaleSelected() {
						//男
						sex.setText("男");
						submitPersonInfo();
					}

					@Override
					public void onFemaleSelected() {
						//女
						sex.setText("女");
						submitPersonInfo();
					}
				}).show(sexTran, "");
			/*	更改了性别自动更新到服务器	*/
				break;
			case R.id.activity_personinfo_birthdayitem:
				// Built once and reused, so reopening shows the last chosen date. The max date is
				// now, so a future birthday can't be picked.
				if (birthdayPicker == null) {
					birthdayPicker = new DatePickerDialog(this, dateSetListener, selectedYear, selectedMonth, selectedDay);
					birthdayPicker.getDatePicker().setMaxDate(new Date().getTime());
				}
				birthdayPicker.show();//点击屏幕随即显示  日期选择控件
				break;
			case R.id.activity_personinfo_btn:
				FragmentTransaction logoutTran = getSupportFragmentManager().beginTransaction();
				Fragment prevfsy = getSupportFragmentManager().findFragmentByTag("");
				if (prevfsy != null) {
					logoutTran.remove(prevfsy);
				}
				SimpleDialogFragment.newInstance("通知", "确认退出登录", "确定", new SimpleDialogFragment.ConfirmListener(){
					@Override
					public void onConfirm() {
						//请求网络退出登录   断开VPN后跳转到登录页面(无论退出登录请求是否成功都断开)
						HashMap<String, String> params = new HashMap<>(1);
						params.put("method", "logout");
						new LogonRequest(params, new LogoutCallback()).executeInActivity(PersonInfoActivity.this);
						// Local login state is removed at once, without waiting for the server
						// reply; the page is left in LogoutCallback.onFinish.
						StateUtils.reMoveState(PersonInfoActivity.this);
						btn.setClickable(false);       //防止多次点击请求多次
					}
				},"取消",new SimpleDialogFragment.CancelListener() {
					@Override
					public void onCancel() {

					}
				}).show(logoutTran, "");


				break;
			case R.id.public_title_img:
				// Back arrow in the title bar.
				finish();
				break;
		}
	}

	/**
	 * Result of the logout request. A failure is ignored on purpose: onFinish runs either way and
	 * always leaves the page.
	 */
	private class LogoutCallback extends ErrorToaster.TypedCallback<SimpleBean> {
		@Override
		public void onSuccess(SimpleBean result) {
			// Only code 2000 shows the success toast; other codes pass silently on to onFinish.
			if (result.code == 2000) {
				MyToast.makeText(PersonInfoActivity.this, "登出成功", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(Call call, IOException e) {
		}

		@Override
		public void onFinish() {
			// A disconnect is needed only when the active tunnel is this app's profile, compared
			// by UUID. The disconnect screen's result comes back under request code 10086, where
			// onActivityResult goes on to the login page.
			if (VpnStatus.isVPNActive()&& MainActivity.vpnProfile.getUUIDString().equals(VpnStatus.getLastConnectedVPNProfile())) { //如果VPN是连接着的就断开
				Intent intent = new Intent(PersonInfoActivity.this, LogOutDisconnectVPN.class);
			 	startActivityForResult(intent, 10086);    //关闭VPN结束自己
			} else { //如果没有连接VPN就直接跳转到登录界面
				navigateToLogin();
			}
			// Re-enables the button that was turned off when logout was confirmed.
			btn.setClickable(true);
		}
	}

	/**
	 * Only a RESULT_OK crop is uploaded. RESULT_ERROR shows the cropper's message, and any other
	 * code, such as a cancel, does nothing.
	 */
	private void handleCropResult(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Compression and upload run off the main thread, since they read and write image
			// files.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The compressed copy goes to a new millisecond-named file under ROOT_PATH;
					// its name is also used as the upload file name.
					String path = SystemUtils.ROOT_PATH + new Date().getTime() + ".jpg";
					boolean result = SystemUtils.compressBitmap(photoFile.getAbsolutePath(), 50, path);
					// A failed compression is only logged: no upload happens and the user sees
					// nothing.
					if (result) {
						File file = new File(path);
						HttpManager.getInstance().uploadHeadImage(file.getName(), file, new UploadHeadCallback());
					} else {
						LogUtils.E("压缩失败");
					}
				}
			}).start();


		} else if (resultCode == ImageCropper.RESULT_ERROR) { //裁剪出错
			Toast.makeText(PersonInfoActivity.this, ImageCropper.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private class UploadHeadCallback extends RawCallback {
		@Override
		public void onResponse(Call call, Response response) {
			try {
				// A read error or malformed JSON is caught and printed, and the avatar stays
				// unchanged.
				UploadHeadBean bean = JSONUtils.parseObject(response.body().string(), UploadHeadBean.class);
				if (bean.code == 2000) { //成功替换头像
					// Updating the shared profile lets initViews and other screens load the new
					// image later.
					MainActivity.getPersonInfo().data.head_url = bean.data.head_url;//更改原始数据
					Glide.with(PersonInfoActivity.this).load("http://images.example/user/image/" + bean.data.head_url).placeholder(R.drawable.activity_main_lefthead).transform(new GlideCircleTransform(PersonInfoActivity.this)).into(headimg);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}

		/**
		 * A network failure leaves the avatar as it was, with no message.
		 */
		@Override
		public void onFailure(Call call, IOException e) {

		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent imageReturnIntent) {
		// The crop result is handled before the switch. The switch has no case for REQUEST_CROP, so
		// nothing else runs for it.
		if (requestCode == ImageCropper.REQUEST_CROP) { //裁剪结果
			handleCropResult(resultCode, imageReturnIntent);
		}

		// Request codes: 0 is a gallery pick, 1 a camera capture, 10086 the VPN disconnect before
		// logout.
		switch (requestCode) {
			case 1:
				if (resultCode != RESULT_CANCELED) {
					/*	获取到成功获取到了相机的uri	*/
					cropImage(photoUri); //裁剪图片
				}
				break;
			case 0:
				// A gallery result carries the chosen image as the intent's data URI.
				if (resultCode != RESULT_CANCELED) {
					cropImage(imageReturnIntent.getData());
					break;
				}
				break;
			// Goes to the login page whatever result the disconnect screen returns.
			case 10086:
				/*
					结束VPN以后跳转登录界面
				 */
				navigateToLogin();
		}
		// The base class still receives every result, including the crop.
		super.onActivityResult(requestCode, resultCode, imageReturnIntent);
	}

	private void cropImage(Uri origin) {
		// A fresh file is made for each crop; this field is what handleCropResult later
		// compresses.
		photoFile = new File(SystemUtils.ROOT_PATH, new Date().getTime() + ".jpg");
		Uri targetUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			targetUri = FileProvider.getUriForFile(VPNapplication.globalContext,"com.ellanex.vpn.fileprovider",photoFile);
		}else {
			targetUri = Uri.fromFile(photoFile);
		}
		ImageCropper.of(origin, targetUri).withDefaults().start(this);
	}

	/**
	 选择生日 回调
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker datePicker, int year, int month, int day) {
			selectedYear = year;
			selectedMonth = month;
			selectedDay = day;
			String newDate;
			// The 0-based month gets 1 added, and a month or day below 10 gets a leading zero.
			// Year 1990, month 2, day 5 gives 1990-03-05; month 10, day 21 gives 1990-11-21.
			if ((selectedMonth + 1) < 10) {
				if (selectedDay < 10) {
					newDate = new StringBuffer().append(selectedYear).append("-").append("0").append((selectedMonth + 1)).append("-").append("0").append(selectedDay).toString();
				} else {
					newDate = new StringBuffer().append(selectedYear).append("-").append("0").append((selectedMonth + 1)).append("-").append(selectedDay).toString();
				}
			} else {
				if (selectedDay < 10) {
					newDate = new StringBuffer().append(selectedYear).append("-").append((selectedMonth + 1)).append("-").append("0").append(selectedDay).toString();
				} else {
					newDate = new StringBuffer().append(selectedYear).append("-").append((selectedMonth + 1)).append("-").append(selectedDay).toString();
				}
			}
			birthday.setText(newDate);
			// The new date is sent together with the current nickname and sex labels.
			submitPersonInfo();
			/*	更新到服务器上	*/
		}
	};


	private void checkCameraPermission() {
		// Request code 100 ties the permission reply to onRequestPermissionsResult, which opens
		// the camera when access is granted.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			//否则 请求权限
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
				//跳提示框 同意之后去申请
				showSimpleDialogWithConfirmAndCancel("通知", "请授权使用相机", "同意开启", new SimpleDialogFragment.ConfirmListener() {
					@Override
					public void onConfirm() {
						ActivityCompat.requestPermissions(PersonInfoActivity.this, new String[]{Manifest.permission.CAMERA}, 100);
					}
				}, "取消", new SimpleDialogFragment.CancelListener() {
					@Override
					public void onCancel() {
						MyToast.makeText(PersonInfoActivity.this, "拒绝权限申请", Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
			}
		} else {
			//有权限就直接打开相机
			openCamera();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == 100) {
			// An empty result array, as when the request is interrupted, counts as a denial.
			if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				MyToast.makeText(PersonInfoActivity.this, "拒绝权限申请", Toast.LENGTH_SHORT).show();
			} else {
				//权限申请同意,打开相机
				openCamera();
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void openCamera() {
		// 下面这句指定调用相机拍照后的照片存储的路径
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Needs mounted external storage; otherwise only a toast is shown.
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			// This local file is separate from the photoFile field; only its URI is kept, in
			// photoUri.
			File photoFile = new File(SystemUtils.ROOT_PATH, System.currentTimeMillis() + ".jpg");
			if (!photoFile.getParentFile().exists()) {
				photoFile.getParentFile().mkdirs();
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				photoUri = FileProvider.getUriForFile(VPNapplication.globalContext,"com.ellanex.vpn.fileprovider",photoFile);
			}else {
				photoUri = Uri.fromFile(photoFile);
			}
			// The camera writes the full image to photoUri, which the request-code-1 branch then
			// crops.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, 1);
		} else {
			MyToast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the labels from the shared profile each time the page comes to the foreground,
		// for example after the cropper closes.
		showPersonInfo(MainActivity.getPersonInfo());
	}

	private void navigateToLogin(){
		startActivity(new Intent(PersonInfoActivity.this, LoginActivity.class));
		//发送退出登录广播
		Intent intent = new Intent();
		// The Logout broadcast lets other components react to the logout. finish then closes this
		// page so Back does not return to it.
		intent.setAction("Logout");
		sendBroadcast(intent);
		finish();
	}

	/***************************************************************
	 *         请求服务器数据的回调(结果后关闭loading页面)
	 ****************************************************************/

	private class UserInfoCallback extends ErrorToaster.TypedCallback<SimpleBean> {
		@Override
		public void onSuccess(SimpleBean result) {
			// On success the label values are copied into the shared profile; a label of 未设置
			// leaves sex untouched.
			if (result.code == 2000) {
				//修改成功 更新本地数据
				MainActivity.getPersonInfo().data.nickname = nickname.getText().toString().trim();
				MainActivity.getPersonInfo().data.birthday = birthday.getText().toString().trim();
				if ("男".equals(sex.getText().toString().trim())) {
					MainActivity.getPersonInfo().data.sex = 1;
				} else if ("女".equals(sex.getText().toString().trim())) {
					MainActivity.getPersonInfo().data.sex = 0;
				}
			} else {
				MyToast.makeText(PersonInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(Call call, IOException e) {
			MyToast.makeText(PersonInfoActivity.this, "网络错误,修改失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {
			// Hides the overlay shown by submitPersonInfo, on success or failure.
			showLoading(false);
		}
	}
	/*	显示用户信息	*/
	/**
	 * @param bean 用户信息
	 */
	private void showPersonInfo(PersonInfoBean bean) {
		// Only a non-null profile with code 2000 is shown; otherwise the labels keep their current
		// text.
		if (bean != null && bean.code == 2000) {
			if (TextUtils.isEmpty(bean.data.nickname)) {
				nickname.setText(SharedPreferencesUtils.getString(this,"user_name"));
			} else {
				nickname.setText(bean.data.nickname);
			}
			if (TextUtils.isEmpty(bean.data.birthday)) {
				// An unset birthday shows 1970-01-01, and submitPersonInfo sends that text as is
				// if another field is changed first.
				birthday.setText("1970-01-01");
			} else {
				birthday.setText(bean.data.birthday);
			}
			// Sex is checked for null before the comparisons, which unbox it. Any value other than
			// 1 or 0 shows 未设置.
			if (bean.data.sex == null) {
				sex.setText("未设置");
			} else if (bean.data.sex == 1) {
				sex.setText("男");
			} else if (bean.data.sex == 0) {
				sex.setText("女");
			} else {
				sex.setText("未设置");
			}
		}
	}

	/**
	 * @param show true 显示加载并让主布局失去焦点       false 正常显示
	 */
	private void showLoading(boolean show) {
		if (show) {
			// While a request runs, the overlay is visible and the main layout is made
			// unfocusable.
			personinfoMain.setFocusable(false);
			personinfoLoading.setVisibility(View.VISIBLE);
		} else {
			personinfoMain.setFocusable(true);
			personinfoLoading.setVisibility(View.GONE);
		}
	}

	private void submitPersonInfo(){
		if (requestParams == null){
			requestParams = new HashMap<>(4);
		}
		requestParams.put("method","modifyLogonInfo");
		requestParams.put("nickname",nickname.getText().toString().trim());
		requestParams.put("birthday",birthday.getText().toString().trim());
		// Sex is written to the shared profile here, before the server replies. With 未设置, a first
		// call adds no sex key, and a later call keeps the earlier one.
		if ("男".equals(sex.getText().toString().trim())){
			requestParams.put("sex","1");
			MainActivity.getPersonInfo().data.sex = 1;
		}else if ("女".equals(sex.getText().toString().trim())){
			requestParams.put("sex","0");
			MainActivity.getPersonInfo().data.sex = 0;
		}

		// The overlay stays visible until UserInfoCallback.onFinish hides it.
		showLoading(true);
		if (infoCallback == null){
			infoCallback = new UserInfoCallback();
		}
		new LogonRequest(requestParams, infoCallback).executeInActivity(this);
	}
}

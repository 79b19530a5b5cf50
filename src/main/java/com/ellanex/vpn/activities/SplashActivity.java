/*
 * Chooses between the boot page and the splash screen at startup. On the splash path it imports a
 * bundled OpenVPN configuration into ProfileManager, then opens the main or login screen. An
 * AsyncTask parses the raw config resource into the shared profile field and inlines the
 * certificate and key files it references, while the storage permission check runs alongside it.
 * Every permission path ends in proceedAfterSplash. That method waits on a worker thread, then on
 * the UI thread either goes straight on or imports the profile. During the import, an embedded
 * PKCS12 certificate is first handed to the system KeyChain installer, and the flow continues in
 * onActivityResult.
 */
package com.ellanex.vpn.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.security.KeyChain;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.Toast;

import com.ellanex.vpn.R;
import com.ellanex.vpn.utils.MyToast;
import com.ellanex.vpn.utils.StateUtils;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.fragments.Utils;
import de.blinkt.openvpn.views.FileSelectLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import com.ellanex.vpn.utils.SharedPreferencesUtils;
import com.ellanex.vpn.utils.EnvironmentUtils;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {

  private VpnProfile profile;
  private final int requestCode = 1;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // When the stored flag is false, the boot page opens and this activity finishes without ever
    // starting the import.
    if(SharedPreferencesUtils.getBoolean(this, "used_to_login")) {
      setContentView(R.layout.activity_splash);
      // The import must start before the permission check, because proceedAfterSplash calls
      // importTask.get() and needs importTask already assigned.
      loadConfig(getString(R.string.app_name));
      checkStoragePermission();
    }else{
      startActivity(new Intent(this, BootPageActivity.class));
      finish();
    }


  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    handlePermissionResult(requestCode, grantResults);
  }

  /**
   * Grant and denial both continue to proceedAfterSplash. Case 1 matches the requestCode field
   * used when requesting.
   */
  private void handlePermissionResult(int requestCode, @NonNull int[] grantResults) {
    switch (requestCode) {
      case 1:
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
          // 授权成功
          proceedAfterSplash();
        }else{
          proceedAfterSplash();
        }
        break;
    }
  }

  private AsyncTask<Void,Void,Integer> importTask;

  private void loadConfig(final String configName){
    // doInBackground parses on a worker thread and writes the profile field. onPostExecute runs on
    // the UI thread and names the profile only when the result is 0. Each caught failure returns
    // -3 and skips naming. If parsing or conversion throws, profile stays null.
    importTask= new AsyncTask<Void, Void, Integer>() {
      @Override
      protected void onPreExecute() {
      }

      @Override protected Integer doInBackground(Void... voids) {
        return loadProfile(voids);
      }
      protected Integer loadProfile(Void... arg0) {
        try {
          // The config comes from a raw resource bundled with the app, not from a user-chosen
          // file.
          InputStream inputStream= getResources().openRawResource(R.raw.openvpn_client207);
          ConfigParser cp = new ConfigParser();
          cp.parseConfig(new InputStreamReader(inputStream));
          profile = cp.convertProfile();
          // Must follow convertProfile, because it reads and rewrites the file fields of the new
          // profile.
          resolveConfigFiles(cp);
        } catch (SecurityException se) {
          return -3;
        } catch (IOException e) {
          return -3;
        } catch (ConfigParser.ConfigParseError e) {
          return -3;
        }

        return 0;
      }

      @Override protected void onPostExecute(Integer result) {
        onResult(result);
      }

      protected void onResult(Integer result) {
        if(result == 0) {
          profile.mName = generateProfileName(configName);
        }
      }
    };
    importTask.execute();

  }


  /**
   * Both read and write permission must already be granted to skip the request. Every branch
   * reaches proceedAfterSplash, either directly or through onRequestPermissionsResult.
   */
  public void checkStoragePermission(){
    // 存储权限请求
    if(EnvironmentUtils.isRuntimePermissionNeeded()){
      int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
      int read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
      if( write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED){
        // 授权成功
        proceedAfterSplash();
      }else{
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
      }
    }else{
      proceedAfterSplash();
    }

  }

  /**
   * A null profile only shows an error toast and the screen stays as it is. Request code 7 links
   * the KeyChain install screen to onActivityResult. The method returns true in every branch.
   */
  private boolean importProfile() {
    if (profile == null) {
      MyToast.makeText(this, R.string.import_config_error, Toast.LENGTH_LONG).show();
    } else {
      Intent startImport = createKeyChainIntent();
      if (startImport != null) {
        // 先把 PKCS12 证书导入系统密钥库
        startActivityForResult(startImport, 7);
      } else {
        finishWithProfile();
      }
    }
    return true;
  }

  /**
   * Continues whatever resultCode says, so a cancelled certificate install still saves the profile
   * and moves on.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // back from the key chain's install screen
    if (requestCode == 7) {
      finishWithProfile();
    }
  }

  private String authPassword;

  /**
   * The embedded user and password are applied before the profile is added and saved. The profile
   * list is saved after that, and the chosen screen receives the profile UUID as an extra.
   */
  private void finishWithProfile() {
    Intent intent=null;

   // 如果已经登录进入主界面,没有登录进入登录界面
    if(StateUtils.isLogin(this)){
      // 主界面
      intent=new Intent(this, MainActivity.class);
    }else{
      intent=new Intent(this,LoginActivity.class);
    }
    ProfileManager vpnManager = ProfileManager.getInstance(this);
    if (!TextUtils.isEmpty(authPassword))
      ConfigParser.useEmbbedUserAuth(profile, authPassword);
    vpnManager.addProfile(profile);
    vpnManager.saveProfile(this,profile);
    vpnManager.saveProfileList(this);
    intent.putExtra("de.blinkt.openvpn.profileUUID", profile.getUUID().toString());
    setResult(Activity.RESULT_OK, intent);
    startActivity(intent);
    this.finish();
  }

  /**
   * Returns null unless the PKCS12 entry is inline content. In that case its embedded part is
   * base64-decoded into bytes for the installer. importedname, set earlier by resolveConfigFiles,
   * becomes the suggested certificate name.
   */
  private Intent createKeyChainIntent() {
    Intent startImport=null;
    String certalias = profile.mPKCS12Filename;
    // Import PKCS12 directly into the keystore
    if (VpnProfile.isEmbedded(certalias)) {
      startImport = KeyChain.createInstallIntent();
      byte[] pkcs = Base64.decode(VpnProfile.getEmbeddedContent(certalias), Base64.DEFAULT);
      startImport.putExtra(KeyChain.EXTRA_PKCS12, pkcs);
      if(importedname.equals(""))importedname = null;
      if (importedname != null)
        startImport.putExtra(KeyChain.EXTRA_NAME, importedname);
    }
    return startImport;
  }

  private String importedname=null;

  /**
   * Keeps the config's own name unless it is null or the parser default, then counts up until
   * ProfileManager has no profile of that name. Example: if the name is taken, number 1 tries the
   * converted_profile string. If that is also taken, number 2 tries converted_profile_i with 2.
   */
  private String generateProfileName(String filename) {
    if (profile.mName != null && !"converted Profile".equals(profile.mName)) {
      filename = profile.mName;
    }

    ProfileManager cm = ProfileManager.getInstance(this);
    int number = 0;

    // Find free filename
    String newname = filename;
    while (newname == null || cm.getProfileByName(newname) != null) {
      number++;
      if (number == 1)
        newname = getString(R.string.converted_profile);
      else
        newname = getString(R.string.converted_profile_i, number);
    }

    return newname;
  }

  /**
   * Inline content and null come back unchanged. A file that cannot be found gives null for a VPN
   * path, and the original string otherwise. A found file gives its absolute path for a VPN path,
   * and otherwise its content wrapped by readFileContent.
   */
  private String resolveImportPath(String file, Utils.FileType type, boolean isVPNpath) {
    if (file == null)
      return null;
    // Not a real file but maybe inline content?
    if (VpnProfile.isEmbedded(file)) {
      return file;
    }
    File possibleFile = findImportFile(file, type);

    if (possibleFile == null) {
      if (isVPNpath) {
        return null;
      } else {
        //虽然有时候文件找不到，但是还是传过去吧
        return file;
      }
    }


    String fileContents;
    if (isVPNpath) {
      fileContents = possibleFile.getAbsolutePath();

    } else {
      // Only PKCS12 data is binary, so only that type is base64-encoded. A read failure yields
      // null.
      fileContents = readFileContent(possibleFile, type == Utils.FileType.PKCS12);
    }

    return fileContents;
  }

  private Map<Utils.FileType, FileSelectLayout> fileSelectLayouts = new HashMap<Utils.FileType, FileSelectLayout>();

  private File findImportFile(String file, Utils.FileType type) {
    File candidate = searchFile(file);
    if ((candidate == null && (file != null) && !file.equals(""))) {
    }
    fileSelectLayouts.put(type, null);
    return candidate;
  }

  private transient List<String> pathsegments = new ArrayList<String>();

  /**
   * Collects candidate directories from pathsegments (longest prefix first), external storage and
   * the file system root. Each directory is then tried with ever longer tails of the given path.
   * Example: a/b/c.crt under d tries d/c.crt, then d/b/c.crt, then d/a/b/c.crt, and returns the
   * first readable one. A HashSet holds the directories, so they are not tried in insertion order.
   */
  private File searchFile(String file) {
    if (file == null || file.equals(""))
      return null;


    File sdcard = Environment.getExternalStorageDirectory();
    File root = new File("/");

    HashSet<File>DirList = new HashSet<File>();

    for (int i = pathsegments.size() - 1; i >= 0; i--) {
      String path = "";
      for (int j = 0; j <= i; j++)
        path += "/" + pathsegments.get(j);
      // A segment with a colon followed later by a slash is read as a document path. The part
      // after the colon is URL-decoded, cut back to its last directory and looked up under
      // external storage. For example, x:certs/a.ovpn adds certs under external storage.
      if (path.indexOf(':') != -1 && path.lastIndexOf('/') > path.indexOf(':')) {
        String docpath = path.substring(path.indexOf(':') + 1, path.length());
        try {
          docpath = URLDecoder.decode(docpath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        docpath = docpath.substring(0, docpath.lastIndexOf('/'));
        DirList.add(new File(sdcard, docpath));
      }
      DirList.add(new File(path));
    }
    DirList.add(sdcard);
    DirList.add(root);

    String[] fileparts = file.split("/");

    for (File rootdir : DirList) {
      String suffix = "";
      // Construct path from behind
      for (int i = fileparts.length - 1; i >= 0; i--) {
        if (i == fileparts.length - 1)
          suffix = fileparts[i];
        else
          suffix = fileparts[i] + "/" + suffix;
        File possibleFile = new File(rootdir, suffix);
        if (possibleFile.canRead())
          return possibleFile;
      }

    }
    return null;
  }

  String readFileContent(File possibleFile, boolean base64encode) {
    byte[] filedata;
    try {
      filedata = readFileBytes(possibleFile);
    } catch (IOException e) {
      return null;
    }

    String data;
    if (base64encode) {
      data = Base64.encodeToString(filedata, Base64.DEFAULT);
    } else {
      data = new String(filedata);
    }

    // Wraps the file name and the content between the [[NAME]] and [[INLINE]] markers before the
    // result replaces the profile field.
    return "[[NAME]]" + possibleFile.getName() + "[[INLINE]]" + data;
  }

  /**
   * Rejects files over 2 * 1024 * 1024 = 2,097,152 bytes before allocating, which also keeps the
   * int cast in range. The loop repeats because read may return fewer bytes than asked. If the
   * stream ends early, the rest of the array stays zero.
   */
  private byte[] readFileBytes(File possibleFile) throws IOException {
    try (FileInputStream fis = new FileInputStream(possibleFile)) {

      long fileSize = possibleFile.length();
      if (fileSize > 2 * 1024 * 1024) {

        throw new IOException("File size of file to import too large.");

      }

      byte[] data = new byte[(int) fileSize];
      int offset = 0;
      while (offset < data.length) {
        int bytes = fis.read(data, offset, data.length - offset);
        if (bytes < 0)
          break;
        else
          offset += bytes;
      }
      return data;
    }
  }


  /**
   * Runs on the import worker thread. importedname must be taken from the PKCS12 path before that
   * field is replaced by its inline form; for example, certs/client.p12 gives client. The CRL is
   * the one type kept as an absolute path instead of being inlined.
   */
  void resolveConfigFiles(ConfigParser cp) {
    if (profile.mPKCS12Filename != null) {
      File possibleFile = searchFile(profile.mPKCS12Filename);
      if (possibleFile != null) {
        importedname = possibleFile.getName().replace(".p12", "");
      } else {
        importedname = "Imported PKCS12";
      }

    }

    profile.mCaFilename = resolveImportPath(profile.mCaFilename, Utils.FileType.CA_CERTIFICATE, false);
    profile.mClientCertFilename = resolveImportPath(profile.mClientCertFilename, Utils.FileType.CLIENT_CERTIFICATE, false);
    profile.mClientKeyFilename = resolveImportPath(profile.mClientKeyFilename, Utils.FileType.KEYFILE, false);
    profile.mTLSAuthFilename = resolveImportPath(profile.mTLSAuthFilename, Utils.FileType.TLS_AUTH_FILE, false);
    profile.mPKCS12Filename = resolveImportPath(profile.mPKCS12Filename, Utils.FileType.PKCS12, false);
    profile.mCrlFilename = resolveImportPath(profile.mCrlFilename, Utils.FileType.CRL_FILE, true);

    // The user and password file is resolved like the certificates. finishWithProfile applies a
    // non-empty result to the profile.
    if (cp != null) {
      authPassword = cp.getAuthUserPassFile();
      authPassword = resolveImportPath(cp.getAuthUserPassFile(), Utils.FileType.USERPW_FILE, false);
    }
  }



  /**
   * 启动页面 跳转逻辑
   */
  private void proceedAfterSplash(){
    // The 1500 ms wait and the block on the import task happen on a worker thread, so the UI
    // thread stays free and the profile is complete before it is read. An interruption or a failed
    // task is only logged, and the flow still continues.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          Thread.sleep(1500);
          // the import names the profile on the main thread once it is done
          importTask.get();
        } catch (InterruptedException | ExecutionException e) {
          e.printStackTrace();
        }
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // A profile already named "imported profile" skips saving and opens the main or login
            // screen directly. Any other name, or a null profile, goes through importProfile.
            if(profile != null && profile.mName.equals("imported profile")){
              Intent intent=null;
              if(StateUtils.isLogin(SplashActivity.this)){
                intent=new Intent(SplashActivity.this, MainActivity.class);
              }else{
                intent=new Intent(SplashActivity.this, LoginActivity.class);
              }
              startActivity(intent);
              finish();
            } else {
              importProfile();
            }
          }
        });
      }
    }).start();
  }

}

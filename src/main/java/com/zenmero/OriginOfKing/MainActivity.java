/*
 * The launcher activity for an Egret native game. It shows a login background in sensor landscape,
 * fullscreen and immersive, and configures the Egret player. It then passes control to SDKUtil,
 * which logs in and later swaps in the game view. After login, getCutoutInfor records the safe
 * insets. setExternalInterfaces registers a game request that receives those insets and starts
 * orientation tracking. The back key and lifecycle events are forwarded to the SDK.
 */
package com.zenmero.OriginOfKing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dradavik.gamesdk.CavemanGameSdk;
import com.sh.data.APPConfig;
import com.sh.data.APPVersion;
import com.sh.utils.MessageDialog;

import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends Activity implements View.OnClickListener {
  public final String TAG = "MainActivity";
  public EgretNativeAndroid nativeAndroid;
  private RelativeLayout btnLogin;
  /**
   * Created on the first ReqGetUserName request. It is enabled in onResume and disabled in onPause
   * only once it exists.
   */
  public OrientationEventListener myOrientation;
  /**
   * Set by SDKUtil on a successful login. exitGame only shuts down the player while it is
   * non-null.
   */
  public String userid;
  /**
   * Public because SDKUtil reads it into the game URL.
   */
  public int screenTopMargin = 0;
  private int screenBottomMargin = 0;
  private int screenLeftMargin = 0;
  private int screenRightMargin = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    //设置横屏，按自己需求处理
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // The override below ignores its argument, so the result is always sensor landscape.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    View decorView = getWindow().getDecorView();
    // Hides the navigation and status bars and lays content out under them.
    int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    decorView.setSystemUiVisibility(uiOptions);

    //设置界面 按自己需求处理
    setContentView(R.layout.activity_launcher);
    //登录背景图
    btnLogin = findViewById(R.id.bg);
    btnLogin.setOnClickListener(this);
    // These run before the OpenGL check, so they happen even when onCreate returns early.
    APPVersion.ins.init(this);
    MessageDialog.ins.init(getApplicationContext());

    nativeAndroid = new EgretNativeAndroid(this);

    // If the check fails, SDK init and login never start, and only the toast is shown.
    if (!nativeAndroid.checkGlEsVersion()) {
      Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
      return;
    }
    nativeAndroid.config.showFPS = false;
    nativeAndroid.config.fpsLogTime = 60;
    nativeAndroid.config.disableNativeRender = false;
    nativeAndroid.config.clearCache = false;
    nativeAndroid.config.loadingTimeout = 0;
    nativeAndroid.config.immersiveMode = false;
    nativeAndroid.config.useCutout = true;
    nativeAndroid.config.preloadPath = APPConfig.ins.getAPP_preloadPath();

    // Must be set before SDKUtil.onCreate, because every SDKUtil callback uses this static
    // reference.
    SDKUtil.appActivity = MainActivity.this;

    //初始化SDK
    SDKUtil.onCreate(savedInstanceState);
  }
  //重新加载登录背景图
  public void showLoginBg() {
    // Runs on the UI thread. Resetting the content view discards the game's root layout, and the
    // new bg view needs its click listener attached again.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        setContentView(R.layout.activity_launcher);
        btnLogin = findViewById(R.id.bg);
        // SDKUtil.appActivity is this activity, assigned in onCreate.
        btnLogin.setOnClickListener(SDKUtil.appActivity);
      }
    });
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.bg) {
      SDKUtil.loginSdk();
    }
  }

  public void getCutoutInfor() {
    // On API 28 and later the margins are filled only when the decor view next dispatches window
    // insets, so until then they keep their earlier values (0 at first). On older versions only
    // the top margin is set, to the status bar height.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
        @Override
        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
          if (insets == null) {
            return insets;
          }
          DisplayCutout displayCutout = insets.getDisplayCutout();

          if (displayCutout == null) {
            Log.e("notch", "无刘海");
          } else {
            List<Rect> rects = displayCutout.getBoundingRects();
            // A cutout with no bounding rects leaves all margins unchanged.
            if (rects == null || rects.size() <= 0) {
            } else {
              Log.e(" ", "该手机有刘海");
              screenLeftMargin = displayCutout.getSafeInsetLeft();
              screenBottomMargin = displayCutout.getSafeInsetBottom();
              screenTopMargin = displayCutout.getSafeInsetTop();
              screenRightMargin = displayCutout.getSafeInsetRight();
            }
          }
          return insets;
        }
      });
    } else {
      screenTopMargin = getStatusBarHeight(MainActivity.this.getResources());
      screenBottomMargin = 0;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key is consumed here and sent to SDKUtil, which starts the SDK exit flow.
    if(keyCode == KeyEvent.KEYCODE_BACK){
      SDKUtil.onKeyDown(keyCode, event);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onBackPressed() {
    SDKUtil.onBackPressed();
  }
  //始终使用传感器横屏
  @Override
  public void setRequestedOrientation(int requestedOrientation) {
    // Any requested orientation is replaced with sensor landscape.
    super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
  }
  //设置回调
  public void setExternalInterfaces() {

    // When the game calls ReqGetUserName, the insets are sent back through ResSafeInsetTop. The
    // orientation listener is started once.
    nativeAndroid.setExternalInterface("ReqGetUserName", new INativePlayer.INativeInterface() {
      @Override
      public void callback(String message) {
        Point screenSize = new Point();
        MainActivity.this.getWindowManager().getDefaultDisplay().getRealSize(screenSize);

        Log.e("进入游戏,刘海高：", "" + (screenLeftMargin * 1136)/screenSize.x);
        // The format is top:bottom:scaledLeft:right:, and only the left value is scaled against
        // the real screen width, with integer division. For example, top 0, bottom 0, left 80,
        // right 0 on a 2272-pixel-wide screen gives "0:0:40:0:".
        String safeInset= screenTopMargin + ":" + screenBottomMargin + ":" +
          screenLeftMargin *1136/screenSize.x
          +":" + screenRightMargin
          +":";

        nativeAndroid.callExternalInterface("ResSafeInsetTop", safeInset);
        //设置横竖屏自动切换
        if(myOrientation == null) {
          // The null check keeps repeated requests from creating extra listeners.
          myOrientation = new OrientationEventListener(MainActivity.this) {
            @Override
            public void onOrientationChanged(int orientation) {

              // Only the 80–100 and 260–280 degree windows (exclusive) report anything, sending
              // "90" or "270". Every event inside a window sends again. Angles near 0 or 180, and
              // all angles in between, are ignored.
              if (orientation == ORIENTATION_UNKNOWN) {
                //手机平放时，检测不到有效的角度
                return;
              }
              // 判断当前是竖屏还是横屏
              // 只检测是否有四个横竖屏的切换，不检测360度旋转
              if ((orientation > 350 || orientation < 10)) //0度
              {
              } else if (orientation > 80 && orientation < 100)//90度
              {
                nativeAndroid.callExternalInterface("ResOrientationChange", 90 + "");
              } else if (orientation > 170 && orientation < 190)//180度
              {

              } else if (orientation > 260 && orientation < 280)//270度
              {
                nativeAndroid.callExternalInterface("ResOrientationChange", 270 + "");
              }

            }
          };
          myOrientation.enable();
        }
      }
    });
  }

  //状态栏高度
  public static int getStatusBarHeight(Resources res) {
    // Looks up the framework dimen by name and returns its size in pixels.
    int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
    return res.getDimensionPixelSize(resourceId);
  }
  @Override
  protected void onResume() {
    super.onResume();
    // Stays null until the game's first ReqGetUserName request.
    if (myOrientation != null) {
      myOrientation.enable();
    }
    //按自己需求处理
    CavemanGameSdk.getInstance().onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (myOrientation != null) {
      myOrientation.disable();
    }
    //按自己需求处理
    CavemanGameSdk.getInstance().onPause(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    //按自己需求处理
    CavemanGameSdk.getInstance().onStop(this);
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    // The SDK receives the result before the superclass handles it.
    CavemanGameSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);
  }
}

/*
 * Base activity for the SDK screens, showing each one as a centered dialog-sized window. onCreate
 * applies a theme and sets the width to 50% of the screen width in landscape or 85% otherwise,
 * with wrapped height. It then calls the subclass's getLayout and initView in that order, so
 * initView can look up views that already exist. Resources are resolved by name through MResource.
 * The class also offers toasts, a 60-second countdown for a resend label, and finish helpers that
 * return RESULT_OK with optional string extras.
 */
package com.game.tudousdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.game.tudousdk.utils.DeviceUtil;
import com.game.tudousdk.utils.MResource;
import com.game.tudousdk.utils.StatusBarUtils;

import java.util.Map;

public abstract class SdkDialogBaseActivity extends Activity  {
    public Activity mActivity;
    public Context mContext;
    public int barHeight;
    public String TAG = "";
    /**
     * Shared intent field: subclasses reuse it to start activities, and FinishNoBack overwrites
     * it.
     */
    public Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        TAG = getLocalClassName();
        int style = getObjectIdByName("R.style.AcNoDisplay");
        float scaleW;
        // The theme is applied before setContentView so it affects the content view.
        setTheme(style);

        if (DeviceUtil.getScreenLandscape(this)) {
            scaleW = 0.5f;
        } else {
            scaleW = 0.85f;
        }

        barHeight = StatusBarUtils.getStatusBarHeight(mContext);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // For example, a 1080-pixel-wide portrait screen gives a width of 918; a 1920-pixel
        // landscape width gives 960.
        int mWidth = (int) (dm.widthPixels * scaleW);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = mWidth;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        setContentView(getLayout());
        // Touches outside the window do not close it; only back, finish calls or the subclass's
        // own buttons do.
        setFinishOnTouchOutside(false);
        // Called only after setContentView, because subclasses call findViewById inside initView.
        initView();
    }

    public int getLayoutById(String layout) {
        return MResource.getLayoutIdByName(mContext,layout);
    }

    public int getViewById(String id) {
        return MResource.getViewById(mContext, "id", id);
    }

    public int getObjectIdByName(String object) {
        return MResource.getObjectIdByName(mContext, object);
    }

    public abstract int getLayout();

    public abstract void initView();

    public void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Holds only the most recently started timer, and this is the one onDestroy cancels.
     */
    CountDownTimer verifyCodeTimer;
/**
 * Counts down 60000 ms in 1000 ms ticks, keeping the label unclickable and showing whole seconds
 * left, so 42500 ms shows "(42秒)". When it finishes, the label is clickable again and shows the
 * string toast_get_verifycode.
 */
public void startTime(final TextView tv_time){//开始倒计时
        verifyCodeTimer = new CountDownTimer(1000*60,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_time.setClickable(false);
                tv_time.setText("("+millisUntilFinished / 1000+"秒)");
            }
            @Override
            public void onFinish() {
                verifyCodeTimer.cancel();
                tv_time.setClickable(true);
                tv_time.setText(getResources().getString(MResource.getObjectIdByName(mContext, "R.string.toast_get_verifycode")));
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to the label after the activity is
        // destroyed.
        if (verifyCodeTimer != null) {
            verifyCodeTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes immediately with no result set, so callers see RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Copies each map entry into a new intent as a string extra; a null or empty map gives an
     * intent with no extras. Then sets RESULT_OK and finishes.
     */
    public void FinishBack(Map<String ,String > mp){
        Intent intent  = new Intent();
        if(mp!=null&&mp.size()>0){
            for ( Map.Entry<String ,String> entry:mp.entrySet()){
                intent.putExtra(entry.getKey(),entry.getValue());
            }
        }
        setResult(Activity.RESULT_OK,intent);

        finish();
    }
    /**
     * Same result and finish as FinishBack, except that the intent is kept in the shared field.
     */
    public void FinishNoBack(Map<String ,String > mp){
        intent  = new Intent();
        if(mp!=null&&mp.size()>0){
            for ( Map.Entry<String ,String> entry:mp.entrySet()){
                intent.putExtra(entry.getKey(),entry.getValue());
            }
        }
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
}

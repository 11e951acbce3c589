/*
 * Wraps the system PowerManager for the cover: user-activity pokes, wake and sleep requests, a
 * partial wake lock and a brightness reading. A singleton is built on the first getInstance call,
 * which reads the power-saving switch from CoverDatabaseManager to pick a 3000 or 6000 ms timeout.
 * startScreenOffTimer and resetScreenOffTimer both call userActivity, so the system's own
 * inactivity timeout restarts. resetScreenOffTimerWithInterval throttles those pokes to one per
 * 250 ms, using a main-looper handler that clears a blocking flag.
 */
package com.sec.android.cover.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.sec.android.sviewcover.SViewCoverBase;

public class CoverPowerManager {
    private static final String TAG = "CoverPowerManager";
    private static CoverPowerManager instance;
    private Context mContext;
    private PowerManager mPMS;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Milliseconds; the constructor swaps in 3000 when the power-saving switch is 1, and
     * setmTimeOutDuration can replace it.
     */
    private int mTimeOutDuration = CoverPowerManager.DEFAULT_SCREEN_OFF_DURATION;
    public final static int DEFAULT_SCREEN_DIM_DURATION       = 0;
    public final static int DEFAULT_SCREEN_OFF_DURATION       = 6000;
    public final static int DEFAULT_SCREEN_OFF_DURATION_ON_POWER_SAVING_MODE = 3000;

    private final static int MSG_SCREEN_OFF = 1;
    private OnScreenOffTimerHandler mTimerExpireHandler;

    public interface OnScreenOffTimerHandler {
        void onScreenOffTimerExpired();
    }

    private static final int MSG_UNBLOCK_TIMER_RESET = 101;
    private static final int DEFAULT_TIMER_RESET_BLOCK_DURATION = 250;
    /**
     * True for 250 ms after a throttled reset; only mUnblockTimerResetHandler sets it back to
     * false.
     */
    boolean mIsTimerResetBlocked = false;

    /**
     * Bound to the main looper, so the flag is cleared on the main thread whatever thread sent the
     * message; any message clears it.
     */
    private Handler mUnblockTimerResetHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            mIsTimerResetBlocked = false;
        }
    };

    private CoverPowerManager(Context context) {
        Log.d(SViewCoverBase.TAG, "create CoverPowerManager");
        mContext = context;
        mPMS = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // A partial lock keeps the CPU awake, not the screen; without reference counting, one
        // release undoes any number of acquires.
        mWakeLock = mPMS.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SViewCoverBaseService.mCoverStateWakeLock");
        mWakeLock.setReferenceCounted(false);

        CoverDatabaseManager coverDatabaseManager = CoverDatabaseManager.getInstance(context);
        // Read only at construction; a later change to the setting does not affect this instance.
        if (coverDatabaseManager.getInt("powersaving_switch", 0) == 1) {
            mTimeOutDuration = DEFAULT_SCREEN_OFF_DURATION_ON_POWER_SAVING_MODE;
        }
    }

    public static CoverPowerManager getInstance(Context context) {
        if (instance == null){
            instance = new CoverPowerManager(context);
        }
        return instance;
    }

    public void setTimerExpireHandler(OnScreenOffTimerHandler handler) {
        Log.d(TAG, "setTimerExpireHandler");
        mTimerExpireHandler = handler;
        // Passing null also calls cancelScreenOffTimer.
        if (mTimerExpireHandler == null) {
            cancelScreenOffTimer();
        }
    }

    public void startScreenOffTimer() {
        userActivity();
    }

    public void cancelScreenOffTimer() {
    }

    public void resetScreenOffTimer() {
        userActivity();
    }

    public void resetScreenOffTimerWithInterval() {
        // Example: calls at 0, 100 and 300 ms; the 0 ms call pokes and blocks, the 100 ms call is
        // dropped, the flag clears at 250, and the 300 ms call pokes again.
        if (!mIsTimerResetBlocked) {
            mIsTimerResetBlocked = true;

            // Keeps at most one unblock message queued, so the window always runs 250 ms from this
            // call.
            if (mUnblockTimerResetHandler.hasMessages(MSG_UNBLOCK_TIMER_RESET)) {
                mUnblockTimerResetHandler.removeMessages(MSG_UNBLOCK_TIMER_RESET);
            }
            mUnblockTimerResetHandler.sendEmptyMessageDelayed(MSG_UNBLOCK_TIMER_RESET, DEFAULT_TIMER_RESET_BLOCK_DURATION);

            userActivity();
        }
    }

    public void userActivity() {
        Log.d(TAG, "userActivity");
        if (mPMS != null) {
            // Restarts the system inactivity timeout, measured from the current uptime.
            mPMS.userActivity(SystemClock.uptimeMillis(), false);
        }
    }

    public boolean isScreenOn() {
        if (mPMS != null) {
            return mPMS.isScreenOn();
        }

        // With no PowerManager the screen is reported as on.
        return true;
    }

    public void wakeUp() {
        Log.d(TAG, "wakeUp");
        if (mPMS != null) {
            mPMS.wakeUp(SystemClock.uptimeMillis());
        }
    }

    public void wakeUpWithReason() {
        Log.d(TAG, "wakeUpWithReason");
        if (mPMS != null) {
            // Uses the overload that also takes a reason code and a details string.
            mPMS.wakeUp(SystemClock.uptimeMillis(), 6, "cover");
        }
    }

    public void goToSleep() {
        Log.d(TAG, "goToSleep");
        if (mPMS != null) {
            mPMS.goToSleep(SystemClock.uptimeMillis());
        }
    }

    public void acquireWakeLock() {
        Log.d(TAG, "acquireWakeLock");
        if (mWakeLock != null) {
            // No timeout is given, so the lock is held until releaseWakeLock.
            mWakeLock.acquire();
        }
    }

    public void releaseWakeLock() {
        Log.d(TAG, "releaseWakeLock");
        // The isHeld check avoids releasing a lock that is not held, which throws.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    public void setmTimeOutDuration(int timeOutDuration) {
        mTimeOutDuration = timeOutDuration;
    }

    public float getCurrentBrightness(){
        float current_brightness = 0.0f;
        if (mPMS != null) {
            // Reads the system brightness setting, 0 if absent, and divides by 255; for example
            // 128 gives about 0.502. With no PowerManager the result is 0.
            current_brightness = android.provider.Settings.System.getInt(mContext.getContentResolver(), "screen_brightness", 0) / 255f;
        }
        Log.d(TAG, "current_brightness = " + current_brightness);
        return current_brightness;
    }

}

/*
 * Base of the cover service. It holds the context and the content and root layouts, and calls
 * getInstance on the cover managers at construction. Cover-state changes travel as
 * MSG_UPDATE_COVERSTATE messages through a CoverMessageHandler built for this instance. The other
 * calls forward to the BaseCoverController stored through the static setter and do nothing while
 * none is set. onDestroy ends the whole process, so it must be the last call.
 */
package com.sec.android.sviewcover;

import android.content.Context;
import android.os.FactoryTest;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.FrameLayout;

import com.samsung.android.cover.CoverState;
import com.sec.android.cover.BaseCoverController;
import com.sec.android.cover.manager.CoverBroadcastManager;
import com.sec.android.cover.manager.CoverDatabaseManager;
import com.sec.android.cover.manager.CoverPowerManager;
import com.sec.android.cover.manager.CoverRemoteViewManager;
import com.sec.android.cover.monitor.CoverUpdateMonitor;

import unnamed.CoverMessageHandler;

public class SViewCoverBase {
	public static final String TAG = SViewCoverBase.class.getSimpleName();

	protected static final int MSG_UPDATE_COVERSTATE	= 10001;
	
	private Context context 			= null;
	private FrameLayout rootLayout 		= null;
	private FrameLayout contentLayout	= null;
	
	private BaseCoverController coverController = null;

	/**
	 * Field initialisers run before the constructor body, so the handler receives this instance
	 * while context and layouts are still null.
	 */
	private Handler coverHandler = new CoverMessageHandler(this); 
	
	public static boolean mTestModeEnabled = false;
	/**
	 * A flattened component name: the package, then the class after the slash.
	 */
	protected static final String ENABLE_NOTIFICATION_LISTENER = 
        "com.sec.android.sviewcover/com.sec.android.cover.notification.ImNotiListenerService";
	
	/**
	 * Always throws, so only the three-argument constructor yields an instance.
	 */
	public SViewCoverBase() throws IllegalAccessException {
		throw new IllegalAccessException("SViewCoverBase is not allow default constructor");
	}
	
	public SViewCoverBase(Context context, FrameLayout contentLayout, FrameLayout rootLayout){
		Log.v(TAG, "onCreate()");
		
		this.context = context;
		this.contentLayout = contentLayout;
		this.rootLayout = rootLayout;
		
		// Init Mangagers
		CoverUpdateMonitor.getInstance(context); 		// Update Monitor
		CoverPowerManager.getInstance(context);			// Power Manager
		CoverRemoteViewManager.getInstance(context);	// RemoteView Manager
		CoverBroadcastManager.getInstance(context);		// Broadcast Manager
		CoverDatabaseManager.getInstance(context);		// Database Manager
	}
	
	public void onDestroy() {
		Log.e(TAG, "onDestroy : The cover service destroyed");
		if(coverController != null) coverController = null;
		
		CoverUpdateMonitor.getInstance(context).onDestroy();
		
		Log.e(TAG, "onDestroy : Killing SViewCover process...");
		
		// Kills this app's own process, so nothing after this line runs, including any cleanup in
		// the caller.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * These static accessors take the instance as a parameter and read or write its private fields
	 * directly.
	 */
	public static Context getContext(SViewCoverBase scb){
		return scb.context;
	}
	
	/**
	 * Returns bc, so a caller can store the controller and use it in one expression.
	 */
	public static BaseCoverController setCoverController(SViewCoverBase scb, BaseCoverController bc){
		scb.coverController = bc;
		return bc;
	}
	
	public static BaseCoverController getCoverController(SViewCoverBase scb){
		return scb.coverController;
	}
	
	public static FrameLayout getRootLayout(SViewCoverBase scb){
		return scb.rootLayout;
	}
	
	public static FrameLayout getContentLayout(SViewCoverBase scb){
		return scb.contentLayout;
	}
	
	public void updateCoverState(CoverState state) {
		// Dropped in test mode or in any factory-test mode; injectCoverState has no such gate.
		if(!(mTestModeEnabled == true || FactoryTest.getMode() != FactoryTest.FACTORY_TEST_OFF)){
			Log.d(TAG, "Cover BaseService updateCoverState :" + state.getSwitchState());
			// The state travels as the message's obj, for the handler to read when
			// MSG_UPDATE_COVERSTATE arrives.
			Message msg = Message.obtain(coverHandler, MSG_UPDATE_COVERSTATE, state);
			coverHandler.sendMessage(msg);
		}	
	}
	
	public void injectCoverState(CoverState state) {
		Log.d(TAG, "Cover BaseService injectCoverState :" + state);
		// Sends the state even when test or factory-test mode blocks updateCoverState.
		Message msg = Message.obtain(coverHandler, MSG_UPDATE_COVERSTATE, state);
		coverHandler.sendMessage(msg);
	}
	
	public void onStatusBarStateChanged(int state) {
		if(coverController != null) {
			coverController.onStatusBarStateChanged(state);
		}
	}
	
	public void userActivity() {
		// Forwards user activity to CoverPowerManager's interval-based reset of the screen-off
		// timer.
		CoverPowerManager.getInstance(context).resetScreenOffTimerWithInterval();
	}
	
	public void showCoverOpenPopup() {
		if (coverController != null) {
			coverController.showCoverOpenPopup();
		}
	}
	
	public void showCoverOpenPopup(String text) {
		if (coverController != null) {
			coverController.showCoverOpenPopup(text);
		}
	}
	
	public void setCoverUiAlpha(float value) {
		if (coverController != null) {
			coverController.setCoverUiAlpha(value);
		}
	}
	
	public void onCoverAppCovered(boolean covered) {
		CoverUpdateMonitor.getInstance(context).onCoverAppCovered(covered);
	}
}

/*
 * Hosts one child view built from a RemoteViews description of a chosen type and keeps it current.
 * init sets the type and whether to follow updates, and it must run before the view is attached,
 * because attaching reads both values. On attach the view registers with CoverUpdateMonitor when
 * updates are on, then fetches the current info from CoverRemoteViewManager. Each matching update
 * rebuilds the child and then reaches the optional OnUpdateListener. The click listeners of the
 * rebuilt child are wrapped through reflection so that clicks also reset the screen-off timer.
 */
package com.sec.android.cover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sec.android.cover.manager.CoverPowerManager;
import com.sec.android.cover.manager.CoverRemoteViewManager;
import com.sec.android.cover.monitor.CoverUpdateMonitor;
import com.sec.android.cover.monitor.CoverUpdateMonitor.RemoteViewInfo;
import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;

import java.lang.reflect.Field;

public class RemoteViewContainerView extends FrameLayout {
	private static final String TAG = RemoteViewContainerView.class.getSimpleName();
	
	/**
	 * The type is empty until init runs, and updates are matched against it by exact string.
	 */
	protected String mRemoteViewType = "";
	protected boolean mAutomaticUpdate = true;
	
	protected View mRemoteView;
	
	protected OnUpdateListener mUpdateListener;
	
    public RemoteViewContainerView(Context context) {
        super(context);
    }

    public RemoteViewContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteViewContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void init(String type, boolean autoUpdate) {
    	Log.d(TAG, "init : Type=" + type + " autoUpdate=" + autoUpdate);
    	mRemoteViewType = type;
    	mAutomaticUpdate = autoUpdate;
    }
    
    @Override
	protected void onAttachedToWindow() {
    	Log.d(TAG, "onAttachedToWindow");
		if(mAutomaticUpdate) {
			CoverUpdateMonitor.getInstance(mContext).registerCallback(mUpdateMonitorCallback);
		}
		
    	updateRemoteView(CoverRemoteViewManager.getInstance(mContext).getRemoteViewInfo(mRemoteViewType));
    	super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregisters even when automatic update was off and nothing was registered.
		CoverUpdateMonitor.getInstance(mContext).unregisterCallback(mUpdateMonitorCallback);
		
		super.onDetachedFromWindow();
	}

	private CoverUpdateMonitorCallback mUpdateMonitorCallback = new CoverUpdateMonitorCallback() {
		@Override
		public void onRemoteViewUpdated(RemoteViewInfo info) {
			// The monitor reports every type, and only updates for this container's type are
			// applied.
			if(mRemoteViewType.equals(info.mType)) {
				updateRemoteView(info);				
				if(mUpdateListener != null) mUpdateListener.OnUpdated(info);
			}
		}
    };
    
    public void updateRemoteView(RemoteViewInfo info) {
    	// Without info only the current remote view is cleared
    	if(info == null) {
    		removeRemoteView();
    		return;
    	}
    	
    	String type = info.mType;
		Log.d(TAG, "updateRemoteView : Type=" + type + " Visibility=" + info.mVisibility);
		View newRemoteView = null;
		
		// The old child is always removed first, so hidden or empty info leaves the container
		// empty.
		removeRemoteView();
		
		if(info.mRemoteViews != null) {
			// apply inflates the RemoteViews with this container as parent; when mVisibility is
			// false nothing is built and mRemoteView becomes null.
			if(info.mVisibility) newRemoteView = info.mRemoteViews.apply(mContext, this);
			
			if(newRemoteView != null) {
				// Listeners are wrapped before the child is added, so the whole new tree reports
				// clicks.
				hookOnClickListenerOfChildView(newRemoteView);
				addView(newRemoteView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
		} else {
			Log.e(TAG, "info.mRemoteViews is null");
		}
		
		mRemoteView = newRemoteView;
	}
    
    public void removeRemoteView() {
    	if(mRemoteView != null) {
    		removeView(mRemoteView);
    		mRemoteView = null;
    	}
    }
    
    public void hideRemoteView() {
    	if(mRemoteView != null) mRemoteView.setVisibility(View.GONE);
    }
    
    public void showRemoteView() {
    	if(mRemoteView != null) mRemoteView.setVisibility(View.VISIBLE);
    }
    
    public View getRemoteView() {
    	return mRemoteView;
    }
    
    public boolean isRemoteViewAvailable() {
        // Both conditions must hold: a child exists, and one was built from info.
        return (getChildCount() > 0 && mRemoteView != null);
    }
    
    public void setOnUpdateListener(OnUpdateListener listener) {
    	// The listener is only called from the monitor callback, so without automatic update it
    	// could never fire and is not stored.
    	if(!mAutomaticUpdate) Log.e(TAG, "setOnUpdateListener : Automatic update is disabled.");
    	else mUpdateListener = listener;
    }
    
    public interface OnUpdateListener {
		abstract public void OnUpdated(RemoteViewInfo info);
	}
	
	final void onChildViewClicked(View v) {
		Log.d(TAG, "onChildViewClicked : Child view clicked");
		// Any click on a wrapped child restarts the screen-off countdown.
		CoverPowerManager.getInstance(mContext).resetScreenOffTimer();
	}
    
    // Wraps every click listener in the tree so clicks also reset the screen-off timer
    private void hookOnClickListenerOfChildView(View v) {
    	OnClickListener listener = getOnClikListener(v);
    	
		if(listener != null) { 
			v.setOnClickListener(new OnClickListenerWrapper(listener));
		}
		
		if(v instanceof ViewGroup) {
	    	ViewGroup viewGroup = (ViewGroup) v;
	    	
	    	int childrenCount = viewGroup.getChildCount();

			// Recurses depth-first, so listeners at every depth are wrapped.
			for(int i = 0; i < childrenCount; i++) {
				hookOnClickListenerOfChildView(viewGroup.getChildAt(i));
			}
		}
	}
    
    // Reads the view's current click listener through reflection
    private OnClickListener getOnClikListener(View v) {
    	OnClickListener listener = null;
    	
    	try {
    		Field fListenerInfo = null;
    		Field fOnClickListener = null;
    		
			// Reads private fields of View; a view whose mListenerInfo is null gives null.
			fListenerInfo = Class.forName("android.view.View").getDeclaredField("mListenerInfo");
			fOnClickListener = Class.forName("android.view.View$ListenerInfo").getDeclaredField("mOnClickListener");
			
			if(fListenerInfo != null && fOnClickListener != null) {
				Object obListenerInfo = null;
	    		
				fListenerInfo.setAccessible(true);
				fOnClickListener.setAccessible(true);
				obListenerInfo = fListenerInfo.get(v);
				listener = (obListenerInfo == null) ? null : (OnClickListener) fOnClickListener.get(obListenerInfo);
			}
		} catch (Exception e) {
			Log.e(TAG, "getOnClickListener : Could not access onClickListener! / " + e.toString());
			listener = null;
		}
		return listener;
    }
    
    /**
     * An inner class, so onClick can reach the enclosing container's onChildViewClicked.
     */
    public class OnClickListenerWrapper implements OnClickListener {
    	private View.OnClickListener mClickListener = null;
    	
    	public OnClickListenerWrapper(View.OnClickListener cl) {
    		mClickListener = cl;
    	}

		@Override
		public void onClick(View v) {
			// The timer reset runs after the original listener, and only when a listener was
			// wrapped.
			if(mClickListener != null) {
				mClickListener.onClick(v);
				
				onChildViewClicked(v);
			}
		}
    }
}

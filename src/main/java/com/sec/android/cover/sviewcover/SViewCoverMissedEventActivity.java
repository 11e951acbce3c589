/*
 * Shows the missed-event list from CoverMissedEventManager while the cover is closed. Tapping an
 * item either shows a popup asking the user to open the cover or hands the click to the adapter.
 * The choice depends on keyguard mode, lock-screen notification settings, the item type and
 * isTPhoneEnabled. The activity finishes in several cases: the event count is zero on resume, the
 * close button is pressed, or the screen turns off. It also finishes when the cover opens, and if
 * the window has focus, first launches a call or messaging screen. init fills mMissedEventManager
 * and mPowerManager. Its own monitor callback relies on them, and it registers that callback last.
 */
package com.sec.android.cover.sviewcover;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sec.android.cover.CoverUtils;
import com.sec.android.cover.manager.CoverMissedEventManager;
import com.sec.android.cover.manager.CoverPopupManager;
import com.sec.android.cover.manager.CoverPowerManager;
import com.sec.android.cover.manager.SViewCoverWallpaperManager;
import com.sec.android.cover.monitor.CoverUpdateMonitor;
import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;
import com.sec.android.sviewcover.R;

public class SViewCoverMissedEventActivity extends SViewCoverActivity {
    private static final String TAG = "SViewCoverMissedEventActivity";

    private ImageView mCloseButton = null;
    private ListView mNotiList;
    private ImageView mRootBackGroundView = null;
    private RelativeLayout mMissedEventView;

    /**
     * Assigned in onCreate before init, since init and its click listeners read it.
     */
    Context mContext;

    CoverMissedEventManager mMissedEventManager;
    /**
     * Read by SViewCoverMissedEventActivityMonitorCallback on screen-off; set in init before that
     * callback is registered.
     */
    CoverPowerManager mPowerManager;

    /**
     * Kept alongside the parent's callback; both receive screen-off, and this one finishes even
     * when mNeedtoRemainActivity is true.
     */
    private CoverUpdateMonitorCallback mUpdateMonitorCallback = new SViewCoverMissedEventActivityMonitorCallback(this);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // super.onCreate may already have called finish; the layout and init still run after it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_view_cover_missed_event_layout);
        mContext = this;
        init();
    }

    public void init() {
        mNotiList = (ListView) findViewById(R.id.noti_item_list);
        mMissedEventView = (RelativeLayout) findViewById(R.id.missed_event_layout);
        mRootBackGroundView = (ImageView) findViewById(R.id.s_view_cover_missedevent_root_pattern);

        mMissedEventManager = CoverMissedEventManager.getInstance(mContext);
        mPowerManager = CoverPowerManager.getInstance(mContext);
        mNotiList.setAdapter(mMissedEventManager.getMissedEventAdapter());

        mNotiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Both flags default to true, so a missing setting leaves the tapped item handled
                // as if notifications were fully shown.
                boolean allowPrivateNoti = true;
                boolean showNoti = true;
                PopupType type;
                try {
                    allowPrivateNoti = Settings.Secure.getIntForUser(
                            mContext.getContentResolver(),
                            Settings.Secure.LOCK_SCREEN_ALLOW_PRIVATE_NOTIFICATIONS,
                            UserHandle.USER_CURRENT) == 1;
                    showNoti = Settings.Secure.getIntForUser(
                            mContext.getContentResolver(),
                            Settings.Secure.LOCK_SCREEN_SHOW_NOTIFICATIONS,
                            UserHandle.USER_CURRENT) == 1;
                } catch (Settings.SettingNotFoundException e) {
                    Log.e(TAG, "updateNotiArea() can not found setting " + e.getMessage());
                    e.printStackTrace();
                }

                // Keyguard mode is checked first. Hidden private content comes next, when
                // notifications are shown but private ones are not. Every other case falls to the
                // last branch.
                if (CoverUtils.isKeyGuardMode(mContext)) {
                    Log.d(TAG, "onItemClick - isKeyguardSecure");
                    showCoverOpenPopup(PopupType.OPEN_COVER_BY_SECURITY);
                } else if (showNoti && !allowPrivateNoti) {
                    Log.d(TAG, "onItemClick - Hide sensitive content");
                    CoverMissedEventManager.MissedEventItem item = (CoverMissedEventManager.MissedEventItem) mMissedEventManager
                            .getMissedEventAdapter().getItem(position);
                    // Only type 1 items, which are RemoteViewsItem, get a popup here; other items
                    // do nothing.
                    if (item != null && item.mType == 1) {
                        String viewPackage = ((CoverMissedEventManager.RemoteViewsItem) item)
                                .getRemoteType();
                        // Example: a remote type of "missed_call" gives the call popup, and any
                        // other value gives the message popup.
                        if ("missed_call".equals(viewPackage)) {
                            type = PopupType.OPEN_COVER_TO_VIEW_CALL;
                        } else {
                            type = PopupType.OPEN_COVER_TO_VIEW_MESSAGE;
                        }
                        showCoverOpenPopup(type);
                    }
                } else {
                    CoverMissedEventManager.MissedEventItem item = (CoverMissedEventManager.MissedEventItem) mMissedEventManager
                            .getMissedEventAdapter().getItem(position);

                    // Type 0 items always get the message popup and never reach the adapter.
                    if (item != null && item.mType == 0) {
                        type = PopupType.OPEN_COVER_TO_VIEW_MESSAGE;
                        showCoverOpenPopup(type);
                    } else {
                        if (item != null && item.mType == 1) {
                            String viewPackage = ((CoverMissedEventManager.RemoteViewsItem) item)
                                    .getRemoteType();
                            // A type 1 missed call shows the call popup only when isTPhoneEnabled
                            // is true. Other type 1 items and a null item go to the adapter's
                            // onItemClick.
                            if (CoverUtils.isTPhoneEnabled(mContext)
                                    && "missed_call".equals(viewPackage)) {
                                type = PopupType.OPEN_COVER_TO_VIEW_CALL;
                                showCoverOpenPopup(type);
                                return;
                            }
                        }
                        mMissedEventManager.getMissedEventAdapter().onItemClick(position);
                    }
                }
            }

        });

        mCloseButton = (ImageView) findViewById(R.id.s_view_cover_missed_event_close_button);
        mCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        // Registered after mPowerManager is set, because the callback dereferences it on
        // screen-off.
        CoverUpdateMonitor.getInstance(this).registerCallback(mUpdateMonitorCallback);
    }

    private enum PopupType {
        OPEN_COVER_BY_SECURITY,
        OPEN_COVER_TO_VIEW_MESSAGE,
        OPEN_COVER_TO_VIEW_CALL;
    }

    final void showCoverOpenPopup(PopupType type) {
        Log.d(TAG, "showCoverOpenPopup() type = " + type);
        // Zero means no message was chosen, and the popup is then skipped.
        int message = 0;
        switch (type) {
            case OPEN_COVER_BY_SECURITY:
                message = R.string.s_view_cover_missed_event_secured_popup;
                break;
            case OPEN_COVER_TO_VIEW_MESSAGE:
                message = R.string.s_view_cover_open_cover_popup_for_detail_message;
                break;
            case OPEN_COVER_TO_VIEW_CALL:
                message = R.string.s_view_cover_open_cover_popup_for_detail_call;
                break;
        }
        if (message != 0) {
            CoverPopupManager.getInstance(mContext).showPopupDialog(
                    message,
                    1,
                    null);
        }
    }

    @Override
    public void onResume() {
        // The background is refreshed on every resume, so wallpaper changes show when the activity
        // returns.
        setBackGroundImage();
        super.onResume();
        // An empty list ends the activity, for example after the last event has been cleared.
        if (mMissedEventManager.getMissedEventCount() == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        CoverUpdateMonitor.getInstance(this).unregisterCallback(mUpdateMonitorCallback);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    protected void coverCloseEvent() {
        super.coverCloseEvent();
    }


    @Override
    protected void coverOpenEvent() {
        // Apps are launched only while this window has focus; finish below runs either way.
        if (hasWindowFocus()) {
            // One or more missed calls open a call screen; otherwise the messaging app opens.
            if (mMissedEventManager.getMissedEventCallCount() > 0) {
                if (CoverUtils.isTPhoneEnabled(mContext)) {
                    final Intent tPhonemainIntent = new Intent();
                    tPhonemainIntent.setClassName(
                            "com.skt.prod.dialer",
                            "com.skt.prod.dialer.activities.main.MainActivity");
                    tPhonemainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    tPhonemainIntent.putExtra("INIT_MAIN_TYPE", 0);
                    tPhonemainIntent.putExtra("GOTO_ACTIVITY", 2);
                    try {
                        mContext.startActivityAsUser(tPhonemainIntent, UserHandle.CURRENT);
                    } catch (ActivityNotFoundException e) {
                        Log.d(TAG, "ActivityNotFoundException !!");
                    }

                } else {
                    final Intent callintent = new Intent("com.android.phone.action.RECENT_CALLS");
                    // CLEAR_TASK makes the recent-calls screen start a fresh task.
                    callintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    try {
                        mContext.startActivityAsUser(callintent, UserHandle.CURRENT);
                    } catch (ActivityNotFoundException e) {
                        Log.d(TAG, "ActivityNotFoundException !!");
                    }
                }
            } else {
                final Intent CoverMissedEventIntent = new Intent(Intent.ACTION_MAIN);
                CoverMissedEventIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Restricted to one package and the SMS/MMS conversation type, with the fromScover
                // extra set for the receiving app.
                CoverMissedEventIntent.setPackage("com.android.mms");
                CoverMissedEventIntent.setType("vnd.android-dir/mms-sms");
                CoverMissedEventIntent.putExtra("fromScover", true);
                try {
                    mContext.startActivityAsUser(CoverMissedEventIntent, UserHandle.CURRENT);
                } catch (ActivityNotFoundException e) {
                    Log.d(TAG, "ActivityNotFoundException !!");
                }
            }
        }
        // Opening the cover always finishes this activity, unlike the parent, which skips
        // finishing in test mode.
        finish();
    }

    private void setBackGroundImage() {
        SViewCoverWallpaperManager wallpapermanager = SViewCoverWallpaperManager.getInstance(this);
        // Wallpaper index 1 adds a black overlay at alpha 77 out of 255 (about 30 percent); any
        // other index clears the overlay. The wallpaper drawable is always set as the background.
        if (null != wallpapermanager && wallpapermanager.getWallpaperIndex() == 1) {
            mRootBackGroundView.setImageResource(android.R.color.black);
            mRootBackGroundView.setImageAlpha(77);
        } else {
            mRootBackGroundView.setImageDrawable(null);
        }
        mRootBackGroundView.setBackground(getWallpaperDrawble());
    }

}

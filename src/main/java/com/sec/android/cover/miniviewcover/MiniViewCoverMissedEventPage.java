/*
 * Shows the cover's list of missed events and decides, for each tap, whether the item handles it
 * or the user is first asked to open the cover. setupChildViews inflates the layout and binds the
 * list to the adapter of the CoverMissedEventManager singleton. Its click listener sends two kinds
 * of tap through setPendingIntent and then showCoverOpenPopup: every tap on a secure keyguard, and
 * missed-call taps while isTPhoneEnabled. All other taps go to the adapter's own onItemClick.
 * setPendingIntent gives a one-shot PendingIntent to the MiniViewCoverMainFrameView, and
 * dismissing the popup clears it again.
 */
package com.sec.android.cover.miniviewcover;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.sec.android.cover.CoverUtils;
import com.sec.android.cover.manager.CoverMissedEventManager;
import com.sec.android.cover.manager.CoverPopupManager;
import com.sec.android.sviewcover.R;

public class MiniViewCoverMissedEventPage extends FrameLayout {

    private static final String TAG = "MiniViewCoverMissedEventPage";

    private FrameLayout mMiniMissedEventView;
    private ListView mMiniNotiList;
    CoverMissedEventManager mMissedEventManager;
    MiniViewCoverMainFrameView mMiniViewCoverMainFrameView;
    /**
     * Optional observer; it gets false when a popup is requested and true when that popup is
     * dismissed.
     */
    OnMissedEventClickListenr mMissedEvnetClickListener = null;


    /**
     * Chooses which string resource showCoverOpenPopup shows.
     */
    enum PopupType {
        OPEN_COVER_BY_SECURITY,
        OPEN_COVER_TO_VIEW_MESSAGE,
        OPEN_COVER_TO_VIEW_CALL,
    }

    public MiniViewCoverMissedEventPage(Context context) {
        super(context);
        setupChildViews();
    }

    public MiniViewCoverMissedEventPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupChildViews();
    }

    public MiniViewCoverMissedEventPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupChildViews();
    }

    /**
     * Shared by all three constructors. The layout is inflated with a null parent and then added
     * with MATCH_PARENT both ways, so the page fills this frame before findViewById searches the
     * new subtree.
     */
    private void setupChildViews() {
        View v = View.inflate(mContext, R.layout.mini_view_cover_missed_event_page, null);
        addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mMiniMissedEventView = (FrameLayout) findViewById(R.id.mini_missed_event_layout);
        mMiniNotiList = (ListView) findViewById(R.id.mini_noti_item_list);

        // The list and the click handler read the same adapter from the manager, so the position
        // passed to onItemClick indexes the item the user sees.
        mMissedEventManager = CoverMissedEventManager.getInstance(mContext);
        mMiniNotiList.setAdapter(mMissedEventManager.getMissedEventAdapter());
        mMiniNotiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CoverMissedEventManager.MissedEventItem missedEvnetItem =
                        (CoverMissedEventManager.MissedEventItem) mMissedEventManager
                        .getMissedEventAdapter().getItem(position);

                // On a secure keyguard every tap stores its intent and asks the user to open the
                // cover, whatever the item type. If setPendingIntent stores nothing for that type,
                // the popup is shown anyway.
                if (CoverUtils.isKeyGuardMode(mContext)) {
                    Log.d(TAG, "onItemClick - isKeyguardSecure");
                    setPendingIntent(missedEvnetItem);
                    showCoverOpenPopup(PopupType.OPEN_COVER_BY_SECURITY);
                }
                else {
                    // Type 1 marks a remote views item
                    if (missedEvnetItem.mType == 1) {
                        // Only remote-views items carry a remote type, which is why the cast comes
                        // after the mType check.
                        String type = ((CoverMissedEventManager.RemoteViewsItem)missedEvnetItem).getRemoteType();

                        // A missed call while isTPhoneEnabled is redirected like the keyguard case
                        // but with the call popup. The return stops the adapter from also handling
                        // the tap.
                        if (CoverUtils.isTPhoneEnabled(mContext)
                                && type != null && type.equals("missed_call")) {
                            Log.d(TAG, "onItemClick - isTPhoneEnabled");
                            setPendingIntent(missedEvnetItem);
                            showCoverOpenPopup(PopupType.OPEN_COVER_TO_VIEW_CALL);
                            return;
                        }
                    }

                    // Every other tap reaches the adapter, including missed calls without
                    // isTPhoneEnabled, other remote types and items of any other type.
                    mMissedEventManager.getMissedEventAdapter().onItemClick(position);
                }
            }
        });
    }

    /**
     * buttonClicked is false when the popup is requested and true once it is dismissed.
     */
    public interface OnMissedEventClickListenr {
        public void OnMissedEventClick(boolean buttonClicked);
    }


    /**
     * Builds the intent the main frame view keeps for when the cover is opened. missed_call
     * targets the isTPhoneEnabled dialer activity or, otherwise, the recent-calls action.
     * new_message targets the messaging package with the mms-sms MIME type. Any other remote type
     * or non-remote item calls nothing, so the stored intent is left unchanged.
     */
    final void setPendingIntent(CoverMissedEventManager.MissedEventItem missedEvnetItem) {
        if( missedEvnetItem.mType == 1 ) {
            // Calling equals on the literal means a null remote type just fails the test instead
            // of throwing.
            if ("missed_call".equals(
                    ((CoverMissedEventManager.RemoteViewsItem)missedEvnetItem).getRemoteType()) ) {
                if (CoverUtils.isTPhoneEnabled(mContext)) {
                    Intent tPhoneIntent = new Intent();
                    tPhoneIntent.setClassName(
                            "com.skt.prod.dialer",
                            "com.skt.prod.dialer.activities.main.MainActivity");
                    // SINGLE_TOP with CLEAR_TOP reuses an existing instance of the activity and
                    // removes activities above it, instead of stacking a new copy.
                    tPhoneIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    tPhoneIntent.putExtra("INIT_MAIN_TYPE", 0);
                    tPhoneIntent.putExtra("GOTO_ACTIVITY", 2);
                    // FLAG_ONE_SHOT lets the PendingIntent be sent only once.
                    PendingIntent pendingIntent =
                            PendingIntent.getActivity(mContext, 0, tPhoneIntent,
                                    PendingIntent.FLAG_ONE_SHOT);
                    mMiniViewCoverMainFrameView.setPendingIntent(pendingIntent);
                }
                else {
                    Intent missedCallIntent = new Intent("com.android.phone.action.RECENT_CALLS");
                    // CLEAR_TASK together with NEW_TASK clears the target's existing task before
                    // the activity starts.
                    missedCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    PendingIntent pendingIntent =
                            PendingIntent.getActivity(mContext, 0, missedCallIntent,
                                    PendingIntent.FLAG_ONE_SHOT);
                    mMiniViewCoverMainFrameView.setPendingIntent(pendingIntent);
                }
            }
            else if ("new_message".equals(
                    ((CoverMissedEventManager.RemoteViewsItem)missedEvnetItem).getRemoteType())) {
                Intent messageIntent = new Intent(Intent.ACTION_MAIN);
                messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                messageIntent.setPackage("com.android.mms");
                messageIntent.setType("vnd.android-dir/mms-sms");
                messageIntent.putExtra("fromScover", true);
                PendingIntent messagePendingIntent =
                        PendingIntent.getActivity(mContext, 0, messageIntent,
                                PendingIntent.FLAG_ONE_SHOT);
                mMiniViewCoverMainFrameView.setPendingIntent(messagePendingIntent);
            }
        }
    }

    /**
     * Maps the type to a string id and shows it through CoverPopupManager. The dismiss callback
     * notifies the listener with true and then clears the main frame's pending intent, so a stored
     * intent stays set only until the popup goes away.
     */
    final void showCoverOpenPopup(PopupType type) {
        int popupMessageId = 0;

        switch (type) {
            case OPEN_COVER_BY_SECURITY :
                popupMessageId = R.string.s_view_cover_missed_event_secured_popup;
                break;
            case OPEN_COVER_TO_VIEW_MESSAGE :
                popupMessageId = R.string.s_view_cover_open_cover_popup_for_detail_message;
                break;
            case OPEN_COVER_TO_VIEW_CALL :
                popupMessageId = R.string.s_view_cover_open_cover_popup_for_detail_call;
                break;
            default :
                break;
        }

        // A zero id means no case chose a message; then no popup is shown and only the stored
        // intent is dropped.
        if (popupMessageId == 0) {
            mMiniViewCoverMainFrameView.setPendingIntent(null);
        } else {
            CoverPopupManager.getInstance(mContext)
                    .showPopupDialog(popupMessageId,
                    6,
                    new CoverPopupManager.PopupDismissCallback() {
                        @Override
                        public void onDismiss() {
                            if (mMissedEvnetClickListener != null) {
                                mMissedEvnetClickListener.OnMissedEventClick(true);
                            }
                            mMiniViewCoverMainFrameView.setPendingIntent(null);
                        }
                    });
            // The listener gets false right after the popup is requested and gets true later from
            // the dismiss callback.
            if (mMissedEvnetClickListener != null) {
                mMissedEvnetClickListener.OnMissedEventClick(false);
            }
        }
    }

    public void setOnMissedEventClickListener(OnMissedEventClickListenr listener) {
        mMissedEvnetClickListener = listener;
    }

    /**
     * Must be set before any tap that reaches setPendingIntent or showCoverOpenPopup, because both
     * call this view without a null check.
     */
    public void setMiniCoverView(MiniViewCoverMainFrameView miniCoverMainFrameView) {
        mMiniViewCoverMainFrameView = miniCoverMainFrameView;
    }

}

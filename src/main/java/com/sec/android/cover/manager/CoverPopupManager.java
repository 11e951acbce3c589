/*
 * Shows one popup dialog at a time on the cover screen, and dismisses it when the cover opens, the
 * screen turns off or a cover app becomes covered. The string-resource, text and layout overloads
 * each build a view and pass it to showPopupDialog(View, ...). That method refuses to run while
 * mPopupDialog is non-null. mPopupDialog is set just before show() and cleared only by the
 * dialog's dismiss listener, which also runs the caller's callback. So a new popup can appear only
 * after the previous one has fully dismissed.
 */
package com.sec.android.cover.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.cover.CoverState;
import com.sec.android.cover.FeatureUtils;
import com.sec.android.cover.monitor.CoverUpdateMonitor;
import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;
import com.sec.android.sviewcover.R;

public class CoverPopupManager {
    private final String TAG = "CoverPopupManager";
    private final boolean DEBUG = true;

    /**
     * Created by the first getInstance call, which keeps that call's Context; later calls ignore
     * their argument.
     */
    private static CoverPopupManager sInstance = null;
    private Context mContext;

    public interface PopupDismissCallback {
        void onDismiss();
    }

    /**
     * Each handler can only dismiss a popup, never show one.
     */
    private CoverUpdateMonitorCallback mUpdateMonitorCallback = new CoverUpdateMonitorCallback() {
        @Override
        public void onCoverStateChanged(CoverState state) {
            // The log treats switchState true as the cover being open; a null state is ignored.
            if (state != null && state.switchState) {
                Log.d(TAG, "onCoverStateChanged() cover open");
                dismissPopupDialog();
            }
        }

        @Override
        public void onScreenTurnedOff() {
            Log.d(TAG, "onScreenTurnedOff()");
            dismissPopupDialog();
        }

        @Override
        public void onCoverAppCovered(boolean covered) {
            Log.d(TAG, "onCoverAppCovered() covered = " + covered);
            // Only covering dismisses; an uncover event leaves any popup in place.
            if (covered) {
                dismissPopupDialog();
            }
        }
    };

    private CoverPopupManager(Context context) {
        mContext = context;
        // Registered once, since the constructor runs only from getInstance.
        CoverUpdateMonitor.getInstance(mContext).registerCallback(mUpdateMonitorCallback);
    }

    public static CoverPopupManager getInstance(Context context){
        if (sInstance == null) {
            sInstance = new CoverPopupManager(context);
        }
        return sInstance;
    }

    /**
     * viewId is used as a string resource id whose text becomes the popup message.
     */
    public boolean showPopupDialog(int viewId, int coverType, PopupDismissCallback dismissCallback) {
        CharSequence cs = mContext.getResources().getText(viewId);
        if (cs == null) return false;
        return showPopupDialog(cs.toString(), coverType, dismissCallback);
    }

    public boolean showPopupDialog(String text, int coverType, PopupDismissCallback dismissCallback) {
        int layoutId;
        View view;
        // Selects the frame by cover type; types 1 and 3 and every unlisted value, for example 5,
        // share the S View frame.
        switch (coverType) {
        case 6:
            layoutId = R.layout.mini_cover_popup_frame;
            break;
        case 1:
        case 3:
            layoutId = R.layout.s_view_cover_popup_frame;
            break;
        case 8:
            layoutId = R.layout.clear_cover_popup_frame;
            break;
        default:
            layoutId = R.layout.s_view_cover_popup_frame;
            break;
        }

        view = LayoutInflater.from(mContext).inflate(layoutId, null);
        if (view == null) {
            Log.e(TAG, "view is null!");
            return false;
        }

        // Every selected layout must hold popup_text and popup_frame, or findViewById returns null
        // and the following call throws.
        TextView tv = (TextView) view.findViewById(R.id.popup_text);
        tv.setText(text);

        LinearLayout ll = (LinearLayout) view.findViewById(R.id.popup_frame);
        // The light frame and black text apply under a light theme outside the zero project, and
        // always for cover type 8 whatever the theme.
        if ((FeatureUtils.isLightTheme()
                                    && !FeatureUtils.isZeroProject())
            || coverType == 8) {
            ll.setBackgroundResource(R.drawable.tw_toast_frame_holo_light);
            tv.setTextColor(0xff000000);
        }

        return showPopupDialog(view, dismissCallback);
    }

    /**
     * The layout is inflated as is, with no text or theme applied.
     */
    public boolean showPopupDialog(int layoutId, PopupDismissCallback dismissCallback) {
        View view = View.inflate(mContext, layoutId, null);
        if (view == null) {
            Log.e(TAG, "view is null!");
            return false;
        }

        return showPopupDialog(view, dismissCallback);
    }

    public boolean showPopupDialog(View view, final PopupDismissCallback dismissCallback) {
        // While an earlier dialog has not finished dismissing, this returns false and the new
        // dismissCallback is never called.
        if (mPopupDialog != null) {
            Log.e(TAG, "Another popup dialog has been seen already");
            return false;
        }

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the content dismisses; returning false lets the view still handle
                // the touch.
                dismissPopupDialog();
                return false;
            }
        });

        final Dialog dialog = new Dialog(mContext);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Runs on every dismissal path: content touch, outside touch, cancel, and the monitor
        // events. The callback runs before the field is cleared.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (dismissCallback != null) {
                    dismissCallback.onDismiss();
                }

                mPopupDialog = null;
                Log.d(TAG, "popup dialog set to null");
            }
        });

        // No dimming plus a transparent background leaves only the frame drawable visible, pinned
        // to the top of the window.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.getWindow().setType(2099);
        // Adds the show-for-all-users private flag to the window attributes.
        dialog.getWindow().getAttributes().privateFlags |= WindowManager.LayoutParams.SYSTEM_FLAG_SHOW_FOR_ALL_USERS;

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        // Set before show() so any call made from here on already sees a popup in progress.
        mPopupDialog = dialog;

        Log.d(TAG, "popup dialog set to " + mPopupDialog);

        dialog.show();

        return true;
    }

    /**
     * Non-null from just before show() until the dismiss listener runs; read by the show guard and
     * by dismissPopupDialog.
     */
    Dialog mPopupDialog;
    public boolean isShowingPopupDialog() {
        // Can be false while the field is non-null, for example when the dialog exists but is not
        // showing.
        return mPopupDialog != null ? mPopupDialog.isShowing() : false;
    }

    public void dismissPopupDialog() {
        if (mPopupDialog != null) {
            // dismiss() fires the listener that clears mPopupDialog and runs the caller's
            // callback.
            mPopupDialog.dismiss();
        }
    }


}

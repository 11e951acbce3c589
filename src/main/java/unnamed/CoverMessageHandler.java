/*
 * Routes cover messages arriving on a Handler: a state message carries a CoverState, which is
 * first recorded in event history and passed to the update monitor, then used to tear down or
 * create the single cover controller held by the SViewCoverBase. On detach, the popup is
 * dismissed, the current controller is told and cleared, and the root layout is emptied. On
 * attach, the state's type chooses which controller to build, but only while no controller is
 * held. After that choice, any held controller receives the state as an event. Rejected types and
 * unknown message codes release the power manager's wake lock instead.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.samsung.android.cover.CoverState;
import com.sec.android.cover.clearcover.ClearCoverController;
import com.sec.android.cover.custom.MontblancCoverController;
import com.sec.android.cover.ledcover.LedCoverController;
import com.sec.android.cover.manager.CoverEventHistoryManager;
import com.sec.android.cover.manager.CoverPopupManager;
import com.sec.android.cover.manager.CoverPowerManager;
import com.sec.android.cover.miniviewcover.MiniViewCoverController;
import com.sec.android.cover.monitor.CoverUpdateMonitor;
import com.sec.android.cover.sviewcover.SViewCoverController;
import com.sec.android.sviewcover.SViewCoverBase;

public class CoverMessageHandler extends Handler{

    /**
     * Owner whose context, layouts and controller slot are read and replaced through
     * SViewCoverBase's static accessors; the handler holds no controller of its own.
     */
    final SViewCoverBase base;
    /**
     * Latest state taken from a state message; it stays set after handling and is replaced by each
     * later one.
     */
    CoverState coverState = null;

    public CoverMessageHandler(final SViewCoverBase base){
        this.base = base;

    }

    @Override
    public void handleMessage(Message msg) {
        Log.d(SViewCoverBase.TAG, "handleMessage : Cover message arrived : msg=" + msg.what);

        switch (msg.what) {
            case 10001:
                // msg.obj is cast without a check, so a state message must carry a CoverState; any
                // other object type throws ClassCastException here.
                coverState = (CoverState) msg.obj;

                // History and the monitor's state are updated for every state, attached or
                // detached, before any controller acts on it; the monitor's listeners hear of it
                // after.
                CoverEventHistoryManager.getInstance().add(coverState);

                CoverUpdateMonitor.getInstance(SViewCoverBase.getContext(base)).notifyCoverStateChanged(coverState);

                if (!coverState.attached) {
                    CoverPopupManager.getInstance(SViewCoverBase.getContext(base)).dismissPopupDialog();

                    // The controller is told of the detach before the slot is cleared, so
                    // onCoverDetatched runs on the old controller; with no controller held, only
                    // the views are cleared.
                    if (SViewCoverBase.getCoverController(base) != null) {
                        SViewCoverBase.getCoverController(base).onCoverDetatched(coverState);
                        SViewCoverBase.setCoverController(base, null);
                    }
                    if (SViewCoverBase.getRootLayout(base) != null) {
                        SViewCoverBase.getRootLayout(base).removeAllViews();
                    }
                } else {
                    // Each building branch acts only while the slot is empty, so a repeated
                    // attached state keeps the existing controller and only reaches onCoverEvent
                    // below.
                    switch (coverState.getType()) {
                        case 0:
                        case 2:
                            Log.e(SViewCoverBase.TAG, "handleMessage : Cover type = " + coverState.getType());
                            CoverPowerManager.getInstance(SViewCoverBase.getContext(base)).releaseWakeLock();
                            break;

                        case 1:
                        case 3:
                            // Model 3 is turned away even though its type is accepted: the wake
                            // lock is released and no controller is made.
                            if (coverState.getModel() == 3) {
                                Log.e(SViewCoverBase.TAG, "handleMessage : Current cover model is not supported by CoverService. This cover event will be ignored.");
                                CoverPowerManager.getInstance(SViewCoverBase.getContext(base)).releaseWakeLock();
                            } else if (SViewCoverBase.getCoverController(base) == null) {
                                SViewCoverBase.setCoverController(base,new SViewCoverController(SViewCoverBase.getContext(base),
                                        SViewCoverBase.getContentLayout(base), SViewCoverBase.getRootLayout(base)));
                                SViewCoverBase.getCoverController(base).onCoverAttached(coverState);
                            }
                            break;
                        case 6:
                            if (SViewCoverBase.getCoverController(base) == null) {
                                SViewCoverBase.setCoverController(base, new MiniViewCoverController(SViewCoverBase.getContext(base),
                                        SViewCoverBase.getContentLayout(base)));
                                SViewCoverBase.getCoverController(base).onCoverAttached(coverState);
                            }
                            break;

                        case 7:
                            if(SViewCoverBase.getCoverController(base) == null){
                                SViewCoverBase.setCoverController(base,new LedCoverController(SViewCoverBase.getContext(base),
                                        SViewCoverBase.getContentLayout(base)));
                                SViewCoverBase.getCoverController(base).onCoverAttached(coverState);
                            }
                            break;

                        case 8:
                            if(SViewCoverBase.getCoverController(base) == null){
                                SViewCoverBase.setCoverController(base,new ClearCoverController(SViewCoverBase.getContext(base),
                                        SViewCoverBase.getContentLayout(base)));
                                SViewCoverBase.getCoverController(base).onCoverAttached(coverState);
                            }
                            break;
                        case 100:
                            if(SViewCoverBase.getCoverController(base) == null){
                                // This controller is built from the context alone, without the
                                // content layout.
                                SViewCoverBase.setCoverController(base, new MontblancCoverController(SViewCoverBase.getContext(base)));
                                SViewCoverBase.getCoverController(base).onCoverAttached(coverState);
                            }
                            break;
                        default:
                            Log.e(SViewCoverBase.TAG, "handleMessage : Unknown cover type : " + coverState.getType());
                            CoverPowerManager.getInstance(SViewCoverBase.getContext(base)).releaseWakeLock();
                            break;
                    }
                    // Runs after the switch for every attached state, so a newly built controller
                    // gets onCoverAttached and then onCoverEvent with the same state; a rejected
                    // type still reaches a controller that was already held.
                    if (SViewCoverBase.getCoverController(base) != null) {
                        SViewCoverBase.getCoverController(base).onCoverEvent(coverState);
                    }
                }

                break;
            default:
                Log.e(SViewCoverBase.TAG, "handleMessage : Unknown message");
                // Any message code other than the state code only logs and releases the wake lock.
                CoverPowerManager.getInstance(SViewCoverBase.getContext(base)).releaseWakeLock();
                break;
        }
    }
}

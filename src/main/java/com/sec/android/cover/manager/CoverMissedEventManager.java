/*
 * A process-wide singleton keeps missed-event items sorted newest first and exposes them through
 * one adapter, so list views pick up additions and clears via notifyDataSetChanged. Rows are built
 * from each item's remote views, using the secure variant on a secure keyguard, and item counts
 * are summed by remote type to give the call and message totals.
 */
package com.sec.android.cover.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RemoteViews;

import com.sec.android.cover.CoverUtils;
import com.sec.android.sviewcover.SViewCoverBase;

import java.util.ArrayList;

/**
 * The missed calls and unread messages shown on the cover, one item per remote view, with the
 * adapter that lists them.
 */
public class CoverMissedEventManager {
    private static final String TAG = "CoverMissedEventManager";
    /**
     * Created lazily by getInstance, which keeps the first context it is passed; contexts from
     * later calls are ignored.
     */
    private static CoverMissedEventManager sInstance = null;

    private final Context mContext;
    private final ArrayList<MissedEventItem> mItems = new ArrayList<MissedEventItem>();
    /**
     * One adapter shared by every caller of getMissedEventAdapter; it reads mItems directly.
     */
    private final MissedEventAdapter mAdapter = new MissedEventAdapter();

    /** mType 1 is a RemoteViewsItem. */
    public static class MissedEventItem {
        public int mType;
        public long mTime;
    }

    /**
     * An inner class that is not static, so each item holds a reference to the manager instance
     * that built it.
     */
    public class RemoteViewsItem extends MissedEventItem {
        RemoteViews mRemoteViews;
        RemoteViews mSecureModeRemoteViews;
        PendingIntent mPendingIntent;
        /**
         * The number of events this item stands for; count() sums this value, not the number of
         * items.
         */
        int mCount;
        String mRemoteType;

        public RemoteViewsItem(int type, long time, RemoteViews remoteViews, RemoteViews secureModeRemoteViews,
                PendingIntent pendingIntent, int count, String remoteType) {
            mType = type;
            mTime = time;
            mRemoteViews = remoteViews;
            mSecureModeRemoteViews = secureModeRemoteViews;
            mPendingIntent = pendingIntent;
            mCount = count;
            mRemoteType = remoteType;
        }

        public String getRemoteType() {
            return mRemoteType;
        }
    }

    public class MissedEventAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions give null instead of throwing, unlike getView.
            return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Position must be in range, or get throws IndexOutOfBoundsException.
            MissedEventItem item = mItems.get(position);
            View view = null;
            if (item instanceof RemoteViewsItem) {
                RemoteViewsItem rvItem = (RemoteViewsItem) item;
                // On a secure keyguard the item shows its content-free variant when it has one.
                RemoteViews rv = (CoverUtils.isKeyGuardMode(mContext) && rvItem.mSecureModeRemoteViews != null)
                        ? rvItem.mSecureModeRemoteViews : rvItem.mRemoteViews;
                if (rv != null) {
                    view = rv.apply(mContext, parent);
                }
            }
            // Items that are not RemoteViewsItem, or that have no remote views, get an empty view
            // so the list always receives one.
            return view != null ? view : new View(mContext);
        }

        /** Sends the item's content intent. */
        public void onItemClick(int position) {
            Object item = getItem(position);
            if (item instanceof RemoteViewsItem && ((RemoteViewsItem) item).mPendingIntent != null) {
                try {
                    ((RemoteViewsItem) item).mPendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    Log.e(TAG, "onItemClick : " + e);
                }
            }
        }
    }

    private CoverMissedEventManager(Context context) {
        Log.d(SViewCoverBase.TAG, "create CoverMissedEventManager");
        mContext = context;
    }

    public static CoverMissedEventManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CoverMissedEventManager(context);
        }
        return sInstance;
    }

    public MissedEventAdapter getMissedEventAdapter() {
        return mAdapter;
    }

    public void clearMissedEvent() {
        mItems.clear();
        mAdapter.notifyDataSetChanged();
    }

    /** Newest first. */
    public void addMissedEvent(MissedEventItem item) {
        int i = 0;
        // Steps past items at least as new, so an equal time goes after the existing ones; e.g.
        // times [30,20,10] plus a new 20 inserts at index 2, giving [30,20,20,10].
        while (i < mItems.size() && mItems.get(i).mTime >= item.mTime) {
            i++;
        }
        mItems.add(i, item);
        mAdapter.notifyDataSetChanged();
    }

    public int getMissedEventCount() {
        // Only missed_call and new_message items are summed; other remote types are left out of
        // the total.
        return getMissedEventCallCount() + getMissedEventMessageCount();
    }

    public int getMissedEventCallCount() {
        return count("missed_call");
    }

    public int getMissedEventMessageCount() {
        return count("new_message");
    }

    private int count(String remoteType) {
        int count = 0;
        for (MissedEventItem item : mItems) {
            // A plain MissedEventItem has no remote type and never counts.
            if (item instanceof RemoteViewsItem && remoteType.equals(((RemoteViewsItem) item).mRemoteType)) {
                count += ((RemoteViewsItem) item).mCount;
            }
        }
        return count;
    }
}

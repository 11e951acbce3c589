/*
 * Keeps an in-memory, newest-first history of up to 20 cover states, each with the time it was
 * added. All methods synchronize on the single shared instance, so add, findEvent and dump never
 * interleave.
 */
package com.sec.android.cover.manager;

import android.util.Log;

import com.samsung.android.cover.CoverState;

import java.util.ArrayList;

public class CoverEventHistoryManager {
    private static final String TAG = CoverEventHistoryManager.class.getSimpleName();

    private static CoverEventHistoryManager instance = new CoverEventHistoryManager();
    private static final int MAX_HISTORY_COUNT = 20;

    public static class CoverEventItem {
        public CoverEventItem(CoverState coverState, long timeStamp) {
            mCoverState = coverState;
            mTimeStamp = timeStamp;
        }

        public CoverState mCoverState;
        public long mTimeStamp;
    }

    private ArrayList<CoverEventItem> mEventTable = new ArrayList<CoverEventItem>();

    private CoverEventHistoryManager() {
    }

    public static CoverEventHistoryManager getInstance() {
        return instance;
    }

    public synchronized void add(CoverState coverState) {
        CoverEventItem item = new CoverEventItem(coverState, System.currentTimeMillis());
        // Inserting at index 0 keeps the newest item first; when the 21st item arrives, the oldest
        // one at the end is dropped, holding the size at 20.
        mEventTable.add(0, item);

        int count = mEventTable.size();
        if (count > MAX_HISTORY_COUNT) {
            mEventTable.remove(count-1);
        }
    }

    public synchronized CoverEventItem findEvent(CoverState state) {
        int eventCount = mEventTable.size();
        for (int i=0; i<eventCount; i++) {
            CoverEventItem item = mEventTable.get(i);
            // Compares by identity, so only the same CoverState object matches; returns the newest
            // such entry, or null if there is none.
            if (item.mCoverState == state) {
                return item;
            }
        }
        return null;
    }

    public synchronized void dump() {
        CoverEventItem prev = null;

        // Walks from oldest to newest and logs each state with the gap since the previous one:
        // items added at 1000 and 1250 log +0ms then +250ms.
        for (int i=mEventTable.size()-1; i>=0; i--) {
            CoverEventItem item = mEventTable.get(i);
            long diff = 0;
            if (prev != null) {
                diff = (item.mTimeStamp - prev.mTimeStamp);
            }
            Log.d(TAG, String.format("%s\t+%dms", item.mCoverState.toString(),
                    diff));

            prev = item;
        }

    }
}

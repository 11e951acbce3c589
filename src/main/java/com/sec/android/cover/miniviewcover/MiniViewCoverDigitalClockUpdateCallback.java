/*
 * Relays cover update monitor events to the digital clock view, which redraws its text through
 * updateTime. Events that can change the 12/24-hour setting first refresh the view's cached
 * mIs24HTime flag, because updateTime reads only that flag.
 */
package com.sec.android.cover.miniviewcover;

import android.net.Uri;
import android.text.format.DateFormat;

import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;

class MiniViewCoverDigitalClockUpdateCallback extends CoverUpdateMonitorCallback {
    final MiniViewCoverDigitalClockView clockView;

    MiniViewCoverDigitalClockUpdateCallback(
        MiniViewCoverDigitalClockView clockView) {
        this.clockView = clockView;
    }

    @Override
    public void onTimeChanged() {
        this.clockView.updateTime();
    }

    @Override
    public void onDateFormatChanged() {
        this.clockView.updateTime();
    }

    @Override
    public void onConfigurationChanged() {
        this.clockView.updateTime();
    }

    @Override
    public void onUserSwitched(int userId, int previousUserId) {
        // updateTime never queries the setting itself, so the flag is re-read for the new user
        // before redrawing.
        this.clockView.mIs24HTime = DateFormat.is24HourFormat(this.clockView.getContext());
        this.clockView.updateTime();
    }

    @Override
    public void onContentChanged(Uri uri) {
        // These are two independent substring tests on the URI string, so a URI that matched both
        // would redraw twice; URIs matching neither are ignored.
        if (uri.toString().contains("time_12_24")) {
            this.clockView.mIs24HTime = DateFormat.is24HourFormat(this.clockView.getContext());
            this.clockView.updateTime();
        }
        if (uri.toString().contains("content://settings/system/date_format")) {
            this.clockView.updateTime();
        }
    }
}

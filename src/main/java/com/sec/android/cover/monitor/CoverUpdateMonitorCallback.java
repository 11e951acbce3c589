/*
 * Lists every event CoverUpdateMonitor delivers, as no-op methods. The monitor calls them from its
 * broadcast receiver, content observers, phone listener and posted cover-state runnable, and calls
 * onCoverStateChanged once more when a callback registers.
 */
package com.sec.android.cover.monitor;

import android.net.Uri;
import android.widget.RemoteViews;

import com.samsung.android.cover.CoverState;

/**
 * Receives what CoverUpdateMonitor dispatches, on the main thread. Every method does nothing, so a
 * subclass overrides only the events it handles.
 */
public class CoverUpdateMonitorCallback {

    /**
     * Called on registration with the state the monitor holds, and again after each state the host
     * sends.
     */
    public void onCoverStateChanged(CoverState state) {
    }

    public void onCoverAppCovered(boolean covered) {
    }

    public void onScreenTurnedOn() {
    }

    public void onScreenTurnedOff() {
    }

    public void onTimeChanged() {
    }

    public void onDateFormatChanged() {
    }

    public void onConfigurationChanged() {
    }

    public void onLocaleChanged() {
    }

    /**
     * A user-switch broadcast without the user extra gives 0.
     */
    public void onUserSwitched(int userId, int prevUserId) {
    }

    public void onRefreshBatteryInfo(CoverUpdateMonitor.BatteryStatus status) {
    }

    public void onPowerConnectionUpdate(boolean connected) {
    }

    public void onDisasterViewUpdated(String event) {
    }

    /**
     * By the time this runs, the info is already stored in CoverRemoteViewManager.
     */
    public void onRemoteViewUpdated(CoverUpdateMonitor.RemoteViewInfo info) {
    }

    public void onCoverDelayedTimout(int seq) {
    }

    public void onChangeCoverBackground() {
    }

    public void onOpenThemeChanged(String theme) {
    }

    public void onThemeFontChanged(String fontPath) {
    }

    public void onPickupFestivalDay(String festivalList) {
    }

    public void onPickupCommonDay() {
    }

    public void onFloatingMsgShowed() {
    }

    public void onFloatingMsgHided() {
    }

    public void onInsertSPen(boolean state) {
    }

    public void onHomeCityChanged() {
    }

    public void onPowerSavingModeChanged() {
    }

    public void onEmergencyStateChanged() {
    }

    public void onVolumeChanged() {
    }

    /**
     * The package name is null when the broadcast carried no data uri.
     */
    public void onPackageAdded(String pkg) {
    }

    public void onPackageChanged(String pkg) {
    }

    public void onPackageRemoved(String pkg) {
    }

    public void onRoamingStateChanged(boolean roaming) {
    }

    public void onAppWidgetChanged(int appWidgetId, RemoteViews info) {
    }

    /**
     * The uri is the one given at registration, not a changed descendant.
     */
    public void onContentChanged(Uri uri) {
    }
}

/*
 * Turns a group of device motion and gesture switches on or off by writing 1 or 0 into
 * Settings.System through the context's content resolver, then sending broadcasts so listeners
 * pick up the change. enableMotion chooses by API level between two write sets: enableAirMotion
 * writes air-motion, glance-view, motion, surface and per-app keys in groups, broadcasting after
 * several groups, while enableLegacyMotion writes one flat list of motion keys. Both paths finish
 * with broadcastMotionChange. enableSurfacePalmSwipe changes a single key and sends the same
 * change broadcast itself. Every write and broadcast goes through the context passed to the
 * constructor.
 */
package com.samsung.dct.sta.manager.settings;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public class MotionSettings
{
  /**
   * Names of Settings.System keys; several of these names are also written as string literals
   * inside the methods below, for example "air_motion_turn" and "smart_pause".
   */
  public static final String AIR_MOTION_ENGINE   = "air_motion_engine";
  public static final String SURFACE_MOTION_ENGINE = "surface_motion_engine";

  public static final String AIR_MOTION_TURN     = "air_motion_turn";
  public static final String AIR_MOTION_SCROLL_EMAIL_BODY = "air_motion_scroll_email_body";

  public static final String GLANCE_VIEW_BATTERY_CHARGING_INFO = "glance_view_battery_charging_info";
  public static final String GLANCE_VIEW_NOTIFICATION     = "glance_view_notification";
  public static final String GLANCE_VIEW_MISSED_CALL      = "glance_view_missed_call";
  public static final String GLANCE_VIEW_NEW_MESSAGE      = "glance_view_new_message";
  public static final String GLANCE_VIEW_NOW_PLAYING_MUSIC = "glance_view_now_playing_music";

  public static final String AIR_MOTION_TURN_NOW_PLAYING_ON_MUSIC = "air_motion_turn_now_playing_on_music";
  public static final String AIR_MOTION_TURN_BGM_ON_LOCK_SCREEN = "air_motion_turn_bgm_on_lock_screen";

  public static final String AIR_MOTION_TURN_SINGLE_PHOTO_VIEW = "air_motion_turn_single_photo_view";
  public static final String AIR_MOTION_TURN_INTERNET_WINDOW = "air_motion_turn_internet_window";

  public static final String MOTION_MERGED_MUTE_PAUSE = "motion_merged_mute_pause";
  
  public static final String SMART_PAUSE = "smart_pause";

  /**
   * Used by every method for getContentResolver and sendBroadcast, so a null context fails with a
   * NullPointerException on the first write.
   */
  private Context context = null;

  public MotionSettings(Context context)
  {
    this.context = context;
  }

  /**
   * The test is strict, so API 16 (JELLY_BEAN itself) takes the legacy path and API 17 or higher
   * takes the air-motion path; true is stored as 1 and false as 0 on both.
   */
  public void enableMotion(boolean enableMotion)
  {
      if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
      {
          enableAirMotion(enableMotion);
      }
      else
      {
          enableLegacyMotion(enableMotion);
      }
  }


  /**
   * Writes only "surface_palm_swipe" and leaves every other motion key as it is, yet sends the
   * same MOTIONS_SETTINGS_CHANGED action with a boolean isEnable that broadcastMotionChange uses.
   */
  public void enableSurfacePalmSwipe(boolean enable)
  {
    Settings.System.putInt(context.getContentResolver(), "surface_palm_swipe", enable?1:0);
    final Intent i = new Intent("com.sec.motions.MOTIONS_SETTINGS_CHANGED");
    i.putExtra("isEnable", enable);
    context.sendBroadcast(i);
  }


  /**
   * Writes twenty keys with the same value, including "motion_engine", which here follows the
   * flag, and sends a single broadcast only after all writes are done.
   */
  private void enableLegacyMotion(boolean enableMotion) {
      final ContentResolver resolver = context.getContentResolver();
      Settings.System.putInt(resolver, "motion_zooming", enableMotion?1:0);
      Settings.System.putInt(resolver, "motion_tilt_to_scroll_list", enableMotion?1:0);
      Settings.System.putInt(resolver, "motion_panning", enableMotion?1:0);
      Settings.System.putInt(resolver, "motion_pan_to_browse_image", enableMotion?1:0);
      Settings.System.putInt(resolver, "motion_shake", enableMotion?1:0);
      Settings.System.putInt(resolver, "motion_double_tap", enableMotion?1:0);
      Settings.System.putInt(resolver, "motion_pick_up", enableMotion?1:0);
      Settings.System.putInt(resolver, "motion_pick_up_to_call_out", enableMotion?1:0);
      Settings.System.putInt(resolver, "motion_overturn", enableMotion?1:0);
      Settings.System.putInt(resolver, "surface_palm_swipe", enableMotion?1:0);
      Settings.System.putInt(resolver, "surface_palm_touch", enableMotion?1:0);
      Settings.System.putInt(resolver, "air_motion_glance_view", enableMotion?1:0);
      Settings.System.putInt(resolver, "surface_tap_and_twist", enableMotion?1:0);
      Settings.System.putInt(resolver, "air_motion_web_navigate", enableMotion?1:0);
      Settings.System.putInt(resolver, "air_motion_note_swap", enableMotion?1:0);
      Settings.System.putInt(resolver, "air_motion_scroll", enableMotion?1:0);
      Settings.System.putInt(resolver, "air_motion_item_move", enableMotion?1:0);
      Settings.System.putInt(resolver, "air_motion_clip", enableMotion?1:0);
      Settings.System.putInt(resolver, "air_motion_call_accept", enableMotion?1:0);
      Settings.System.putInt(resolver, "motion_engine", enableMotion?1:0);

      broadcastMotionChange(enableMotion);
  }
  
  /**
   * Works in groups: each group writes its keys and then sends its own change intent with a
   * boolean isEnable extra, so a receiver for one group sees its keys already written; the final
   * broadcast comes after every group.
   */
  private void enableAirMotion(boolean enableMotion)
  {
      ContentResolver resolver = context.getContentResolver();
      
      Settings.System.putInt(resolver, AIR_MOTION_ENGINE, enableMotion?1:0);
      Settings.System.putInt(resolver, "air_motion_glance_view", enableMotion?1:0);
      // Unlike the other intents here, the glance-view intent carries the state as an int extra (1
      // or 0) named GlanceViewState rather than a boolean isEnable.
      Intent intent = new Intent("com.android.settings.GlanceViewChanged");
      intent.putExtra("GlanceViewState", enableMotion?1:0);
      context.sendBroadcast(intent);
            
      Settings.System.putInt(resolver, GLANCE_VIEW_BATTERY_CHARGING_INFO,   enableMotion?1:0);
      Settings.System.putInt(resolver, GLANCE_VIEW_NOTIFICATION,            enableMotion?1:0);
      Settings.System.putInt(resolver, GLANCE_VIEW_MISSED_CALL,             enableMotion?1:0);
      Settings.System.putInt(resolver, GLANCE_VIEW_NEW_MESSAGE,             enableMotion?1:0);
      Settings.System.putInt(resolver, GLANCE_VIEW_NOW_PLAYING_MUSIC,       enableMotion?1:0);
      // "air_motion_item_move" is written here before the general air-motion broadcast and written
      // again below before the move broadcast, so each of those receivers reads the current value.
      Settings.System.putInt(resolver, "air_motion_item_move",     enableMotion?1:0);
      Intent airMotionIntent = new Intent("com.sec.gesture.AIR_MOTION_SETTINGS_CHANGED");
      airMotionIntent.putExtra("isEnable", enableMotion);
      context.sendBroadcast(airMotionIntent);

      Settings.System.putInt(resolver, "air_motion_scroll",   enableMotion?1:0);
      Intent gAirScrollIntent = new Intent("com.sec.gesture.AIR_SCROLL_SETTINGS_CHANGED");
      gAirScrollIntent.putExtra("isEnable", enableMotion);
      context.sendBroadcast(gAirScrollIntent);

      Settings.System.putInt(resolver, "air_motion_turn",   enableMotion?1:0);
      Intent gAirBrowseIntent = new Intent("com.sec.gesture.AIR_BROWSE_SETTINGS_CHANGED");
      gAirBrowseIntent.putExtra("isEnable", enableMotion);
      context.sendBroadcast(gAirBrowseIntent);

      Settings.System.putInt(resolver, "air_motion_item_move",      enableMotion?1:0);
      Intent gMoveEngineIntent = new Intent("com.sec.gesture.AIR_MOVE_SETTINGS_CHANGED");
      gMoveEngineIntent.putExtra("isEnable", enableMotion);
      context.sendBroadcast(gMoveEngineIntent);

      Settings.System.putInt(resolver, "air_motion_clip", enableMotion?1:0);
      Intent gsrPinIntent = new Intent("com.sec.gesture.AIR_PIN_SETTINGS_CHANGED");
      gsrPinIntent.putExtra("isEnable", enableMotion);
      context.sendBroadcast(gsrPinIntent);

      Settings.System.putInt(resolver, "air_motion_call_accept", enableMotion?1:0);
      Intent gAirCallAcceptIntent = new Intent("com.sec.gesture.AIR_CALL_ACCEPT_SETTINGS_CHANGED");
      gAirCallAcceptIntent.putExtra("isEnable", enableMotion);
      context.sendBroadcast(gAirCallAcceptIntent);
      // "master_motion" follows the flag; it is written only on this path, not by
      // enableLegacyMotion.
      Settings.System.putInt(resolver, "master_motion",           enableMotion?1:0);
      
      // Always stores 1 whatever enableMotion is, so calling enableMotion(false) on this path
      // still leaves "motion_engine" at 1, whereas the legacy path writes 0 for it.
      Settings.System.putInt(resolver, "motion_engine", 1);

      // The motion change broadcast goes out after the motion, surface and per-app keys below
      // are written, so receivers that read those keys right away see the new values.
      Settings.System.putInt(resolver, "motion_zooming", enableMotion?1:0);
      Settings.System.putInt(resolver, "motion_tilt_to_scroll_list", enableMotion?1:0);
      Settings.System.putInt(resolver, "motion_panning", enableMotion?1:0);
      Settings.System.putInt(resolver, "motion_pan_to_browse_image", enableMotion?1:0);
      Settings.System.putInt(resolver, "motion_shake", enableMotion?1:0);
      Settings.System.putInt(resolver, "motion_double_tap", enableMotion?1:0);
      Settings.System.putInt(resolver, "motion_pick_up", enableMotion?1:0);
      Settings.System.putInt(resolver, "motion_pick_up_to_call_out", enableMotion?1:0);
      Settings.System.putInt(resolver, "motion_overturn", enableMotion?1:0);
      // "surface_motion_engine" is written only here; the legacy path sets the individual surface
      // keys but not this one.
      Settings.System.putInt(resolver, "surface_motion_engine", enableMotion?1:0);
      Settings.System.putInt(resolver, "surface_palm_swipe", enableMotion?1:0);
      Settings.System.putInt(resolver, "surface_palm_touch", enableMotion?1:0);
      Settings.System.putInt(resolver, "surface_tap_and_twist", enableMotion?1:0);
      // The per-app keys from here to "smart_pause" are written only on the air-motion path; the
      // legacy path does not touch them.
      Settings.System.putInt(resolver, AIR_MOTION_SCROLL_EMAIL_BODY, enableMotion?1:0);
      Settings.System.putInt(resolver, AIR_MOTION_TURN_SINGLE_PHOTO_VIEW, enableMotion?1:0);
      Settings.System.putInt(resolver, AIR_MOTION_TURN_INTERNET_WINDOW, enableMotion?1:0);
      Settings.System.putInt(resolver, AIR_MOTION_TURN_NOW_PLAYING_ON_MUSIC,enableMotion?1:0);
      Settings.System.putInt(resolver, AIR_MOTION_TURN_BGM_ON_LOCK_SCREEN, enableMotion?1:0);
      Settings.System.putInt(resolver, MOTION_MERGED_MUTE_PAUSE, enableMotion?1:0);
      Settings.System.putInt(resolver, "smart_pause", enableMotion?1:0);
      broadcastMotionChange(enableMotion);
  }
  
  /**
   * Sends MOTIONS_SETTINGS_CHANGED with the flag as a boolean isEnable; both enable paths call it
   * as their last step, after their settings writes.
   */
  private void broadcastMotionChange(boolean enableMotion) {

      final Intent i = new Intent("com.sec.motions.MOTIONS_SETTINGS_CHANGED");
      i.putExtra("isEnable", enableMotion);
      context.sendBroadcast(i);
  }

}

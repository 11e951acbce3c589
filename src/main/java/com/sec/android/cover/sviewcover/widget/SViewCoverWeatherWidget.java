/*
 * Shows the current weather on the cover, filled in from broadcasts sent by a weather daemon app.
 * At construction, init picks a provider name from feature flags, chooses the matching set of
 * broadcast action strings and reads the daemon division from a settings provider. The constructor
 * then computes visibility and broadcasts a request for current data. While the view is attached,
 * a receiver copies intent extras into one shared WeatherInfo and redraws the child views only
 * when that info passes its trust check. A monitor callback re-evaluates visibility when the cover
 * database setting changes.
 */
package com.sec.android.cover.sviewcover.widget;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.cover.FeatureUtils;
import com.sec.android.cover.manager.CoverDatabaseManager;
import com.sec.android.cover.monitor.CoverUpdateMonitor;
import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;
import com.sec.android.sviewcover.R;

import java.util.Locale;

public class SViewCoverWeatherWidget extends FrameLayout {
    static String TAG = SViewCoverWeatherWidget.class.getSimpleName();

    public static final String PROVIDER_NAME = "com.sec.android.daemonapp.ap.accuweather.provider";
    public static final String CMA_PROVIDER_NAME = "com.sec.android.daemonapp.cmaweather.provider";
    public static final String K_PROVIDER_NAME = "com.sec.android.daemonapp.ap.kweather.provider";
    public static final String COL_CHECK_CURRENT_CITY_LOCATION = "CHECK_CURRENT_CITY_LOCATION";
    /**
     * Settings URIs built from each provider authority; ACCU_SETTING_URI is also the one queried
     * for the division and the lock screen flag, whatever provider init picked.
     */
    public static final Uri ACCU_SETTING_URI = Uri.parse("content://" + PROVIDER_NAME + "/settings");
    public static final Uri CMA_SETTING_URI = Uri.parse("content://" + CMA_PROVIDER_NAME + "/settings");
    public static final Uri K_SETTING_URI = Uri.parse("content://" + K_PROVIDER_NAME + "/settings");
    /**
     * One instance, created in the constructor and overwritten field by field on every matching
     * broadcast; updateWeatherInfo reads it only after the trust check passes.
     */
    private WeatherInfo mWeatherInfo = null;

    /**
     * Passed to setLayoutDirection; 0 is the value of View.LAYOUT_DIRECTION_LTR.
     */
    private static final int LAYOUT_DIRECTION_TO_LTR = 0;

    /**
     * Empty until init fills them; onAttachedToWindow builds its IntentFilter from these, so init
     * must have run first, which the constructor ensures. Each branch of init sets all four.
     */
    String ACTION_SEC_CHANGE_SETTING = "";
    String ACTION_SEC_AUTO_REFRESH = "";
    String ACTION_SEC_CHANGE_WEATHER_DATA = "";
    String ACTION_WEATHER_DATE_SYNC = "";
    /**
     * Default request action; init replaces it only for the Cmaweather provider, so the other
     * providers keep this value.
     */
    private String ACTION_CURRENT_LOCATION_WEATHER_DATA = "com.sec.android.widgetapp.ap.accuweatherdaemon.action.CURRENT_LOCATION_WEATHER_DATA";
    /**
     * Overwritten in init by getCPName, which never returns null, so later equals checks compare
     * against a real name.
     */
    private String mCPName = "Accuweather";
    private static final String DAEMON_DIVISION_2015 = "2015";
    private static final String DAEMON_DIVISION_TLOS = "TLOS";
    /**
     * Extra keys read by handleUpdateWeatherWidget; the same keys are used whichever provider
     * sends the broadcast.
     */
    private final String KEY_CURRENT_TEMP = "aw_daemon_service_key_current_temp";
    private final String KEY_CURRENT_CITY = "aw_daemon_service_key_loc_code";
    private final String KEY_HIGH_TEMP = "aw_daemon_service_key_high_temp";
    private final String KEY_LOW_TEMP = "aw_daemon_service_key_low_temp";
    private final String KEY_TEMP_SCALE = "aw_daemon_service_key_temp_scale";
    private final String KEY_ICON_NUM = "aw_daemon_service_key_weather_icon_num";
    private final String KEY_ERROR_BUNDLE = "Error_Code";

    /**
     * Cached result of the last visibility check, written only by updateWeatherWidgetVisibility.
     */
    private boolean mWeatherWidgetEnabled = false;
    /**
     * Read once in init; it stays null when the provider query fails or returns no row, and that
     * sends visibility to the cover database branch.
     */
    private String mDaemonDivision = null;

    /**
     * Order matters: init sets mCPName, the action strings and mDaemonDivision, and both
     * updateWeatherWidgetVisibility and requestWeatherDataSync read those.
     */
    public SViewCoverWeatherWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        mWeatherInfo = new WeatherInfo();
        init();
        updateWeatherWidgetVisibility();

        requestWeatherDataSync();
    }

    /**
     * For the "2015" and "TLOS" divisions, the widget shows only when the lock screen flag is
     * non-zero and the current-city check is non-zero. For example, flag 1 and check 0 gives GONE.
     * Any other division, including null, uses the cover database key, whose default 0 hides the
     * widget when unset. Called from the constructor, on attach, after each matching broadcast and
     * from the monitor callback.
     */
    final void updateWeatherWidgetVisibility() {
        if (DAEMON_DIVISION_2015.equals(mDaemonDivision) || DAEMON_DIVISION_TLOS.equals(mDaemonDivision)) {
            mWeatherWidgetEnabled = isWeatherWidgetEnabled(mContext) == true && getCheckCurrentCityLocation(mContext) != 0;
        } else {
            mWeatherWidgetEnabled = CoverDatabaseManager.getInstance(mContext).getInt("lock_additional_weather", 0) == 1;
        }
        Log.d(TAG, "updateWeatherWidgetVisibility() mWeatherWidgetEnabled = " + mWeatherWidgetEnabled);
        setVisibility(mWeatherWidgetEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the DAEMON_DIVISION_CHECK column of the first row. It returns null for a null context,
     * a null cursor, an empty cursor, a failed read, or a caught IllegalArgumentException or
     * SQLiteException. The cursor is closed in finally on every path. Static, so init can call it
     * with mContext before any other state is needed.
     */
    public static String getDaemonDivision(Context context) {
        Cursor cursor = null;
        String result = null;
        if (context == null) {
            return result;
        }
        try {
            ContentResolver cnResolver = context.getContentResolver();
            if (cnResolver != null) {
                cursor = cnResolver.query(ACCU_SETTING_URI, new String[]{"DAEMON_DIVISION_CHECK"}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        result = cursor.getString(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "occur IllegalArgumentException : " + e.getMessage());
            e.printStackTrace();
        } catch (SQLiteException e) {
            Log.e(TAG, "occur SQLiteException : " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d(TAG, "getDaemonDivisionCheck result : " + result);
        return result;
    }

    /**
     * Reads LOCKSCREEN_AND_S_VIEW_COVER from the first row. Any non-zero int means enabled. A
     * missing provider, empty cursor or failed read leaves value at 0 and so returns false. The
     * cursor is closed in finally.
     */
    public boolean isWeatherWidgetEnabled(Context context) {
        Cursor cursor = null;
        boolean result = false;
        int value = 0;
        if (context == null) {
            return result;
        }
        try {
            ContentResolver cnResolver = context.getContentResolver();
            if (cnResolver != null) {
                cursor = cnResolver.query(ACCU_SETTING_URI, new String[]{"LOCKSCREEN_AND_S_VIEW_COVER"}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        value = cursor.getInt(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "occur IllegalArgumentException : " + e.getMessage());
            e.printStackTrace();
        } catch (SQLiteException e) {
            Log.e(TAG, "occur SQLiteException : " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d(TAG, "isWeatherWidgetEnabled result : " + value);
        result = value == 0 ? false : true;
        return result;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Because the four action fields are non-null after init, equals simply returns false
            // for a null or unrelated action, and such an intent is ignored.
            final String action = intent.getAction();
            Log.d(TAG, "action=" + action);

            if (ACTION_SEC_CHANGE_SETTING.equals(action) || ACTION_SEC_AUTO_REFRESH.equals(action) || ACTION_SEC_CHANGE_WEATHER_DATA.equals(action)
                || ACTION_WEATHER_DATE_SYNC.equals(action)) {
                // Data is stored before visibility is rechecked, so a settings-change broadcast
                // both refreshes the shown values and can show or hide the widget.
                handleUpdateWeatherWidget(context, intent);
                updateWeatherWidgetVisibility();
            }
        }
    };

    /**
     * Missing extras fall back to defaults: icon 0, which draws the default sunny image;
     * temperatures 0; scale 1, which shows Celsius; error code 0, which is untrusted. The city id
     * is set before setTrusted because setTrusted reads it. Untrusted data still overwrites the
     * stored fields, but the views keep their previous content. The context argument is not read.
     */
    final void handleUpdateWeatherWidget(Context context, Intent intent) {
        mWeatherInfo.setIconNumber(intent.getIntExtra(KEY_ICON_NUM, 0));
        mWeatherInfo.setCurrentTemperature(intent.getFloatExtra(KEY_CURRENT_TEMP, 0.0f));
        mWeatherInfo.setTempScale(intent.getIntExtra(KEY_TEMP_SCALE, 1));
        mWeatherInfo.setCurrentCityId(intent.getStringExtra(KEY_CURRENT_CITY));
        mWeatherInfo.setHighTemperature(intent.getFloatExtra(KEY_HIGH_TEMP, 0.0f));
        mWeatherInfo.setLowTemperature(intent.getFloatExtra(KEY_LOW_TEMP, 0.0f));
        mWeatherInfo.setTrusted(intent.getIntExtra(KEY_ERROR_BUNDLE, 0));
        mWeatherInfo.dump();

        if (mWeatherInfo.isTrusted() == true) {
            updateWeatherInfo(mWeatherInfo);
        } else {
            Log.d(TAG, "WeatherInfo won't update because trusted is false");
        }
    }

    protected static final String PEDOMETER_CLASS = "com.sec.android.app.shealth.walkingmate.service.WalkingMateDayStepService";
    protected static final String SPLANNER_CLASS = "sched";
    protected static final String WEATHER_CLASS = "com.android.keyguard.sec.AdaptiveEventManager.Weather";
    protected static final String DAEMON_ACCUWEATHER = "Accuweather";
    protected static final String DAEMON_CMAWEATHER = "Cmaweather";
    protected static final String DAEMON_JPWEATHER = "weathernewsjp";
    protected static final String DAEMON_KWEATHER = "kweather";

    /**
     * Maps the provider name to its four broadcast actions; any name that matches no earlier
     * branch gets the last set. The division is then read from the settings provider and stored
     * for updateWeatherWidgetVisibility.
     */
    private void init() {
        mCPName = getCPName();
        if (DAEMON_CMAWEATHER.equals(mCPName)) {
            ACTION_SEC_CHANGE_SETTING = "com.sec.android.widgetapp.cmaweatherdaemon.action.CHANGE_SETTING";
            ACTION_SEC_AUTO_REFRESH = "com.sec.android.widgetapp.cmaweatherdaemon.action.AUTO_REFRESH";
            ACTION_SEC_CHANGE_WEATHER_DATA = "com.sec.android.widgetapp.ap.cmaweatherdaemon.action.CHANGE_WEATHER_DATA";
            ACTION_WEATHER_DATE_SYNC = "com.sec.android.widgetapp.cmaweatherdaemon.action.WEATHER_DATE_SYNC";
            ACTION_CURRENT_LOCATION_WEATHER_DATA = "com.sec.android.widgetapp.cmaweatherdaemon.action.CURRENT_LOCATION_WEATHER_DATA";
        } else if (DAEMON_KWEATHER.equals(mCPName)) {
            ACTION_SEC_CHANGE_SETTING = "com.sec.android.widgetapp.ap.kweatherdaemon.action.CHANGE_SETTING";
            ACTION_SEC_AUTO_REFRESH = "com.sec.android.widgetapp.ap.kweatherdaemon.action.AUTO_REFRESH";
            ACTION_SEC_CHANGE_WEATHER_DATA = "com.sec.android.widgetapp.ap.kweatherdaemon.action.CHANGE_WEATHER_DATA";
            ACTION_WEATHER_DATE_SYNC = "com.sec.android.widgetapp.ap.kweatherdaemon.action.WEATHER_DATE_SYNC";
        } else if (DAEMON_JPWEATHER.equals(mCPName)) {
            ACTION_SEC_CHANGE_SETTING = "com.sec.android.widgetapp.ap.weathernewsjpdaemon.action.CHANGE_SETTING";
            ACTION_SEC_AUTO_REFRESH = "com.sec.android.widgetapp.ap.weathernewsjpdaemon.action.AUTO_REFRESH";
            ACTION_SEC_CHANGE_WEATHER_DATA = "com.sec.android.widgetapp.ap.weathernewsjpdaemon.action.CHANGE_WEATHER_DATA";
            ACTION_WEATHER_DATE_SYNC = "com.sec.android.widgetapp.ap.weathernewsjpdaemon.action.WEATHER_DATE_SYNC";
        } else {
            ACTION_SEC_CHANGE_SETTING = "com.sec.android.widgetapp.ap.accuweatherdaemon.action.CHANE_SETTING";
            ACTION_SEC_AUTO_REFRESH = "com.sec.android.widgetapp.ap.accuweatherdaemon.action.AUTO_REFRESH";
            ACTION_SEC_CHANGE_WEATHER_DATA = "com.sec.android.widgetapp.ap.accuweatherdaemon.action.CHANGE_WEATHER_DATA";
            ACTION_WEATHER_DATE_SYNC = "com.sec.android.widgetapp.ap.accuweatherdaemon.action.WEATHER_DATE_SYNC";
        }

        mDaemonDivision = getDaemonDivision(mContext);
    }

    /**
     * Picks the settings URI for the current provider and parses the first row's string column as
     * an int. A null string or a non-numeric string throws inside the try, and value stays 0. A
     * null cursor or an empty cursor also leaves 0, which updateWeatherWidgetVisibility treats as
     * hidden.
     */
    public int getCheckCurrentCityLocation(Context context) {
        int value = 0;
        if (context == null) {
            Log.d(TAG, "getCheckCurrent: context is null");
        } else {
            ContentResolver cnResolver = context.getContentResolver();
            if (cnResolver != null) {
                Cursor provider = null;
                if (DAEMON_CMAWEATHER.equals(mCPName)) {
                    provider = cnResolver.query(CMA_SETTING_URI, new String[]{COL_CHECK_CURRENT_CITY_LOCATION}, null, null, null);
                } else if (DAEMON_KWEATHER.equals(mCPName)) {
                    provider = cnResolver.query(K_SETTING_URI, new String[]{COL_CHECK_CURRENT_CITY_LOCATION}, null, null, null);
                } else {
                    provider = cnResolver.query(ACCU_SETTING_URI, new String[]{COL_CHECK_CURRENT_CITY_LOCATION}, null, null, null);
                }

                if (provider != null) {
                    if (provider.moveToFirst()) {
                        try {
                            value = Integer.parseInt(provider.getString(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    provider.close();
                }
            }
            Log.d(TAG, "getCheckCurrent() = " + value);
        }

        return value;
    }

    /**
     * The Korea check runs after the China check. On an H-project variant where both flags are
     * true, the result is kweather. With no match, the fallback is the default provider name, so
     * null is never returned.
     */
    private String getCPName() {
        String cpName = null;
        if (FeatureUtils.isChinaFeature() && FeatureUtils.isHProjectVariant()) {
            cpName = DAEMON_CMAWEATHER;
        }
        if (FeatureUtils.isKoreaModel() && FeatureUtils.isHProjectVariant()) {
            cpName = DAEMON_KWEATHER;
        }
        if (cpName == null || "".equals(cpName)) {
            cpName = DAEMON_ACCUWEATHER;
        }
        Log.d(TAG, "getCPName() = " + cpName);
        return cpName;
    }

    /**
     * Two layouts share this view. With the China feature, it shows "high/low" with a unit image
     * after each value and hides the single temperature. Otherwise, it shows one rounded current
     * temperature with its unit image. Each branch sets a spoken content description on the
     * container.
     */
    private void updateWeatherInfo(WeatherInfo info) {
        LinearLayout weatherContainer = (LinearLayout) findViewById(R.id.weather_container);
        ImageView weatherIcon = (ImageView) findViewById(R.id.weather_small_icon);
        TextView weatherTemp = (TextView) findViewById(R.id.weather_small_temp);
        ImageView weatherTempUnit = (ImageView) findViewById(R.id.weather_small_unit);

        // Icon numbers outside 1..22 fall back to the sunny image, so a bad or missing icon extra
        // still draws something.
        weatherIcon.setBackgroundResource(getWeatherIconImage(info.getIconNumber()));

        if (FeatureUtils.isChinaFeature()) {
            float highTemp = info.getHighTemperature();
            float lowTemp = info.getLowTemperature();
            Log.d(TAG, "handleWeatherUpdate() outside [high, low] = " + highTemp + ", " + lowTemp);
            TextView highTempView = (TextView) findViewById(R.id.weather_small_high_temp);
            TextView lowTempView = (TextView) findViewById(R.id.weather_small_low_temp);
            TextView spaceView = (TextView) findViewById(R.id.weather_small_Separator);
            ImageView highTempUnitView = (ImageView) findViewById(R.id.weather_small_high_unit);
            ImageView lowTempUnitView = (ImageView) findViewById(R.id.weather_small_low_unit);

            // getValidTemp turns the 999 marker into "-", so the pair can read "-/-" when the
            // daemon has no forecast.
            String highTempTxt = getValidTemp(highTemp);
            String lowTempTxt = getValidTemp(lowTemp);

            // The text shrinks when the two strings are long. For example, "-12" and "-5" total 5
            // characters and keep 30dip; "-12" and "-15" total 6 and drop to 27dip, with left
            // margins set to 0.
            if (highTempTxt.length() + lowTempTxt.length() > 5) {
                LinearLayout.LayoutParams spaceParam1 = (LinearLayout.LayoutParams) highTempView.getLayoutParams();
                spaceParam1.leftMargin = 0;
                highTempView.setLayoutParams(spaceParam1);
                highTempView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27f);
                spaceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27f);
                LinearLayout.LayoutParams spaceParam2 = (LinearLayout.LayoutParams) lowTempView.getLayoutParams();
                spaceParam2.leftMargin = 0;
                lowTempView.setLayoutParams(spaceParam2);
                lowTempView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27f);
            } else {
                highTempView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f);
                spaceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f);
                lowTempView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f);
            }
            highTempView.setText(highTempTxt);
            highTempUnitView.setBackgroundResource(getTemperatureUnit(info.getTempScale()));
            spaceView.setText("/");
            lowTempView.setText(lowTempTxt);
            lowTempUnitView.setBackgroundResource(getTemperatureUnit(info.getTempScale()));

            weatherTemp.setVisibility(View.GONE);
            weatherTempUnit.setVisibility(View.GONE);

            highTempView.setVisibility(View.VISIBLE);
            highTempUnitView.setVisibility(View.VISIBLE);

            spaceView.setVisibility(View.VISIBLE);

            lowTempView.setVisibility(View.VISIBLE);
            lowTempUnitView.setVisibility(View.VISIBLE);

            // Built from Math.round of the raw values plus the spoken unit text, e.g. 25.4 and
            // 18.6 give "25" + unit + "19" + unit.
            weatherContainer.setContentDescription(String.valueOf(Math.round(highTemp)) + getTemperatureUnitText(info.getTempScale()) + String.valueOf(Math.round(lowTemp))
                    + getTemperatureUnitText(info.getTempScale()));
        } else {
            // Math.round rounds half up, e.g. 21.5 gives 22 and -2.5 gives -2.
            int temperature = Math.round(info.getCurrentTemperature());
            String currentLanguage = Locale.getDefault().getLanguage();
            String temp = null;
            // For Arabic and Persian, the number goes through String.format in the default locale
            // instead of String.valueOf. The container is forced left-to-right so the number and
            // its unit image keep their order.
            if ("ar".equals(currentLanguage) || "fa".equals(currentLanguage)) {
                Log.d(TAG, "Current language is Arabic");
                temp = toDigitString(temperature);
                weatherContainer.setLayoutDirection(LAYOUT_DIRECTION_TO_LTR);
            } else if (FeatureUtils.isChinaFeature()) {
                temp = getValidTemp(info.getCurrentTemperature());
            } else {
                temp = String.valueOf(temperature);
            }

            // The unit image comes from the same scale value as the content description, so the
            // visible unit and the spoken unit always agree.
            weatherTemp.setText(temp);
            weatherTempUnit.setBackgroundResource(getTemperatureUnit(info.getTempScale()));

            if (FeatureUtils.isChinaFeature()) {
                float highTemp = info.getHighTemperature();
                float lowTemp = info.getLowTemperature();
                Log.d(TAG, "handleWeatherUpdate() inside [high, low] = " + highTemp + ", " + lowTemp);
                TextView highTempView = (TextView) findViewById(R.id.weather_small_high_temp);
                TextView lowTempView = (TextView) findViewById(R.id.weather_small_low_temp);
                TextView spaceView = (TextView) findViewById(R.id.weather_small_Separator);
                ImageView highTempUnitView = (ImageView) findViewById(R.id.weather_small_high_unit);
                ImageView lowTempUnitView = (ImageView) findViewById(R.id.weather_small_low_unit);

                weatherTemp.setVisibility(View.VISIBLE);
                weatherTempUnit.setVisibility(View.VISIBLE);

                highTempView.setVisibility(View.GONE);
                highTempUnitView.setVisibility(View.GONE);

                spaceView.setVisibility(View.GONE);

                lowTempView.setVisibility(View.GONE);
                lowTempUnitView.setVisibility(View.GONE);
            }
            weatherContainer.setContentDescription(temp + getTemperatureUnitText(info.getTempScale()));
        }
    }

    /**
     * Only scale 0 maps to the Fahrenheit image; every other value, including the default 1, maps
     * to Celsius.
     */
    private int getTemperatureUnit(int tempScale) {
        Log.d(TAG, "getWeatherTempUnit() : " + tempScale);
        int resultGallery = R.drawable.weather_events_f;
        switch (tempScale) {
        case 0: {
            resultGallery = R.drawable.weather_events_f;
            break;
        }
        default: {
            resultGallery = R.drawable.weather_events_c;
            break;
        }
        }
        return resultGallery;
    }

    private String getTemperatureUnitText(int tempScale) {
        // Same mapping as getTemperatureUnit: 0 gives the spoken Fahrenheit text, and anything
        // else gives Celsius. Each result is prefixed with the spoken word for temperature.
        String valueText = null;
        switch (tempScale) {
        case 0:
            valueText = mContext.getResources().getString(R.string.zzz_tts_temperature) + mContext.getResources().getString(R.string.zzz_tts_temp_fahrenheit);
            break;

        default:
            valueText = mContext.getResources().getString(R.string.zzz_tts_temperature) + mContext.getResources().getString(R.string.zzz_tts_temp_celsius);
            break;
        }

        Log.d(TAG, "getTemperatureUnitText() scale =  " + tempScale + ", text = " + valueText);

        return valueText;
    }

    // Returns the rounded temperature, or "-" when the value is the invalid marker 999.
    private String getValidTemp(float temp) {
        // The check is on the rounded string, so any value that rounds to 999, for example 998.6,
        // also becomes "-"; String.valueOf of an int is never null or empty.
        String value = String.valueOf(Math.round(temp));
        if (value != null && !value.isEmpty() && !"999".equals(value)) {
            Log.d(TAG, "getValidTemp() valid, result = " + value);
        } else {

            Log.d(TAG, "getValidTemp() invalid, result = " + value);
            value = "-";
        }
        return value;
    }

    /**
     * A switch from the daemon's icon number to a drawable; 0, negative numbers and values above
     * 22 all take the default case.
     */
    private int getWeatherIconImage(int iconNumber) {
        Log.d(TAG, "getWeatherIconImage iconNum = " + iconNumber);
        int weatherDrawableID;
        switch (iconNumber) {
        case 1: {
            weatherDrawableID = R.drawable.weather_ic_sunny;
            break;
        }
        case 2: {
            weatherDrawableID = R.drawable.weather_ic_partlysunny;
            break;
        }
        case 3: {
            weatherDrawableID = R.drawable.weather_ic_mostlycloudy;
            break;
        }
        case 4: {
            weatherDrawableID = R.drawable.weather_ic_rain;
            break;
        }
        case 5: {
            weatherDrawableID = R.drawable.weather_ic_fog;
            break;
        }
        case 6: {
            weatherDrawableID = R.drawable.weather_ic_shower;
            break;
        }
        case 7: {
            weatherDrawableID = R.drawable.weather_ic_partlysunnywithshowers;
            break;
        }
        case 8: {
            weatherDrawableID = R.drawable.weather_ic_thunderstorms;
            break;
        }
        case 9: {
            weatherDrawableID = R.drawable.weather_ic_partlysunnywiththundershowers;
            break;
        }
        case 10: {
            weatherDrawableID = R.drawable.weather_ic_flurries;
            break;
        }
        case 11: {
            weatherDrawableID = R.drawable.weather_ic_partlysunnywithflurries;
            break;
        }
        case 12: {
            weatherDrawableID = R.drawable.weather_ic_snow;
            break;
        }
        case 13: {
            weatherDrawableID = R.drawable.weather_ic_rainandsnowmixed;
            break;
        }
        case 14: {
            weatherDrawableID = R.drawable.weather_ic_ice;
            break;
        }
        case 15: {
            weatherDrawableID = R.drawable.weather_ic_hot;
            break;
        }
        case 16: {
            weatherDrawableID = R.drawable.weather_ic_cold;
            break;
        }
        case 17: {
            weatherDrawableID = R.drawable.weather_ic_windy;
            break;
        }
        case 18: {
            weatherDrawableID = R.drawable.weather_ic_clear;
            break;
        }
        case 19: {
            weatherDrawableID = R.drawable.weather_ic_mostlyclear;
            break;
        }
        case 20: {
            weatherDrawableID = R.drawable.weather_icon_b_20;
            break;
        }
        case 21: {
            weatherDrawableID = R.drawable.weather_icon_b_21;
            break;
        }
        case 22: {
            weatherDrawableID = R.drawable.weather_icon_b_22;
            break;
        }
        default:
            weatherDrawableID = R.drawable.weather_ic_sunny;
            break;
        }
        return weatherDrawableID;
    }

    /**
     * The width is the length of the decimal string, minus sign included. For example, -5 has
     * length 2, giving "%02d" and "-5"; 7 gives "%01d" and "7". The width therefore never adds
     * zeros, and the output differs from String.valueOf only in the digits the default locale's
     * formatter uses.
     */
    public String toDigitString(int input) {
        int digit = String.valueOf(input).length();
        Object[] args = {input};
        StringBuilder sb = new StringBuilder();
        if (digit > 0) {
            sb.append(String.format("%0" + digit + "d", args));
        } else {
            sb.append(String.format("%d", args));
        }
        Log.d(TAG, "toDigitString() number = " + input + ", string = " + sb.toString());
        return sb.toString();
    }

    /**
     * Asks the daemon for current-location data, naming the caller package and the provider
     * through the extras; the action string is the one left by init.
     */
    private void requestWeatherDataSync() {
        Intent intent = new Intent(ACTION_CURRENT_LOCATION_WEATHER_DATA);
        intent.putExtra("START", true);
        intent.putExtra("PACKAGE", "com.android.systemui");
        intent.putExtra("CP", mCPName);
        mContext.sendBroadcast(intent);
    }

    /**
     * Registers the receiver and the monitor callback, then rechecks visibility, because the
     * setting may have changed while the view was detached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SEC_CHANGE_SETTING);
        filter.addAction(ACTION_SEC_AUTO_REFRESH);
        filter.addAction(ACTION_SEC_CHANGE_WEATHER_DATA);
        filter.addAction(ACTION_WEATHER_DATE_SYNC);
        mContext.registerReceiver(mBroadcastReceiver, filter);
        CoverUpdateMonitor.getInstance(mContext).registerCallback(mUpdateMonitorCallback);
        updateWeatherWidgetVisibility();
    }

    /**
     * Undoes both registrations from onAttachedToWindow. Unregistering a receiver that is not
     * registered throws IllegalArgumentException, so the two methods must stay paired.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mContext.unregisterReceiver(mBroadcastReceiver);
        CoverUpdateMonitor.getInstance(mContext).unregisterCallback(mUpdateMonitorCallback);
    }

    // Refreshes the widget visibility when the weather setting changes.
    private CoverUpdateMonitorCallback mUpdateMonitorCallback = new CoverUpdateMonitorCallback() {

        @Override
        public void onContentChanged(Uri uri) {
            // A substring match on the changed URI; changes to any other key are ignored.
            if (uri.toString().contains("lock_additional_weather")) {
                updateWeatherWidgetVisibility();
            }
        }

    };

    /**
     * A mutable holder for one weather update, filled by the setters in handleUpdateWeatherWidget
     * and read by updateWeatherInfo. Its defaults (scale 1, untrusted) match the fallbacks used
     * when extras are missing.
     */
    public static class WeatherInfo {

        /**
         * The error code that setTrusted accepts as good data; every other code marks the info
         * untrusted.
         */
        private final int WEATHER_INFO_TRUSTED = 200;

        private int mIconNumber = 0;
        private float mCurrentTemperature = 0;
        private int mTempScale = 1;
        private String mCurrentCityId = null;

        private float mHighTemperature = 0;
        private float mLowTemperature = 0;

        private boolean mTrusted = false;

        protected WeatherInfo() {
        }

        protected int getIconNumber() {
            return mIconNumber;
        }

        protected void setIconNumber(int iconNumber) {
            mIconNumber = iconNumber;
        }

        protected float getCurrentTemperature() {
            return mCurrentTemperature;
        }

        protected void setCurrentTemperature(float temperature) {
            mCurrentTemperature = temperature;
        }

        protected int getTempScale() {
            return mTempScale;
        }

        protected void setTempScale(int scale) {
            mTempScale = scale;
        }

        protected String getCurrentCityId() {
            return mCurrentCityId;
        }

        protected void setCurrentCityId(String cityId) {
            mCurrentCityId = cityId;
        }

        protected float getHighTemperature() {
            return mHighTemperature;
        }

        protected void setHighTemperature(float temperature) {
            mHighTemperature = temperature;
        }

        protected float getLowTemperature() {
            return mLowTemperature;
        }

        protected void setLowTemperature(float temperature) {
            mLowTemperature = temperature;
        }

        protected boolean isTrusted() {
            return mTrusted;
        }

        /**
         * Trust needs both code 200 and a non-null city id, so setCurrentCityId must be called
         * first. For example, code 200 with a null city gives false. Each call recomputes the flag
         * from scratch, so an earlier trusted state does not carry over.
         */
        protected void setTrusted(int errorCode) {
            if (errorCode == WEATHER_INFO_TRUSTED && mCurrentCityId != null) {
                mTrusted = true;
                Log.d(SViewCoverWeatherWidget.TAG, "NetWork State is Fine : " + errorCode + " & currentCityId is not null");
            } else {
                mTrusted = false;
                if (mCurrentCityId == null) {
                    Log.d(SViewCoverWeatherWidget.TAG, "currentCityId is null");
                }
                if (errorCode != WEATHER_INFO_TRUSTED) {
                    Log.d(SViewCoverWeatherWidget.TAG, "NetWork disabled : Don't refresh weath info : " + errorCode);
                }
            }
        }

        /**
         * Logs every stored field on one line, including the trust flag computed by setTrusted.
         */
        protected void dump() {
            Log.d(SViewCoverWeatherWidget.TAG,
                    "WeatherInfo [icon, temp, scale] = [" + mIconNumber + ", " + mCurrentTemperature + ", " + mTempScale + "], [cityId, highTemp, lowTemp] = [" + mCurrentCityId + ", "
                            + mHighTemperature + ", " + mLowTemperature + "], trusted = " + mTrusted);
        }
    }
}

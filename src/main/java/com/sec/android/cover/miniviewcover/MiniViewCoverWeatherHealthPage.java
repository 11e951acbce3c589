/*
 * Builds one cover page that can show a current-location weather readout beside an embedded health
 * remote view, and decides whether that page should exist at all. Construction inflates the
 * layout, wires the health container's update listener, picks the weather provider URI and fills
 * the weather views. A host then calls needAddOrDeletePage, which refreshes the bMiniWeather and
 * bMiniHealth flags from settings and reports whether the page's presence changed. After that it
 * calls updateWeatherHealthVisibility, which reads those same flags to show or hide each half.
 * Each weather value comes from its own single-column content provider query for the current
 * location, with 0 or "" returned when the query fails.
 */
package com.sec.android.cover.miniviewcover;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.cover.CoverUtils;
import com.sec.android.cover.FeatureUtils;
import com.sec.android.cover.manager.CoverDatabaseManager;
import com.sec.android.cover.manager.CoverRemoteViewManager;
import com.sec.android.cover.monitor.CoverUpdateMonitor.RemoteViewInfo;
import com.sec.android.cover.widget.RemoteViewContainerView;
import com.sec.android.cover.widget.RemoteViewContainerView.OnUpdateListener;
import com.sec.android.sviewcover.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MiniViewCoverWeatherHealthPage extends FrameLayout {
	private static final String TAG = "MiniViewWeatherHealthPage";
	private static final String DAEMON_KWEATHER = "kweather";
	private static final String DAEMON_ACCUWEATHER = "accuweather";
	private static final String DAEMON_CMAWEATHER = "Cmaweather";
	private static final String DAEMON_JPWEATHER = "weathernewsjp";

	/**
	 * Static, so it is shared by every instance: whichever instance last ran initDaemon decides
	 * which icon table getImageIcon uses for all of them.
	 */
	private static String mCPName = DAEMON_ACCUWEATHER;

	/**
	 * Selection clause passed to every weather provider query, producing
	 * Location="cityId:current", so each query reads only the current-location row.
	 */
	private final String CITYID_CURRENT_LOCATION_SEC = String
			.format("Location=\"%s\"", "cityId:current");
	private final String KEY_CURRENT_TEMP_SEC = "TODAY_TEMP";
	/**
	 * Instance field that starts from a static constant declared further down. This is legal
	 * because static fields are set when the class initializes, before any instance initializer
	 * runs. initDaemon replaces it, and every weather query reads it.
	 */
	public Uri WEATHERINFO_URI = ACCU_CURRENT_WEATHERINFO_URI;

	private final String KEY_CITY_ID_SEC = "REAL_LOCATION";
	private final String KEY_ICON_NUM_SEC = "TODAY_ICON_NUM";
	private final String KEY_WEATHER_ICON_NUM_SEC = "WEATHER_ICON_NUM";
	private final String KEY_COUNTRY_NAME_SEC = "STATE";
	public static final String COL_CHECK_CURRENT_CITY_LOCATION = "CHECK_CURRENT_CITY_LOCATION";
	private final String KEY_TIMEZONE = "TIMEZONE";
	private final String KEY_TODAY_SUNRISE_TIME = "TODAY_SUNRISE_TIME";
	private final String KEY_TODAY_SUNSET_TIME = "TODAY_SUNSET_TIME";

	/**
	 * Both flags are written by updateWeatherHealthState and read by
	 * updateWeatherHealthVisibility, so they hold whatever the last state refresh computed.
	 * updateWeatherHealthVisibility can also lower bMiniHealth again.
	 */
	private boolean bMiniWeather = false;
	private boolean bMiniHealth = false;
	/**
	 * Whether the page was considered needed at the last needAddOrDeletePage call. It starts
	 * false, so the first call that finds either half enabled reports a change.
	 */
	private boolean bPageState = false;

	private LinearLayout mWeatherLayout;

	private LinearLayout mWeatherContainer;
	private ImageView mWeatherIcon;
	private TextView mWeatherTemp;
	private ImageView mWeatherUnit;
	private RemoteViewContainerView mSHealthContainer;

	private final String KEY_TEMP_SCALE_SEC = "TEMP_SCALE";
	private final String KEY_HIGH_TEMP_SEC = "TODAY_HIGH_TEMP";
	private final String KEY_LOW_TEMP_SEC = "TODAY_LOW_TEMP";
	private LinearLayout mWeatherContainerHighLow;
	private TextView mWeatherTempHigh;
	private TextView mWeatherTempLow;
	private ImageView mWeatherUnitLow;
	private ImageView mDivider;

	public static final String PROVIDER_NAME = "com.sec.android.daemonapp.ap.accuweather.provider";
	public static final Uri ACCU_CURRENT_WEATHERINFO_URI = Uri
			.parse("content://" + PROVIDER_NAME + "/current_weatherinfo");
	public static final Uri CMA_CURRENT_WEATHERINFO_URI = Uri
			.parse("content://" + "com.sec.android.daemonapp.cmaweather.provider" + "/current_weatherinfo");
	public static final Uri K_CURRENT_WEATHERINFO_URI = Uri
			.parse("content://" + "com.sec.android.daemonapp.ap.kweather.provider" + "/current_weatherinfo");
	public static final Uri WEATHER_NEWS_WEATHERINFO_URI = Uri
			.parse("content://" + "com.sec.android.daemonapp.ap.weathernewsjp.provider" + "/current_weatherinfo");
	public static String ACTION_CURRENT_LOCATION_WEATHER_DATA = "com.sec.android.widgetapp.ap.accuweatherdaemon.action.CURRENT_LOCATION_WEATHER_DATA";

	/**
	 * Settings table of the same provider. It supplies LOCKSCREEN_AND_S_VIEW_COVER to
	 * isWeatherWidgetEnabled and CHECK_CURRENT_CITY_LOCATION to getCheckCurrentCityLocation,
	 * whatever WEATHERINFO_URI currently points at.
	 */
	public static final Uri ACCU_SETTING_URI = Uri.parse("content://" + PROVIDER_NAME + "/settings");

	public MiniViewCoverWeatherHealthPage(Context context) {
		super(context);
		setupChildViews();
	}

	public MiniViewCoverWeatherHealthPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupChildViews();
	}

	public MiniViewCoverWeatherHealthPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupChildViews();
	}

	/**
	 * Shared by all three constructors. The layout is inflated without a parent and then attached
	 * full-size, so the findViewById calls below and in initWeather can only resolve children
	 * after the addView.
	 */
	private void setupChildViews() {
		Log.d(TAG, "setupChildViews");
		View view = View.inflate(mContext, R.layout.mini_view_cover_weatherhealth_page, null);
		addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mSHealthContainer = (RemoteViewContainerView) findViewById(R.id.mini_clear_shealth_contatiner);
		// The container is initialized for the "shealth" remote view. Each time it reports an
		// update, the listener re-checks whether the package is installed and shows or hides the
		// view accordingly.
		mSHealthContainer.init("shealth", true);
		mSHealthContainer.setOnUpdateListener(new OnUpdateListener() {
			@Override
			public void OnUpdated(RemoteViewInfo info) {
				Log.d(TAG, "OnUpdated(RemoteViewInfo info) " + info.mType);
				adjustWidgetVisibility();
			}
		});

		// Order matters here. initDaemon must set WEATHERINFO_URI before any query runs, and
		// initWeather must look up the views, because updateWeatherInfoSec dereferences
		// mWeatherLayout and mWeatherContainerHighLow without null checks.
		initDaemon();
		initWeather();
		updateWeatherInfoSec();
	}

	private String getCPName() {
		return null;
	}

	/**
	 * A null or empty provider name falls back to the Accu daemon. Any name that matches none of
	 * the three other constants also lands on the Accu URI through the final else.
	 */
	private void initDaemon() {
		mCPName = getCPName();
		Log.d(TAG, "initWeatherDaemonInfo, getCPName = " + mCPName);
		if (mCPName == null || "".equals(mCPName)) {
			mCPName = DAEMON_ACCUWEATHER;
		}

		if (DAEMON_KWEATHER.equals(mCPName)) {
			WEATHERINFO_URI = K_CURRENT_WEATHERINFO_URI;
		} else if (DAEMON_CMAWEATHER.equals(mCPName)) {
			WEATHERINFO_URI = CMA_CURRENT_WEATHERINFO_URI;
		} else if (DAEMON_JPWEATHER.equals(mCPName)) {
			WEATHERINFO_URI = WEATHER_NEWS_WEATHERINFO_URI;
		} else {
			WEATHERINFO_URI = ACCU_CURRENT_WEATHERINFO_URI;
		}

	}

	/**
	 * Caches every weather child view in the fields and gives the current, high and low
	 * temperature text the same typeface object loaded from a system font file. It runs from
	 * setupChildViews and again from onFinishInflate, and each run simply reassigns the same
	 * fields.
	 */
	private void initWeather() {
		mWeatherLayout = (LinearLayout) findViewById(R.id.mini_weather_layout);

		mWeatherContainer = (LinearLayout) findViewById(R.id.mini_temperature);
		mWeatherIcon = (ImageView) findViewById(R.id.mini_weather_icon);
		mWeatherTemp = (TextView) findViewById(R.id.mini_weather_temp);
		mWeatherUnit = (ImageView) findViewById(R.id.clear_weather_unit);

		Typeface typeface = Typeface.createFromFile("system/fonts/SamsungNeoNum-3L.ttf");
		mWeatherTemp.setTypeface(typeface);

		mWeatherContainerHighLow = (LinearLayout) findViewById(R.id.mini_temperature_high_low);
		mWeatherTempHigh = (TextView) findViewById(R.id.mini_weather_temp_high);
		mDivider = (ImageView) findViewById(R.id.clear_weather_divider);
		mWeatherTempLow = (TextView) findViewById(R.id.mini_weather_temp_low);
		mWeatherUnitLow = (ImageView) findViewById(R.id.clear_weather_unit_high_low);

		mWeatherTempHigh.setTypeface(typeface);
		mWeatherTempLow.setTypeface(typeface);
	}

	private boolean isSHealthInstalled() {
		boolean installed = CoverUtils.isPackageInstalled(getContext(), "com.sec.android.app.shealth");
		if (!installed) {
			Log.e(TAG, "isSHealthInstalled : SHealth is not installed");
		} else {
			Log.d(TAG, "isSHealthInstalled : SHealth is installed");
		}

		return installed;
	}

	/**
	 * Driven by the health container's update callback. The container's visibility follows package
	 * installation only, independent of the lock_additional_steps setting that
	 * updateWeatherHealthState checks.
	 */
	protected void adjustWidgetVisibility() {
		if (!isSHealthInstalled()) {
			mSHealthContainer.hideRemoteView();
		} else {
			mSHealthContainer.showRemoteView();
		}
	}

	/**
	 * Runs only when this view is inflated from XML. It repeats the child lookup that the
	 * constructor already did, which has no effect other than reassigning the same fields.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Log.d(TAG, "onFinishInflate");
		initWeather();
	}

	/**
	 * Returns true when at least one half of the page should be shown, and leaves the per-half
	 * results in bMiniWeather and bMiniHealth. Weather requires the setting to be on and a
	 * non-empty city id. Health requires the steps setting to be non-zero and the "shealth" remote
	 * view to be available. The health container is shown or hidden based on the setting alone,
	 * before availability is known.
	 */
	private boolean updateWeatherHealthState() {
		boolean result = false;

		// On T-project builds the weather switch is read from the weather provider's settings
		// table. Elsewhere it is read from the cover database, where only the exact value 1 counts
		// as on. The steps setting below counts any non-zero value as on.
		if (FeatureUtils.isTProject()) {
			bMiniWeather = isWeatherWidgetEnabled(mContext);
		} else {
			bMiniWeather = CoverDatabaseManager.getInstance(mContext).getInt("lock_additional_weather", 0) == 1;
		}
		bMiniHealth = CoverDatabaseManager.getInstance(mContext).getInt("lock_additional_steps", 0) != 0;

		Log.d(TAG, "needWeatherHealthPage weather state = " + bMiniWeather + "| health state = " + bMiniHealth);
		// A city id that comes back null or empty turns weather off even when the setting is on,
		// because there is no current-location row to display.
		if (bMiniWeather) {
			String cityId = getCityId();
			if (cityId == null || "".equals(cityId)) {
				bMiniWeather = false;
				Log.d(TAG, "cityId is null. should be OFF about Weather Display");
			}
		}

		if (bMiniHealth) {
			bMiniHealth = CoverRemoteViewManager.getInstance(mContext).isRemoteViewAvailable("shealth");
			if (mSHealthContainer != null) {
				mSHealthContainer.showRemoteView();
			}
			Log.d(TAG, "health visibility by remoteViewInfo : " + bMiniHealth);
		} else {
			if (mSHealthContainer != null) {
				Log.d(TAG, "Hide Shealth remoteView");
				mSHealthContainer.hideRemoteView();
			}
		}

		if (bMiniWeather || bMiniHealth) {
			result = true;
		} else {
			Log.d(TAG, "Don't need WeatherHealthPage");
		}

		return result;
	}

	/**
	 * Returns true only when the first row's LOCKSCREEN_AND_S_VIEW_COVER value is non-zero. A null
	 * context, a null resolver, an empty result or a caught provider error all leave value at 0,
	 * which yields false. The cursor is closed in the finally block on every path.
	 */
	public boolean isWeatherWidgetEnabled(Context context) {
		boolean isEnabled = false;
		int value = 0;
		Cursor cursor = null;

		if (context != null) {
			ContentResolver resolver = context.getContentResolver();
			if (resolver != null) {
				try {
					cursor = resolver.query(ACCU_SETTING_URI, new String[] { "LOCKSCREEN_AND_S_VIEW_COVER" }, null,
							null, null);
					if (cursor != null && cursor.moveToFirst()) {
						try {
							value = cursor.getInt(0);
						} catch (Exception e) {
							e.printStackTrace();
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
			}

			isEnabled = value != 0;
		}

		return isEnabled;
	}

	public boolean getPageState() {
		return bPageState;
	}

	/**
	 * Recomputes the state and stores it in bPageState. The result is true only on a transition.
	 * For example, a stored false and a fresh true return true, while two true results in a row
	 * return false. Callers should run this before updateWeatherHealthVisibility, which relies on
	 * the flags it sets.
	 */
	public boolean needAddOrDeletePage() {
		boolean bState = updateWeatherHealthState();
		boolean bChanged = false;
		Log.d(TAG, "needAddOrDeletePage current state = " + bState + "| page state = " + bPageState);
		if (bPageState != bState) {
			bPageState = bState;
			bChanged = true;
		}
		return bChanged;
	}

	/**
	 * Uses the flags left by the last updateWeatherHealthState call and does nothing when both are
	 * false. It re-queries health availability, shows or hides the health container, and then lays
	 * out the weather half.
	 */
	public void updateWeatherHealthVisibility() {
		Log.d(TAG, "visibleWeatherHealthPage weather state = " + bMiniWeather + "| health state = " + bMiniHealth);

		if (bMiniWeather || bMiniHealth) {
			if (bMiniHealth) {
				bMiniHealth = CoverRemoteViewManager.getInstance(mContext).isRemoteViewAvailable("shealth");
				if (mSHealthContainer != null) {
					mSHealthContainer.showRemoteView();
				}
				Log.d(TAG, "updateWeatherHealthVisibility health visibility by remoteViewInfo : " + bMiniHealth);
			} else {
				if (mSHealthContainer != null) {
					Log.d(TAG, "updateWeatherHealthVisibility Hide Shealth remoteView");
					mSHealthContainer.hideRemoteView();
				}
			}

			// Without weather, the weather layout is removed and the health container loses its
			// left padding, so the health view takes the space. With weather, the padding is
			// restored from a dimension resource and the readings are refreshed.
			if (!bMiniWeather) {
				Log.d(TAG, "Hide weather display");
				mWeatherLayout.setVisibility(View.GONE);
				if (mSHealthContainer != null) {
					mSHealthContainer.setPadding(0, 0, 0, 0);
				}
			} else {
				Log.d(TAG, "Show weather display");
				mWeatherLayout.setVisibility(View.VISIBLE);
				if (mSHealthContainer != null) {
					mSHealthContainer.setPadding(
							getResources().getDimensionPixelSize(R.dimen.mini_cover_shealth_margin_left), 0, 0, 0);
				}
				updateWeatherInfoSec();
			}
		} else {
			Log.d(TAG, "Don't need visibleWeatherHealthPage");
		}
	}

	/**
	 * Fills the weather views from the provider. On China-feature builds where the current
	 * location is outside China, it shows today's high and low. In every other case it shows the
	 * current temperature. The icon is set last from WEATHER_ICON_NUM. An empty city id hides the
	 * whole weather layout and returns before any view is touched.
	 */
	public void updateWeatherInfoSec() {
		int iconNum;
		String tempString;
		String cityId = getCityId();

		Log.d(TAG, "updateWeatherInfoSec cityId=" + cityId);

		if (cityId == null || "".equals(cityId)) {
			mWeatherLayout.setVisibility(View.GONE);
			return;
		}

		if (mWeatherTemp != null && mWeatherUnit != null) {
			float temperature;
			// The high/low container is hidden up front, so the current-temperature branch leaves
			// only the single-value container visible. The high/low branch then swaps the two.
			mWeatherContainerHighLow.setVisibility(View.GONE);

			if (FeatureUtils.isChinaFeature() && !isChinaLocation(mContext)) {
				float highTemperature;
				float lowTemperature;

				highTemperature = getHighTemperature();
				lowTemperature = getLowTemperature();
				tempString = getValidTemp(highTemperature);
				String tempStringLow;
				tempStringLow = getValidTemp(lowTemperature);

				mWeatherContainer.setVisibility(View.GONE);
				mWeatherContainerHighLow.setVisibility(View.VISIBLE);

				if (mWeatherTempHigh != null) {
					mWeatherTempHigh.setText(tempString);
					int scale = getTemperatureScale();
					mWeatherContainerHighLow.setContentDescription("" + String.valueOf(highTemperature));
					Log.d(TAG, "cityId=" + cityId + " highTemp=" + highTemperature + " tempScale=" + scale);
				}
				if (mWeatherTempLow != null) {
					mDivider.setImageResource(R.drawable.weather_icon_slash);
					mWeatherTempLow.setText(tempStringLow);
					int scale = getTemperatureScale();
					String Scale = "";
					if (mWeatherUnitLow != null) {
						// A scale of 0 selects the Fahrenheit unit image and spoken suffix. Any
						// other value, including the 0 fallback from getTemperatureScale when its
						// query fails, is handled the same way: 0 means Fahrenheit, everything
						// else means Celsius.
						if (scale == 0) {
							mWeatherUnitLow.setImageResource(R.drawable.weather_events_f);
							Scale = mContext.getResources().getString(R.string.zzz_tts_temperature)
									+ mContext.getResources().getString(R.string.zzz_tts_temp_fahrenheit);
						} else {
							mWeatherUnitLow.setImageResource(R.drawable.weather_events_c);
							Scale = mContext.getResources().getString(R.string.zzz_tts_temperature)
									+ mContext.getResources().getString(R.string.zzz_tts_temp_celsius);
						}
					}
					mWeatherContainerHighLow.setContentDescription(String.valueOf(lowTemperature)+Scale);
					Log.d(TAG, "cityId=" + cityId + " lowTemp=" + lowTemperature + " tempScale=" + scale);
				}
			} else {

				int intTemperature;
				temperature = getTemperature();
				// Rounds half up. For example, 21.5 becomes 22, and -3.6 becomes -4.
				intTemperature = Math.round(temperature);
				tempString = String.valueOf(intTemperature);

				// On China-feature builds the current temperature is queried again and passed
				// through getValidTemp, so an out-of-range reading shows "-". The content
				// description below still uses the rounded number from the first query.
				if (FeatureUtils.isChinaFeature()) {
					tempString = getValidTemp(getTemperature());
				}
				Log.d(TAG, "Mini currentTempString = " + tempString);

				mWeatherTemp.setText(String.valueOf(tempString));
				// Sets Celsius first and may switch to Fahrenheit a few lines later, once the
				// scale has been read.
				mWeatherUnit.setImageResource(R.drawable.weather_events_c);

				String Scale = "";
				int scale = getTemperatureScale();
				if (mWeatherUnit != null) {
					if (scale == 0) {
						mWeatherUnit.setImageResource(R.drawable.weather_events_f);
						Scale = mContext.getResources().getString(R.string.zzz_tts_temperature)
								+ mContext.getResources().getString(R.string.zzz_tts_temp_fahrenheit);
					} else {
						mWeatherUnit.setImageResource(R.drawable.weather_events_c);
						Scale = mContext.getResources().getString(R.string.zzz_tts_temperature)
								+ mContext.getResources().getString(R.string.zzz_tts_temp_celsius);
					}
				}

				mWeatherTemp.setContentDescription(String.valueOf(intTemperature) + Scale);
				Log.d(TAG, "OPEN model cityId=" + cityId + " currentTempString=" + tempString + " tempScale=" + scale);
			}
		}

		// getWeatherIconNum returns 0 when it cannot read a value, and getWeatherIconImage maps 0
		// and every other unknown code to weather_ic_sunny.
		if (mWeatherIcon != null) {
			iconNum = getWeatherIconNum();
			Log.d(TAG, "Mini iconNum = " + iconNum);
			mWeatherIcon.setImageResource(getWeatherIconImage(iconNum));
		}
	}

	/**
	 * Reads TODAY_ICON_NUM for the current location. It returns 0 when the context is null, when
	 * no row is found or when any exception occurs, and the cursor is closed in the finally block
	 * on each path.
	 */
	public int getWeatherImage() {
		int iconNum = 0;
		Cursor cursor = null;

		if (mContext == null) {
			return 0;
		}

		ContentResolver resolver = mContext.getContentResolver();
		if (resolver != null) {
			try {
				cursor = resolver.query(WEATHERINFO_URI, new String[] { KEY_ICON_NUM_SEC },
						CITYID_CURRENT_LOCATION_SEC, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					iconNum = cursor.getInt(0);
				}
			} catch (Exception e) {
				return 0;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return iconNum;
	}

	// Maps the icon code of the active weather daemon to a drawable
	int getImageIcon(int iconNum) {
		// This initial drawable survives only in the CMA table, which has no default case. Every
		// other table assigns a drawable for every code, falling back to weather_icon_b_01.
		int iconImage = R.drawable.weather_icon_b_02;
		// The daemon chosen in initDaemon selects which code table applies, because each daemon
		// numbers its conditions differently. A code such as 5 therefore maps to different
		// drawables depending on mCPName.
		if (DAEMON_KWEATHER.equals(mCPName)) {
			switch (iconNum) {
			case 1:
				// In this table only codes 1, 2, 5 and 6 depend on the hour, through the
				// locale-based checkDayOrNight.
				iconImage = checkDayOrNight() ? R.drawable.weather_icon_b_01 : R.drawable.weather_icon_b_18;
				break;
			case 2:
			case 5:
			case 6:
				iconImage = checkDayOrNight() ? R.drawable.weather_icon_b_02 : R.drawable.weather_icon_b_19;
				break;
			case 3:
			case 4:
				iconImage = R.drawable.weather_icon_b_03;
				break;
			case 7:
			case 8:
			case 9:
				iconImage = R.drawable.weather_icon_b_05;
				break;
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
				iconImage = R.drawable.weather_icon_b_09;
				break;
			case 15:
			case 16:
			case 17:
				iconImage = R.drawable.weather_icon_b_06;
				break;
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
				iconImage = R.drawable.weather_icon_b_12;
				break;
			case 23:
			case 24:
			case 25:
				iconImage = R.drawable.weather_icon_b_11;
				break;
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
				iconImage = R.drawable.weather_icon_b_13;
				break;
			case 39:
				iconImage = R.drawable.weather_icon_b_07;
				break;
			case 40:
				iconImage = R.drawable.weather_icon_b_04;
				break;
			case 0:
			default:
				iconImage = R.drawable.weather_icon_b_01;
				break;
			}

		} else if (DAEMON_CMAWEATHER.equals(mCPName)) {
			// The CMA table picks day or night art for codes 0 and 2 using the provider's sunrise,
			// sunset and time zone via checkDayOrNightForChina. Codes not listed keep
			// weather_icon_b_02.
			Log.d(TAG, "iconNum=" + iconNum);
			switch (iconNum) {
			case 53:
			case 18:
				iconImage = R.drawable.weather_icon_b_04;
				break;
			case 4:
				iconImage = R.drawable.weather_icon_b_07;
				break;
			case 29:
			case 30:
			case 31:
				iconImage = R.drawable.weather_icon_b_22;
				break;
			case 0:
				iconImage = checkDayOrNightForChina() ? R.drawable.weather_icon_b_01 : R.drawable.weather_icon_b_18;
				break;
			case 1:
				iconImage = R.drawable.weather_icon_b_03;
				break;
			case 6:
			case 19:
				iconImage = R.drawable.weather_icon_b_13;
				break;
			case 9:
			case 22:
			case 23:
				iconImage = R.drawable.weather_icon_b_21;
				break;
			case 13:
				iconImage = R.drawable.weather_icon_b_11;
				break;
			case 2:
				iconImage = checkDayOrNightForChina() ? R.drawable.weather_icon_b_02 : R.drawable.weather_icon_b_19;
				break;
			case 3:
				iconImage = R.drawable.weather_icon_b_06;
				break;
			case 5:
				iconImage = R.drawable.weather_icon_b_20;
				break;
			case 7:
			case 8:
			case 21:
				iconImage = R.drawable.weather_icon_b_09;
				break;
			case 10:
			case 11:
			case 12:
			case 24:
			case 25:
				iconImage = R.drawable.weather_icon_b_05;
				break;
			case 17:
				iconImage = R.drawable.weather_icon_b_14;
				break;

			case 14:
			case 15:
			case 26:
				iconImage = R.drawable.weather_icon_b_10;
				break;
			case 16:
			case 27:
			case 28:
				iconImage = R.drawable.weather_icon_b_12;
				break;
			case 20:
				iconImage = R.drawable.weather_icon_b_22;
				break;
			case 32:
				// Code 32 returns 0 rather than a drawable id, so a caller passing it to
				// setImageResource ends up with no image.
				iconImage = 0;
				break;
			}
		} else if (DAEMON_JPWEATHER.equals(mCPName)) {
			// Codes in this table go up to the hundreds and are grouped by exact value, not by
			// range. For example, 201 uses weather_icon_b_02 but 202 uses weather_icon_b_05.
			// Unlisted codes fall to weather_icon_b_01.
			switch (iconNum) {
			case 100:
			case 123:
			case 124:
			case 130:
			case 131:
			case 500:
			case 600:
				iconImage = R.drawable.weather_icon_b_01;
				break;
			case 101:
			case 110:
			case 111:
			case 132:
			case 201:
			case 210:
			case 211:
			case 223:
			case 552:
			case 562:
			case 572:
			case 582:
				iconImage = R.drawable.weather_icon_b_02;
				break;
			case 102:
			case 103:
			case 106:
			case 107:
			case 108:
			case 112:
			case 113:
			case 114:
			case 118:
			case 119:
			case 120:
			case 121:
			case 122:
			case 125:
			case 126:
			case 127:
			case 128:
			case 129:
			case 140:
				iconImage = R.drawable.weather_icon_b_06;
				break;
			case 104:
			case 105:
			case 160:
			case 170:
				iconImage = R.drawable.weather_icon_b_11;
				break;
			case 115:
			case 116:
			case 117:
			case 181:
			case 361:
			case 401:
			case 411:
			case 420:
				iconImage = R.drawable.weather_icon_b_12;
				break;
			case 200:
			case 209:
			case 231:
				iconImage = R.drawable.weather_icon_b_03;
				break;
			case 202:
			case 203:
			case 206:
			case 207:
			case 208:
			case 212:
			case 213:
			case 214:
			case 218:
			case 219:
			case 220:
			case 221:
			case 222:
			case 224:
			case 225:
			case 226:
			case 227:
			case 240:
				iconImage = R.drawable.weather_icon_b_05;
				break;
			case 204:
			case 205:
			case 215:
			case 216:
			case 217:
			case 228:
			case 229:
			case 230:
			case 250:
			case 260:
			case 270:
			case 281:
			case 340:
			case 371:
			case 400:
			case 402:
			case 405:
			case 406:
			case 407:
			case 413:
			case 421:
			case 425:
			case 426:
			case 427:
			case 450:
				iconImage = R.drawable.weather_icon_b_10;
				break;
			case 300:
			case 304:
			case 306:
			case 308:
			case 328:
			case 329:
			case 350:
			case 850:
			case 853:
			case 863:
			case 873:
			case 883:
				iconImage = R.drawable.weather_icon_b_09;
				break;
			case 301:
			case 311:
			case 316:
			case 320:
			case 323:
			case 324:
			case 325:
				iconImage = R.drawable.weather_icon_b_06;
				break;
			case 302:
			case 313:
			case 317:
			case 321:
				iconImage = R.drawable.weather_icon_b_05;
				break;

			case 303:
			case 309:
			case 314:
			case 315:
			case 322:
			case 326:
			case 327:
			case 403:
			case 409:
			case 414:
			case 422:
			case 423:
			case 424:
			case 854:
			case 864:
			case 874:
			case 884:
				iconImage = R.drawable.weather_icon_b_13;
				break;
			case 430:
				iconImage = R.drawable.weather_icon_b_14;
				break;
			case 550:
				iconImage = R.drawable.weather_icon_b_15;
				break;
			case 553:
			case 558:
			case 563:
			case 568:
			case 573:
			case 583:
			case 851:
			case 855:
			case 861:
			case 865:
				iconImage = R.drawable.weather_icon_b_06;
				break;
			case 871:
			case 881:
				iconImage = R.drawable.weather_icon_b_06;
				break;

			case 0:
			default:
				iconImage = R.drawable.weather_icon_b_01;
				break;
			}
		} else {
			// Default table, used for the Accu daemon and for any unrecognized daemon name. Codes
			// 0, 9, 10, 27, 28 and any unlisted value map to weather_icon_b_01.
			switch (iconNum) {
			case 1:
			case 2:
				iconImage = R.drawable.weather_icon_b_01;
				break;
			case 3:
			case 4:
			case 5:
				iconImage = R.drawable.weather_icon_b_02;
				break;
			case 6:
			case 7:
			case 8:
			case 38:
				iconImage = R.drawable.weather_icon_b_03;
				break;
			case 11:
				iconImage = R.drawable.weather_icon_b_04;
				break;
			case 12:
			case 13:
			case 39:
			case 40:
				iconImage = R.drawable.weather_icon_b_05;
				break;
			case 14:
				iconImage = R.drawable.weather_icon_b_06;
				break;
			case 15:
			case 41:
			case 42:
				iconImage = R.drawable.weather_icon_b_07;
				break;
			case 16:
			case 17:
				iconImage = R.drawable.weather_icon_b_08;
				break;
			case 18:
				iconImage = R.drawable.weather_icon_b_09;
				break;
			case 19:
			case 43:
				iconImage = R.drawable.weather_icon_b_10;
				break;
			case 20:
			case 21:
				iconImage = R.drawable.weather_icon_b_11;
				break;
			case 22:
			case 23:
			case 44:
				iconImage = R.drawable.weather_icon_b_12;
				break;
			case 24:
			case 25:
			case 26:
				iconImage = R.drawable.weather_icon_b_14;
				break;
			case 29:
				iconImage = R.drawable.weather_icon_b_13;
				break;
			case 30:
				iconImage = R.drawable.weather_icon_b_15;
				break;
			case 31:
				iconImage = R.drawable.weather_icon_b_16;
				break;
			case 32:
				iconImage = R.drawable.weather_icon_b_17;
				break;
			case 33:
				iconImage = R.drawable.weather_icon_b_18;
				break;
			case 34:
			case 35:
			case 36:
			case 37:
				iconImage = R.drawable.weather_icon_b_19;
				break;
			case 0:
			case 9:
			case 10:
			case 27:
			case 28:
			default:
				iconImage = R.drawable.weather_icon_b_01;
				break;
			}
		}

		return iconImage;

	}

	/**
	 * Same query pattern as getWeatherImage, but it reads WEATHER_ICON_NUM, which is the column
	 * updateWeatherInfoSec uses. Any failure yields 0.
	 */
	public int getWeatherIconNum() {
		Cursor cursor = null;
		int iconNum = 0;

		if (mContext == null) {
			return 0;
		}

		ContentResolver resolver = mContext.getContentResolver();
		if (resolver != null) {
			try {
				cursor = resolver.query(WEATHERINFO_URI, new String[] { KEY_WEATHER_ICON_NUM_SEC },
						CITYID_CURRENT_LOCATION_SEC, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					iconNum = cursor.getInt(0);
				}
			} catch (Exception e) {
				return 0;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return iconNum;
	}

	/**
	 * Maps codes 1 through 19 to named weather drawables. Any other value, including 0 from a
	 * failed read, falls through to weather_ic_sunny.
	 */
	private int getWeatherIconImage(int iconNum) {
		int iconNumImage;

		Log.d(TAG, "Mini getWeatherIconImage iconNum = " + iconNum);

		switch (iconNum) {
		case 1:
			iconNumImage = R.drawable.weather_ic_sunny;
			break;
		case 2:
			iconNumImage = R.drawable.weather_ic_partlysunny;
			break;
		case 3:
			iconNumImage = R.drawable.weather_ic_mostlycloudy;
			break;
		case 4:
			iconNumImage = R.drawable.weather_ic_rain;
			break;
		case 5:
			iconNumImage = R.drawable.weather_ic_fog;
			break;
		case 6:
			iconNumImage = R.drawable.weather_ic_shower;
			break;
		case 7:
			iconNumImage = R.drawable.weather_ic_partlysunnywithshowers;
			break;
		case 8:
			iconNumImage = R.drawable.weather_ic_thunderstorms;
			break;
		case 9:
			iconNumImage = R.drawable.weather_ic_partlysunnywiththundershowers;
			break;
		case 10:
			iconNumImage = R.drawable.weather_ic_flurries;
			break;
		case 11:
			iconNumImage = R.drawable.weather_ic_partlysunnywithflurries;
			break;
		case 12:
			iconNumImage = R.drawable.weather_ic_snow;
			break;
		case 13:
			iconNumImage = R.drawable.weather_ic_rainandsnowmixed;
			break;
		case 14:
			iconNumImage = R.drawable.weather_ic_ice;
			break;
		case 15:
			iconNumImage = R.drawable.weather_ic_hot;
			break;
		case 16:
			iconNumImage = R.drawable.weather_ic_cold;
			break;
		case 17:
			iconNumImage = R.drawable.weather_ic_windy;
			break;
		case 18:
			iconNumImage = R.drawable.weather_ic_clear;
			break;
		case 19:
			iconNumImage = R.drawable.weather_ic_mostlyclear;
			break;
		default:
			iconNumImage = R.drawable.weather_ic_sunny;
		}
		return iconNumImage;
	}

	/**
	 * Decides day or night from the device clock and locale alone. Under ko_KR, March through
	 * September counts as night before 06:00 or from 19:00, and the rest of the year as night
	 * before 07:00 or from 18:00. Every other locale uses before 06:00 or from 18:00. For example,
	 * 18:30 in November under ko_KR returns false.
	 */
	private boolean checkDayOrNight() {
		boolean isDay = true;
		int hour;
		int month;
		String locale = null;

		Calendar mCalendar = Calendar.getInstance();
		if (mCalendar != null) {
			mCalendar.setTimeInMillis(System.currentTimeMillis());

			month = mCalendar.get(Calendar.MONTH) + 1;
			hour = mCalendar.get(Calendar.HOUR_OF_DAY);
			Log.d(TAG, "checkDayOrNight, month = " + month + ", hour = " + hour);

			Locale lc = Locale.getDefault();
			locale = lc.toString();
			Log.d(TAG, "checkDayOrNight, locale = " + locale);
			if (locale != null) {
				if (locale.equals("ko_KR")) {
					if (month >= 3 && month < 10) {
						if (hour < 6 || hour >= 19) {
							isDay = false;
						}
					} else {
						if (hour < 7 || hour >= 18) {
							isDay = false;
						}
					}
				} else {
					if (hour < 6 || hour >= 18) {
						isDay = false;
					}
				}
			} else {
				if (hour < 6 || hour >= 18) {
					isDay = false;
				}
			}
		} else {
			Log.e(TAG, "checkDayOrNight, mCalendar is null, return true");
		}

		return isDay;
	}

	/**
	 * Reads TODAY_TEMP as a float for the current location. A null context, no row or any
	 * exception returns 0, which callers cannot tell apart from a real reading of 0.
	 */
	public float getTemperature() {
		Cursor cursor = null;
		float currentTemp = 0;

		if (mContext == null) {
			return currentTemp;
		}

		ContentResolver resolver = mContext.getContentResolver();
		if (resolver != null) {
			try {
				cursor = resolver.query(WEATHERINFO_URI, new String[] { KEY_CURRENT_TEMP_SEC },
						CITYID_CURRENT_LOCATION_SEC, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					currentTemp = cursor.getFloat(0);
				}
			} catch (Exception e) {
				return currentTemp;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return currentTemp;
	}

	/**
	 * Returns "" when the context is null, when the location check returns 0 or when the query
	 * throws. Otherwise it returns REAL_LOCATION from the first row, which may itself be null if
	 * that column is null. Callers treat null and "" the same way.
	 */
	public String getCityId() {
		String cityId = "";
		Cursor cursor = null;

		if (mContext == null) {
			return cityId;
		}

		if (getCheckCurrentCityLocation() == 0) {
			return "";
		} else {
			ContentResolver resolver = mContext.getContentResolver();
			if (resolver != null) {
				try {
					cursor = resolver.query(WEATHERINFO_URI, new String[] { KEY_CITY_ID_SEC },
							CITYID_CURRENT_LOCATION_SEC, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						cityId = cursor.getString(0);
					}
				} catch (Exception e) {
					return "";
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}

			return cityId;
		}
	}

	/**
	 * The query runs only when the context is non-null. The parsed setting is logged, and a null
	 * context returns 0, which makes getCityId return "".
	 */
	public int getCheckCurrentCityLocation() {
		int result = 0;
		int value = 0;
		String string = null;
		Cursor cursor = null;

		if (mContext == null) {
			Log.d(TAG, "getCheckCurrent: context is null");
		} else {

			ContentResolver resolver = mContext.getContentResolver();
			if (resolver != null) {
				cursor = resolver.query(ACCU_SETTING_URI, new String[] { COL_CHECK_CURRENT_CITY_LOCATION }, null, null,
						null);

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						try {
							string = cursor.getString(0);
							value = Integer.parseInt(string);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					cursor.close();
				}
			}
			Log.d(TAG, "getCheckCurrent: result = " + value);
			Log.d(TAG, "MiniCover changed concpet about getCheckCurrentCityLocation : result => 1");
			// The mini cover always treats the current location as enabled, whatever the setting says
			result = 1;

		}
		return result;
	}

	/**
	 * Reads the STATE column of the current-location row. It returns true only if that text
	 * contains the localized china_country_name string. A null or empty value, or any query
	 * exception, returns false. The resolver comes from the context parameter, but the resource
	 * string comes from the view's own context.
	 */
	public boolean isChinaLocation(Context context) {
		String cityname = "";
		Cursor cursor = null;

		if (context == null) {
			Log.d(TAG, "isChinaLocation: context is null");
			return false;
		}

		ContentResolver resolver = context.getContentResolver();
		try {
			cursor = resolver.query(WEATHERINFO_URI, new String[] { KEY_COUNTRY_NAME_SEC }, CITYID_CURRENT_LOCATION_SEC,
					null, null);
			Log.d(TAG, "cursor :" + cursor);
			if (cursor != null && cursor.moveToFirst()) {
				cityname = cursor.getString(0);
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Log.d(TAG, "cityname :" + cityname);

		if (cityname != null && !"".equals(cityname)) {
			return cityname.contains(mContext.getResources().getString(R.string.china_country_name));
		} else {
			return false;
		}
	}

	/**
	 * Reads TEMP_SCALE as an int. Failure returns 0, which updateWeatherInfoSec treats as
	 * Fahrenheit.
	 */
	public int getTemperatureScale() {
		Cursor cursor = null;
		int tempScale = 0;

		if (mContext == null) {
			return tempScale;
		}

		ContentResolver resolver = mContext.getContentResolver();
		if (resolver != null) {
			try {
				cursor = resolver.query(WEATHERINFO_URI, new String[] { KEY_TEMP_SCALE_SEC },
						CITYID_CURRENT_LOCATION_SEC, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					tempScale = cursor.getInt(0);
				}
			} catch (Exception e) {
				return tempScale;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return tempScale;
	}

	/**
	 * Reads TODAY_HIGH_TEMP as a float, returning 0 on a null context, no row or any exception.
	 */
	public float getHighTemperature() {
		Cursor cursor = null;
		float highTemp = 0;

		if (mContext == null) {
			return highTemp;
		}

		ContentResolver resolver = mContext.getContentResolver();
		if (resolver != null) {
			try {
				cursor = resolver.query(WEATHERINFO_URI, new String[] { KEY_HIGH_TEMP_SEC },
						CITYID_CURRENT_LOCATION_SEC, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					highTemp = cursor.getFloat(0);
				}
			} catch (Exception e) {
				return highTemp;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return highTemp;
	}

	/**
	 * Reads TODAY_LOW_TEMP the same way as getHighTemperature, with the same 0 fallback.
	 */
	public float getLowTemperature() {
		Cursor cursor = null;
		float lowTemp = 0;

		if (mContext == null) {
			return lowTemp;
		}

		ContentResolver resolver = mContext.getContentResolver();
		if (resolver != null) {
			try {
				cursor = resolver.query(WEATHERINFO_URI, new String[] { KEY_LOW_TEMP_SEC }, CITYID_CURRENT_LOCATION_SEC,
						null, null);
				if (cursor != null && cursor.moveToFirst()) {
					lowTemp = cursor.getFloat(0);
				}
			} catch (Exception e) {
				return lowTemp;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return lowTemp;
	}

	/**
	 * Uses the provider's time zone id and today's sunrise and sunset strings, each from its own
	 * query, to decide day or night.
	 */
	public boolean checkDayOrNightForChina() {
		boolean isDay = true;

		String timeZoneId = getWeatherInfo(KEY_TIMEZONE);
		String sunriseTime = getWeatherInfo(KEY_TODAY_SUNRISE_TIME);
		String sunsetTime = getWeatherInfo(KEY_TODAY_SUNSET_TIME);

		Log.d(TAG, "checkDayOrNightforChina T = " + timeZoneId + ", SR: " + sunriseTime + ",SS:" + sunsetTime);

		TimeZone tzone;
		// getWeatherInfo returns "" rather than null on failure, so this branch is usually taken.
		// Java's TimeZone.getTimeZone turns an unrecognized id, such as an empty one, into GMT.
		if (timeZoneId != null) {
			tzone = TimeZone.getTimeZone(timeZoneId);
		} else {
			tzone = null;
		}

		isDay = isDay(tzone, sunriseTime, sunsetTime);

		Log.d(TAG, "checkDayOrNightforChina, mIsDay = " + isDay);

		return isDay;
	}

	/**
	 * Generic single-column reader for the current-location row, used here for the time zone and
	 * sunrise/sunset strings. It returns "" on a null context or any exception, and whatever
	 * getString gives (possibly null) when a row exists.
	 */
	public String getWeatherInfo(String key) {
		Cursor cursor = null;
		String weatherInfo = "";
		if (mContext == null) {
			return weatherInfo;
		}
		ContentResolver resolver = mContext.getContentResolver();
		if (resolver != null) {
			try {
				cursor = resolver.query(WEATHERINFO_URI, new String[] { key }, CITYID_CURRENT_LOCATION_SEC, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					weatherInfo = cursor.getString(0);
				}
			} catch (Exception e) {
				return "";
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return weatherInfo;
	}

	/**
	 * Day means sunrise <= now < sunset, compared as hour then minute in the given time zone, or
	 * in the device zone when it is null. For example, with sunrise [6,30] and sunset [18,10],
	 * 18:09 is day and 18:10 is night. Both parse helpers always return an array.
	 */
	public boolean isDay(TimeZone tzone, String sunriseTime, String sunsetTime) {
		Calendar localtime;
		if (tzone != null) {
			localtime = Calendar.getInstance(tzone);
		} else {
			localtime = Calendar.getInstance();
		}

		int currentHour = localtime.get(Calendar.HOUR_OF_DAY);
		int currentMin = localtime.get(Calendar.MINUTE);

		boolean isSunshine = true;
		int[] currHourMin = new int[2];
		int[] sunriseTimeHourMin = parseSunrise(sunriseTime, localtime);
		int[] sunsetTimeHourMin = parseSunSet(sunsetTime, localtime);

		if (sunriseTimeHourMin == null || sunsetTimeHourMin == null) {
			return false;
		}

		currHourMin[0] = currentHour;
		currHourMin[1] = currentMin;

		// The first test checks that now is at or after sunrise. The nested test then checks
		// whether now has reached sunset, which makes the end boundary exclusive.
		if (currHourMin[0] > sunriseTimeHourMin[0]
				|| (currHourMin[0] == sunriseTimeHourMin[0] && currHourMin[1] >= sunriseTimeHourMin[1])) {
			if (currHourMin[0] > sunsetTimeHourMin[0]
					|| (currHourMin[0] == sunsetTimeHourMin[0] && currHourMin[1] >= sunsetTimeHourMin[1])) {
				isSunshine = false;
			} else {
				isSunshine = true;
			}
		} else {
			isSunshine = false;
		}

		return isSunshine;
	}

	/**
	 * Returns the parsed sunrise as {hour, minute}. A parsed hour below 4 or at 21 or later is
	 * clamped to 04:00. An unparseable string falls back to 06:00 for March through September and
	 * 07:00 otherwise, using the month of the time passed in.
	 */
	public int[] parseSunrise(String sunrise, Calendar currentTime) {
		int month;
		int[] times;

		month = currentTime.get(Calendar.MONTH) + 1;
		times = getHourAndMin(sunrise);
		if (times != null) {
			if (times[0] < 4 || times[0] >= 21) {
				times[0] = 4;
				times[1] = 0;
			}
		} else {
			times = new int[2];
			if (month >= 3 && month < 10) {
				times[0] = 6;
			} else {
				times[0] = 7;
			}
			times[1] = 0;
		}

		return times;
	}

	/**
	 * Mirror of parseSunrise for sunset. A parsed hour at 21 or later, or below 4, becomes 21:00.
	 * An unparseable string falls back to 19:00 for March through September and 18:00 otherwise.
	 */
	public int[] parseSunSet(String sunset, Calendar currentTime) {
		int month;
		int[] times;

		month = currentTime.get(Calendar.MONTH) + 1;
		times = getHourAndMin(sunset);
		if (times != null) {
			if (times[0] >= 21 || times[0] < 4) {
				times[0] = 21;
				times[1] = 0;
			}
		} else {
			times = new int[2];
			if (month >= 3 && month < 10) {
				times[0] = 19;
			} else {
				times[0] = 18;
			}
			times[1] = 0;
		}

		return times;
	}

	/**
	 * Parses "h:mm" optionally followed by a space and more text. It returns null for null or
	 * empty input, for input with no colon, and for non-numeric parts. For example, "6:45 am"
	 * gives [6,45], "18:05" gives [18,5], and "6:45pm" gives null because "45pm" is not a number.
	 */
	public int[] getHourAndMin(String timeText) {
		int[] times = null;

		if (timeText == null || timeText.length() == 0) {
			return times;
		}

		int hour;
		int min;
		int colonIndex = timeText.indexOf(":");
		int spaceIndex = timeText.indexOf(" ");

		if (colonIndex > -1) {
			try {
				hour = Integer.valueOf(timeText.substring(0, colonIndex));
				// A "pm" or "PM" anywhere in the text adds 12 to the hour. For example, "6:10 pm"
				// becomes [18,10].
				if (timeText.contains("pm") || timeText.contains("PM")) {
					hour += 12;
				}

				// The minutes end at the first space only when that space comes after the colon.
				// Otherwise the rest of the string is parsed as minutes.
				if (spaceIndex > colonIndex) {
					min = Integer.valueOf(timeText.substring(colonIndex + 1, spaceIndex));
				} else {
					min = Integer.valueOf(timeText.substring(colonIndex + 1));
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return times;
			}

			times = new int[] { hour, min };
		}

		return times;
	}

	/**
	 * Rounds half up and converts to text. A result of exactly "999" is shown as "-". For example,
	 * 21.6 gives "22", and 999.4 gives "-".
	 */
	private String getValidTemp(float temp) {
		String rtemp;
		rtemp = String.valueOf(Math.round(temp));

		if (rtemp == null || rtemp.isEmpty() || "999".equals(rtemp)) {
			Log.d(TAG, "Invalid :" + rtemp);
			rtemp = "-";

		}
		return rtemp;
	}

}

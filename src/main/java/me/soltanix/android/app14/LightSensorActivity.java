/*
 * Runs the main light-meter screen: it reads the device light sensor, multiplies each value by a
 * stored calibration gain, optionally converts it to foot-candles, smooths it, and refreshes the
 * readouts, an auto-ranging progress bar and a two-series scrolling graph once per sampling
 * interval. Settings come from default shared preferences in onResume, so changes made on other
 * screens apply when the user returns here. onCreate builds the views, graph and ad objects;
 * onStart sizes text and fetches lux points; onResume registers the sensor and starts a handler
 * loop that rotates the fetched points through a text line; onPause undoes both. The sensor
 * callback, the handler loop and the fetch callback share state through fields: the buffers, the
 * counters and the lux point list.
 */
package me.soltanix.android.app14;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.appbrain.AppBrain;
import com.apptentive.android.sdk.Apptentive;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphView.LegendAlign;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.GraphViewSeries.GraphViewSeriesStyle;
import com.jjoe64.graphview.LineGraphView;
import com.localytics.android.Localytics;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.HashMap;
import java.util.List;

import me.soltanix.android.app14.chat.ChatActivity;

/**
 * Registers itself as the sensor listener between onResume and onPause; onSensorChanged is the
 * only place readings enter the screen.
 */
public class LightSensorActivity extends FragmentActivity implements SensorEventListener {

	/**
	 * Size of both plot buffers and both graph data arrays: index 600 holds the newest point and
	 * index 0 the oldest, so at the default 500 ms sampling the graph spans about 300 seconds.
	 */
	private static final int NUMBER_OF_POINTS_IN_PLOT = 601;
	/**
	 * Event names sent to Localytics when the matching menu action, dialog button or graph button
	 * is used.
	 */
	private static final String TAG_CALIBRATION_ACTIVITY_LAUNCHED = "Calibration Activity Launched";
	private static final String TAG_SENSOR_ACTIVITY_LAUNCHED = "Sensor Activity Launched";
	private static final String TAG_PREFERENCES_ACTIVITY_LAUNCHED = "Preferences Activity Launched";
	private static final String TAG_RATE_US_ACTION = "Rate Us Action Launched";
	private static final String TAG_SHARE_ACTION = "Share Action Launched";
	private static final String TAG_CHAT_ACTION = "Chat Action";
	private static final String TAG_RESET_GRAPH_ACTION = "Reset Graph Action";
	private static final String TAG_PAUSE_GRAPH_ACTION = "Pause Graph Action";

	/**
	 * Window length of the running average: each plotted point moves the average one thirtieth of
	 * the way toward the smoothed reading.
	 */
	private static final int MEDIA_LENGTH = 30;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private TextView tvInfo, tvInstantValue, tvMinValue, tvAvgValue, tvMaxValue,
			tvInstantValueUnit, tvMinTextUnit, tvAvgTextUnit, tvMaxTextUnit;
	private ProgressBar pbLuxMeasure;

	private GraphView grafico;
	/** Timers to plot data */
	private long plotDelayNs = 500000000L, newTime = 0, oldTime = 0;
	/**
	 * valore is the smoothed reading that is shown and plotted, convertedValue the latest
	 * calibrated and converted raw value, and media the running average; resetGraph sets all three
	 * to zero.
	 */
	private float valore, convertedValue, media;
	/** Buffer for plotting data */
	private float[] values, medie;

	private GraphViewData[] datiGraficoValori, datiGraficoMedie;
	private GraphViewSeries serieGraficoValori, serieGraficoMedie;

	/**
	 * Gain applied to every raw reading, loaded in onResume with 1.0 as default, so it stays null
	 * until the first resume.
	 */
	private Float calibration;

	/**
	 * oldUnitSymbol remembers the unit of the previous resume so that a unit change can clear the
	 * graph.
	 */
	private String unitSymbol, oldUnitSymbol;

	private boolean alarmEnabled=false;
	private boolean audioAlarmEnabled=false;

	private SharedPreferences sharedPreferences;
	private Editor editor;
	/**
	 * Read and incremented once per onCreate and written back in each onStop.
	 */
	private int launchesCount;
	private AudioPlayer lettoreAudio = new AudioPlayer();

	private LinearLayout llGraph, llProgressBar;
	private RelativeLayout rlMainMeasure;

	private TextView tvLuxWorld;

	private Handler mHandler;

	/**
	 * Replaced as a whole by each successful fetch; luxPointCount mirrors its size for the modulo
	 * in the rotation loop.
	 */
	protected List<LuxPoint> mLuxPointList;

	protected int luxPointCount=0;

	private int mInterval = 3000; // 3 seconds by default, can be changed later

	/**
	 * Index of the lux point shown last, advanced before each use.
	 */
	protected int luxPointInd = 0;

	/** Trackers used by Google Analytics * */
	public enum TrackerName {
		APP_TRACKER,
		// Tracker used only in this app.
		GLOBAL_TRACKER,
		// Tracker used by all the apps from a company. eg: roll-up tracking.
		ECOMMERCE_TRACKER,
		// Tracker used by all ecommerce transactions from a company.
	}

	/**
	 * Filled lazily by getTracker, with at most one tracker per enum key.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Plotted points since the last onStart or graph reset; the interstitial is tried when this
	 * reaches 100.
	 */
	private int elapsedPoints = 0;
	private Boolean useFootcandles = false;

	/**
	 * When false the readouts keep updating, but the graph buffers are frozen.
	 */
	private boolean graphRunning = true;
	private ImageButton ibGraphStatus;
	private LinearLayout llMainLayout;
	private TableRow trSmallReadings;
	/**
	 * Sentinel extremes that the first plotted reading replaces: a first reading of 50 sets both
	 * massimo and minimo to 50.
	 */
	private float massimo=-1000;
	private float minimo=10000;

	// The Interstitial ad declaration
	private InterstitialAd interstitialAd;
	private AdRequest adRequestBanner;

	/**
	 * Epoch milliseconds until which ads are held back; loaded in onResume, saved in onStop, and 0
	 * by default, which allows ads.
	 */
	protected long republishAdsTimeMillis;
	private String AD_UNIT_ID_BANNER;
	private String AD_UNIT_ID_INTERSTITIAL;
	private int textColor;
	private int backgroundColor;
	private Button btnInappNews;
	private boolean showAverage;
	private boolean showGraph = true;
	private boolean showProgressBar = false;
	/**
	 * Full-scale value of the progress bar, doubled or halved in onSensorChanged to follow the
	 * reading.
	 */
	private float pbMax = 10;
	private TextView tvPbLuxMeasure;
	private TextView tvPbMax;
	private boolean showPushNotifications;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_light_sensor);

		Localytics.registerPush("YOUR_GCM_SENDER_ID");
		AppBrain.init(this);
		Localytics.openSession(); 
		Localytics.tagScreen("Main Activity");
		Localytics.upload();

		/** Variables needed for displaying the LUX world */
		mHandler = new Handler();
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Every setting this class reads and writes lives in these default shared preferences.
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		launchesCount = sharedPreferences.getInt("LAUNCHES_COUNT",
				0);
		launchesCount++;
		tvInfo = (TextView) findViewById(R.id.tv_info);
		tvInstantValue = (TextView) findViewById(R.id.tv_instant_value);
		tvInstantValueUnit = (TextView) findViewById(R.id.tv_instant_value_unit);
		tvMinValue = (TextView) findViewById(R.id.tv_min_value);
		tvMinTextUnit = (TextView) findViewById(R.id.tv_min_value_unit);
		tvAvgValue = (TextView) findViewById(R.id.tv_avg_value);
		tvAvgTextUnit = (TextView) findViewById(R.id.tv_avg_value_unit);
		tvMaxValue = (TextView) findViewById(R.id.tv_max_value);
		tvMaxTextUnit = (TextView) findViewById(R.id.tv_max_value_unit);

		ibGraphStatus = (ImageButton) findViewById(R.id.ib_graph_status);
		llMainLayout = (LinearLayout) findViewById(R.id.ll_main_layout);
		trSmallReadings = (TableRow) findViewById(R.id.tr_small_measures);
		rlMainMeasure = (RelativeLayout) findViewById(R.id.rl_main_measure);

		llGraph = (LinearLayout) findViewById(R.id.ll_graph);
		pbLuxMeasure = (ProgressBar) findViewById(R.id.pb_lux_measure);
		tvPbLuxMeasure = (TextView) findViewById(R.id.tv_pb_lux_measure);
		tvPbMax = (TextView) findViewById(R.id.tv_pb_max);
		llProgressBar = (LinearLayout) findViewById(R.id.ll_progress_bar);

		/* LUX WORLD */
		tvLuxWorld = (TextView) findViewById(R.id.tv_lux_world);
		btnInappNews = (Button) findViewById(R.id.btn_inapp_news);

		// Target of the news button, a market link opened with ACTION_VIEW.
		currentNewsUrl = Uri.parse("market://details?id=me.soltanix.android.quiz_logica_gratis");
		btnInappNews.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// If no installed app can open the link, the exception is dropped and the tap does
				// nothing.
				try {
					Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					sendIntent.setData(currentNewsUrl);
					startActivity(sendIntent);
				}
				catch (Exception e) {

				}

			}

		});

		/* ADS */

		AD_UNIT_ID_BANNER = getString(R.string.ADMOB_BANNER_ID);
		AD_UNIT_ID_INTERSTITIAL = getString(R.string.ADMOB_INTERSTITIAL_ID);
		// The interstitial is requested once here; onSensorChanged shows it only if loading has
		// finished by the 100th plotted point.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AD_UNIT_ID_INTERSTITIAL);

		interstitialAd.setAdListener(new AdListener() {

			/**
			 * Called when an ad is loaded.
			 */
			@Override
			public void onAdLoaded() {
			}

			/**
			 * Called when an ad failed to load.
			 */
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		});

		AdRequest adRequestInterstitial = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequestInterstitial);


		// Null on devices without a light sensor, in which case onResume shows a dialog that
		// closes the activity.
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		values = new float[NUMBER_OF_POINTS_IN_PLOT];
		medie = new float[NUMBER_OF_POINTS_IN_PLOT];

		// Must run after values and medie are allocated, because it writes into both; it does not
		// use the graph, which is created just below.
		resetGraph();
		grafico = new LineGraphView(getApplicationContext(),
				getString(R.string.luminosit_lx_)); 
		/**
		 * The grid between points, choose black if you want a grid in your
		 * graph
		 */
		grafico.getGraphViewStyle().setGridColor(Color.TRANSPARENT);
		grafico.getGraphViewStyle().setHorizontalLabelsColor(
				Color.TRANSPARENT); // hide
		// the
		// horizontal
		// time
		// labels
		grafico.getGraphViewStyle().setVerticalLabelsColor(Color.WHITE);
		grafico.getGraphViewStyle().setNumHorizontalLabels(6);
		grafico.getGraphViewStyle().setNumVerticalLabels(5);
		grafico.setScalable(true);
		grafico.setShowLegend(true);
		grafico.setLegendAlign(LegendAlign.BOTTOM);
		// The legend takes a third of the screen width in pixels.
		grafico.setLegendWidth(getResources().getDisplayMetrics().widthPixels/3);
		grafico.setScrollable(true);

		// The values style is held in a field so that onResume can recolor it with the chosen text
		// color.
		stileSerieValori = new GraphViewSeries.GraphViewSeriesStyle();
		GraphViewSeries.GraphViewSeriesStyle stileSerieMedia = new GraphViewSeries.GraphViewSeriesStyle();
		stileSerieValori.color = Color.WHITE;

		stileSerieMedia.color = Color.BLUE;
		/**
		 * Init the data arrays
		 */
		datiGraficoValori = new GraphViewData[NUMBER_OF_POINTS_IN_PLOT];
		datiGraficoMedie = new GraphViewData[NUMBER_OF_POINTS_IN_PLOT];
		// Seeds both series with 601 zero points at x = 0..600, so the graph has its full width
		// from the start.
		for (int i = 0; i < NUMBER_OF_POINTS_IN_PLOT; i++) {
			datiGraficoValori[i] = new GraphViewData(i, values[i]);
			datiGraficoMedie[i] = new GraphViewData(i, medie[i]);
		}

		serieGraficoValori = new GraphViewSeries(getString(R.string.luminosit_lx_),
				stileSerieValori, datiGraficoValori);
		serieGraficoMedie = new GraphViewSeries(getString(R.string.average),
				stileSerieMedia, datiGraficoMedie);

		grafico.addSeries(serieGraficoValori); // data
		grafico.addSeries(serieGraficoMedie); // moving average
		llGraph.addView(grafico);

		adRequestBanner = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.build();
		// Tapping the lux world line opens the post screen with the current reading and unit.
		tvLuxWorld.setOnClickListener(handlerToLaunchPostActivity);
	}

	@Override
	protected void onStart() {
		super.onStart();
		/** Start Apptentive if needed */
		Apptentive.onStart(this);

		// Starts the first fetch early, so points may already be present when the rotation begins
		// in onResume.
		retrieveLuxPoints();
		// Restarts the count toward the interstitial each time the activity becomes visible.
		elapsedPoints = 0;
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		displayHeight = size.y;

		/** Scale the text sizes with the display height */
		int textSize = displayHeight / 8;
		int textSizeInstantValueUnit = textSize * 400 / 1000;
		int textSizeSmallReadings = textSize * 500 / 1000;
		int textSizeSmallReadingsTextUnit = textSize * 200 / 1000;
		tvInstantValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tvInstantValueUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeInstantValueUnit);
		tvMinValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmallReadings);
		tvMinTextUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmallReadingsTextUnit);
		tvAvgValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmallReadings);
		tvAvgTextUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmallReadingsTextUnit);
		tvMaxValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmallReadings);
		tvMaxTextUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmallReadingsTextUnit);
		grafico.getGraphViewStyle().setTextSize(textSizeSmallReadingsTextUnit);

		Tracker t = getTracker(TrackerName.APP_TRACKER);
		// Set screen name.
		t.setScreenName("Main Activity in Light Meter App");

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
		t.enableAdvertisingIdCollection(true);

		// Picks one of the nine animations at random; the index stays in 0..8 because
		// Math.random() is below 1.
		animation = AnimationUtils.loadAnimation(this, animationArray[(int) (Math.random()*animationArray.length)]);

	}

	private int displayHeight;
	private Uri currentNewsUrl;
	private Animation animation;
	private int[] animationArray = {R.anim.alpha01, R.anim.animation02,
			R.anim.appear02, R.anim.appear03, R.anim.appear, R.anim.appear04,
			R.anim.appear05, R.anim.shake_animation, R.anim.translate};


	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();
		// Runs the rotation once and lets it reschedule itself; onPause removes the pending
		// callback, so each resume starts a new chain.
		startRepeatingTask();
		// Paired with the unregister in onPause, so no readings arrive while the screen is in the
		// background.
		mSensorManager.registerListener(this, mSensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		republishAdsTimeMillis = sharedPreferences.getLong("REPUBLISH_ADS_TIME_MILLIS", 0);
		// The preference holds milliseconds as text, and the default 500 becomes 500,000,000 ns
		// for comparison with event timestamps, which are in nanoseconds.
		plotDelayNs = 1000000L
				* Long.valueOf(sharedPreferences
						.getString("sampling_time_ms", "500"));

		useFootcandles = sharedPreferences.getBoolean("use_footcandles", false);
		// The gain is read again on each resume, so a new calibration applies as soon as this
		// screen returns.
		calibration = sharedPreferences.getFloat("CALIBRATION_GAIN", 1.0f);
		backgroundColor = sharedPreferences.getInt("bg_color", Color.TRANSPARENT);
		textColor = sharedPreferences.getInt("text_color", Color.WHITE);
		showAverage = sharedPreferences.getBoolean("show_average", false);
		showGraph = sharedPreferences.getBoolean("show_graph", true);
		showProgressBar = sharedPreferences.getBoolean("show_progress_bar", false);

		Apptentive.engage(this, "main_activity_gains_focus");
		Apptentive.addCustomPersonData(this, "textColor", String.valueOf(textColor));
		Apptentive.addCustomPersonData(this, "backgroundColor", String.valueOf(backgroundColor));

		/** Theming the layout */
		llMainLayout.setBackgroundColor(backgroundColor);
		tvInfo.setTextColor(textColor);
		tvInstantValue.setTextColor(textColor);
		tvInstantValueUnit.setTextColor(textColor);
		tvMinValue.setTextColor(textColor);
		tvMinTextUnit.setTextColor(textColor);
		tvAvgValue.setTextColor(textColor);
		tvAvgTextUnit.setTextColor(textColor);
		tvMaxValue.setTextColor(textColor);
		tvMaxTextUnit.setTextColor(textColor);
		tvLuxWorld.setTextColor(textColor);

		stileSerieValori.color = textColor;
		
		tvPbMax.setTextColor(textColor);
		tvPbLuxMeasure.setTextColor(textColor);
		llProgressBar.setBackgroundColor(backgroundColor);
		
		grafico.getGraphViewStyle().setVerticalLabelsColor(textColor);

		/* First time, the progress bar is empty */
		pbLuxMeasure.setProgress(0);
		// Initial scale from the sensor's reported maximum range; the first plotted point replaces
		// it with pbMax.
		if (mSensor != null) {
			int maxValue = (int) mSensor.getMaximumRange();
			pbLuxMeasure.setMax(maxValue);
		}

		if (useFootcandles) {
			unitSymbol = "fc";
		} else {
			unitSymbol = "lx";
		}

		// Comparing references is enough here, because unitSymbol is only ever set to one of the
		// two literals above. oldUnitSymbol starts as null, so the first resume always clears the
		// graph. The extremes start again too, as they were read in the old unit.
		if (oldUnitSymbol != unitSymbol) {
			resetGraph();
			massimo = -1000;
			minimo = 10000;
		}
		oldUnitSymbol = unitSymbol;

		// Shows the gain with one decimal, so 1.5 appears as 1.5x.
		tvInfo.setText(String.format("%.1fx", calibration));

		/** Override the default text size with a linear scale */
		tvInfo.post(new Runnable() {

			@Override
			public void run() {
				// Runs after layout, when getHeight returns the measured height; the text becomes
				// half the view's height.
				int viewHeight = tvInfo.getHeight();
				tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						viewHeight * 500 / 1000);

			}
		});
		rlMainMeasure.post(new Runnable() {

			@Override
			public void run() {
				// Multiplying before dividing keeps integer precision: a 400 px tall block gives
				// 116 px digits and a 52 px unit.
				int viewHeight = rlMainMeasure.getHeight();
				tvInstantValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHeight * 290 / 1000);
				tvInstantValueUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHeight * 130 / 1000); 

			}
		});
		// The min, avg and max row is only shown and sized when averages are enabled.
		if(showAverage){
			trSmallReadings.setVisibility(View.VISIBLE);
			trSmallReadings.post(new Runnable() {

				@Override
				public void run() {	
					// A 200 px row gives 38 px numbers and 24 px unit labels.
					int viewHeight = trSmallReadings.getHeight();
					tvMinValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHeight * 190 / 1000);
					tvMinTextUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHeight * 120 / 1000); 
					tvAvgValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHeight * 190 / 1000);
					tvAvgTextUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHeight * 120 / 1000); 
					tvMaxValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHeight * 190 / 1000);
					tvMaxTextUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHeight * 120 / 1000);

				}
			});
		}
		else {
			trSmallReadings.setVisibility(View.GONE);
		}
		if(showProgressBar){
			llProgressBar.setVisibility(View.VISIBLE);		

			llProgressBar.post(new Runnable() {

				@Override
				public void run() {
					// A 100 px tall bar area gives 32 px labels for both the reading and the
					// scale.
					int viewHeight = llProgressBar.getHeight();
					tvPbLuxMeasure.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHeight * 320 / 1000);
					tvPbMax.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHeight * 320 / 1000);

				}
			});
		}
		else {
			llProgressBar.setVisibility(View.GONE);
		}
		if(showGraph){
			llGraph.setVisibility(View.VISIBLE);
		}
		else {
			llGraph.setVisibility(View.GONE);
		}
		
		tvLuxWorld.post(new Runnable() {

			@Override
			public void run() {
				// The text is 40 percent of the line's own height.
				int viewHeight = tvLuxWorld.getHeight();
				tvLuxWorld.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHeight * 400 / 1000);
			}
		});

		/* Device has no sensor for measuring lux */
		if (mSensor == null) {
			// The dialog's only button finishes the activity.
			launchNoSensorDialog();
		}
		showPushNotifications = sharedPreferences.getBoolean("show_push_notifications", false);
		/* If Internet connection is not available, hide the lux world windows */

		if (!isNetworkAvailable()) {
			// Hidden when there is no connected network, because the rotating text comes from an
			// online query.
			tvLuxWorld.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		/** Stop Apptentive if needed */
		Apptentive.onStop(this);

		/** Code to be executed when the activity is not more active on the screen
		 * It is launched even when the back button is pressed
		 */
	
		editor = sharedPreferences.edit();
		// commit writes synchronously, so both values are stored before onStop returns.
		editor.putInt("LAUNCHES_COUNT", launchesCount);
		editor.putLong("REPUBLISH_ADS_TIME_MILLIS", republishAdsTimeMillis);		
		editor.commit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent, so later getIntent calls return it rather than the intent that
		// created the activity.
		setIntent(intent);
	}

	/**
	 * Shown from onResume when no light sensor exists; exiting is the only choice it offers.
	 */
	private void launchNoSensorDialog() {

		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.light_sensor_not_available))
		.setMessage(getString(R.string.your_device_has_no_light_sensor_) +
				getString(R.string.this_app_cannot_work_without_a_light_sensor_)) 
		.setPositiveButton(getString(R.string.exit_app), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
				return;
			}
		}).setIcon(android.R.drawable.ic_dialog_alert).show();
	}

	/**
	 * Asks before clearing: only Yes calls resetGraph, and No just closes the dialog.
	 */
	private void launchClearGraphDialog() {
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.would_you_like_to_clear_the_graph_))
		.setMessage("") 
		.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Localytics.tagEvent(TAG_RESET_GRAPH_ACTION);
				resetGraph();
				return;
			}
		})
		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		})
		.setIcon(android.R.drawable.ic_dialog_alert).show(); 
	}

	@Override
	public void onPause() {
		super.onPause();
		stopRepeatingTask();
		// Stops the callbacks and the rotation together, mirroring onResume.
		mSensorManager.unregisterListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.light_activity_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Stays true for every item handled here; only the default branch defers to the
		// superclass.
		boolean wasItemSelected = true;

		// There could be more than one action button
		Intent sendIntent;
		switch (item.getItemId()) {
		// Clearing goes through a confirmation dialog instead of resetting right away.
		case R.id.action_refresh:
			launchClearGraphDialog();
			break;
		case R.id.action_calibration:
			Localytics.tagEvent(TAG_CALIBRATION_ACTIVITY_LAUNCHED);
			openCalibrationActivity();
			break;
		case R.id.action_sensor_info:
			Localytics.tagEvent(TAG_SENSOR_ACTIVITY_LAUNCHED);
			openSensorInfoActivity();
			break;
		case R.id.action_preferences:
			Localytics.tagEvent(TAG_PREFERENCES_ACTIVITY_LAUNCHED);
			openPreferencesActivity();
			break;
		case R.id.action_rate:
			Localytics.tagEvent(TAG_RATE_US_ACTION);
			Uri uriRateUrl = Uri.parse("market://details?id=me.soltanix.android.app14");

			// As with the news button, a missing market app makes this item do nothing.
			try {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW);
				marketIntent.setData(uriRateUrl);
				startActivity(marketIntent);
			}
			catch (Exception e) {

			}
			break;
		case R.id.action_share:
			Localytics.tagEvent(TAG_SHARE_ACTION);

			// Plain-text share through a chooser, so the user picks the target app each time.
			sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) +
					"http://bit.ly/lux-meter");
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share_)));
			break;
			
		case R.id.action_chat:
			Localytics.tagEvent(TAG_CHAT_ACTION);
			openChatActivity();
			break;

			
		case R.id.action_promo_app1:
			Uri uriPromoUrl = Uri.parse("market://details?id=com.remifasonpr.wifipasswordconnected");

			try {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW);
				marketIntent.setData(uriPromoUrl);
				startActivity(marketIntent);
			}
			catch (Exception e) {

			}
			break;
		default:
			// Unknown items such as system ones get the superclass result.
			wasItemSelected = super.onOptionsItemSelected(item);
		}
		return wasItemSelected;
	}


	/**
	 * True once the current time passes the stored republish time; with the default 0 it is always
	 * true.
	 */
	private boolean adsArePublished() {
		return System.currentTimeMillis() > republishAdsTimeMillis;
	}

	public void openChatActivity() {
		Intent openChatActivity = new Intent(this,
				ChatActivity.class);
		startActivity(openChatActivity);
	}


	/**
	 * Any preference changed there is read back in this screen's onResume.
	 */
	public void openPreferencesActivity() {
		Intent openPreferencesActivity = new Intent(this,
				PreferencesActivity.class);
		startActivity(openPreferencesActivity);
	}

	/** Launch the activity that lets the user calibrate the sensor */

	public void openCalibrationActivity() {
		Intent openCalibrationActivity = new Intent(this,
				CalibrationActivity.class);
		startActivity(openCalibrationActivity);
	}

	/** Launch the activity that shows details about the sensor */

	public void openSensorInfoActivity() {
		Intent openSensorInfoActivity = new Intent(this,
				SensorInfoActivity.class);
		startActivity(openSensorInfoActivity);
	}

	/**
	 * Accuracy changes are ignored, and each reading is used as delivered.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		// Raw lux from the event's first value times the gain: 200 lx with gain 1.5 gives 300.
		convertedValue = event.values[0] * calibration;

		// Dividing by the lux per foot-candle turns 107.64 lx into 10 fc. The filter below then
		// blends in 30 percent of the new value on every event: from 0, a steady 100 gives 30, 51,
		// 65.7 and approaches 100.
		if (useFootcandles) {
			convertedValue = convertedValue / 10.764f;
		}
		/** Smoothen the sensor readings with a low-pass filter */
		valore = 0.7f * valore + 0.3f * convertedValue;

		// Sensor timestamps are in nanoseconds, the same unit as plotDelayNs.
		newTime = event.timestamp;

		// The block below runs only when more than plotDelayNs has passed since the last plotted
		// event; other events just feed the filter. At the default 500 ms, the 100th point comes
		// after at least 50 seconds.
		if (newTime > oldTime + plotDelayNs) {
			elapsedPoints++;
			// Testing for equality makes the attempt happen once per count; after that the counter
			// keeps rising past 100.
			if(elapsedPoints==100){						
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();

				}		
			}
			// Running average with weight 1/30: from 0, a steady 30 gives 1 after one point and
			// 1.97 after two.
			media = (MEDIA_LENGTH - 1) * media + valore;
			media /= MEDIA_LENGTH;
			// The extremes follow the smoothed value, not the raw readings.
			if(valore>massimo) massimo = valore;
			if(valore<minimo) minimo = valore;

			if(alarmEnabled){

				// The alarm trips below a sixth of the average or above ten times it: with an
				// average of 60, a reading under 10 or over 600 turns the row red.
				if(valore<media/6 || valore>10*media){
					findViewById(R.id.ll_reading).setBackgroundColor(Color.RED);
					if(audioAlarmEnabled){
						lettoreAudio.play(this); /** the alarm is played once */
					}
				}
				else{
					findViewById(R.id.ll_reading).setBackgroundColor(Color.TRANSPARENT);
				}
			}
			
			// The readouts update on every plotted point, even while the graph is paused.
			tvInstantValue.setText(String.format("%.1f", valore));
			tvPbLuxMeasure.setText(String.format("%.1f", valore)  + " "+ unitSymbol);
			// The bar takes the reading truncated to int; its maximum is set just below from
			// pbMax.
			pbLuxMeasure.setProgress((int) valore);
			
			// Auto-range for the bar. Above 95% of the scale the scale doubles, and below 5% it
			// halves, but not below 1.25, so that it never reaches zero in the dark. Starting at 10, a
			// value of 12 moves it to 20. One step happens per plotted point, so a large jump takes
			// several points to settle.
			if(valore>0.95*pbMax) pbMax = pbMax*2;
			else if (valore < pbMax*0.05 && pbMax >= 2) pbMax = pbMax/2;
			// The cast drops the fraction, so a scale of 1.25 gives a bar maximum of 1.
			pbLuxMeasure.setMax((int) pbMax);
			tvPbMax.setText(String.format("%.1f", pbMax)  + " "+ unitSymbol);
			
			tvMaxValue.setText(String.format("%.1f", massimo));
			tvMinValue.setText(String.format("%.1f", minimo));
			tvInstantValueUnit.setText(getString(R.string.luminosit_lx_) + " " + unitSymbol);
			tvAvgValue.setText(String.format("%.1f", media));

			// Pausing skips only this block, so the buffers freeze while min, avg and max keep
			// moving.
			if (graphRunning) {

				// Shifts everything one slot left and drops index 0, freeing the last slot for the
				// newest point.
				for (int i = 0; i < NUMBER_OF_POINTS_IN_PLOT - 1; i++) {
					values[i] = values[i + 1];

					medie[i] = medie[i + 1];
				}

				values[NUMBER_OF_POINTS_IN_PLOT - 1] = valore;

				medie[NUMBER_OF_POINTS_IN_PLOT - 1] = media;

				/** Update plot */
				for (int i = 0; i < NUMBER_OF_POINTS_IN_PLOT; i++) {
					// New point objects are built for all 601 positions each time, then handed to
					// both series.
					datiGraficoValori[i] = new GraphViewData(i, values[i]);
					datiGraficoMedie[i] = new GraphViewData(i, medie[i]);
				}

				serieGraficoValori.resetData(datiGraficoValori);
				serieGraficoMedie.resetData(datiGraficoMedie);
			}
			// Updated only on plotted events, so the interval is measured from the last plotted
			// point, not from the last event.
			oldTime = newTime; /** Time-based logic */
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** Get the Google Analytics tracker, creating it if not in memory */
	synchronized Tracker getTracker(TrackerName trackerId) {
		// Every key uses the same tracker configuration resource; the map just keeps one instance
		// per key.
		if (!mTrackers.containsKey(trackerId)) {

			Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);
	}
	/**
	 * Set in onCreate and recolored in onResume.
	 */
	private GraphViewSeriesStyle stileSerieValori;

	/**
	 * Clears the smoothing state, both buffers and the point count. Min and max are left as they
	 * are (onResume resets them on a unit change), and the plotted series keep their old data
	 * until the next plotted point rebuilds them.
	 */
	void resetGraph() {
		valore = 0;
		media = 0;
		convertedValue = 0;
		/** Clean and reinit */
		for (int i = 0; i < NUMBER_OF_POINTS_IN_PLOT; i++) {
			values[i] = 0;
			medie[i] = 0;
			elapsedPoints = 0;

		}
	}

	private void changeGraphStatus() {
		graphRunning = !graphRunning;
	}



	/**
	 * Toggles the graph freeze: the icon shows pause while running and play while frozen, and only
	 * pausing sends an event.
	 */
	public void onGraphStatusButton(View v) {
		changeGraphStatus();
		if(graphRunning){
			ibGraphStatus.setImageResource(android.R.drawable.ic_media_pause);
		}else{
			Localytics.tagEvent(TAG_PAUSE_GRAPH_ACTION);

			ibGraphStatus.setImageResource(android.R.drawable.ic_media_play);
		}

	}

	/**
	 * True only when an active network exists and is connected; having no active network counts as
	 * offline.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/** Cycles through the retrieved lux points, showing one every mInterval ms */
	Runnable mStatusChecker = new Runnable() {
		// Shows the next lux point and reschedules itself every mInterval ms. While the list holds
		// no points, it starts a fetch instead, so the cycle shows what the fetch returned on a
		// later run. The index is advanced before use, so with three points the order shown is
		// 1, 2, 0, 1 and so on.
		@Override 
		public void run() {
			if(mLuxPointList!=null && luxPointCount > 0) {

				luxPointInd ++;
				luxPointInd = luxPointInd%luxPointCount;
				// The modulo keeps the index below luxPointCount even after a fetch returns fewer
				// points than the one before.
				LuxPoint object = mLuxPointList.get(luxPointInd);
				tvLuxWorld.setText(object.getLuxValue() +" " + object.getUnit() +": " + object.getDetails());
			}
			else retrieveLuxPoints();
			// Rescheduled on every run, so the loop ends only when onPause removes the pending
			// callback.
			mHandler.postDelayed(mStatusChecker, mInterval);
		}
	};

	View.OnClickListener handlerToLaunchPostActivity = new View.OnClickListener() {
		


		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LightSensorActivity.this, PostActivity.class);

			// The reading is truncated, so 123.9 is sent as 123.
			intent.putExtra("luxValue", (int) valore);
			intent.putExtra("unit", unitSymbol);
			startActivity(intent);
		}
	};

	


	void startRepeatingTask() {
		// Runs once right away instead of waiting mInterval; the run itself posts the next one.
		mStatusChecker.run();
	}

	void stopRepeatingTask() {
		mHandler.removeCallbacks(mStatusChecker);
	}

	public void retrieveLuxPoints() {

		// The three-letter language code of the current locale, such as eng, selects which points
		// are fetched.
		String currentLang = getResources().getConfiguration().locale.getISO3Language();

		ParseQuery<LuxPoint> query = ParseQuery.getQuery(LuxPoint.class);
		query.whereEqualTo("lang", currentLang);

		// At most 30 points, newest timeMillis first.
		query.setLimit(30);
		query.orderByDescending("timeMillis");

		// Runs in the background: a result replaces both list and count, while an error only logs
		// and keeps the previous list.
		query.findInBackground(new FindCallback<LuxPoint>() {

			public void done(List<LuxPoint> luxPointList, ParseException e) {
				if (e == null) {
					Log.d("list of luxpoint",
							"Retrieved " + luxPointList.size() + " lux points");
					mLuxPointList = luxPointList;
					luxPointCount = luxPointList.size();
				} else {
					Log.d("score", "Error: " + e.getMessage());
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// An AppBrain interstitial is offered only when back actually closes the activity.
		if(this.isFinishing()){
			AppBrain.getAds().maybeShowInterstitial(this);
		}
	}



}

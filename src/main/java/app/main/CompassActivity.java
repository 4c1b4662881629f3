/*
 * Shows the strength of the magnetic field as a rotating image and a text value. onCreate builds
 * the views and a CompassSensorListener that holds the sensor handles. onResume and onPause
 * register and unregister that listener, so readings arrive only while the activity is in the
 * foreground. Back shows an interstitial ad and closes the activity once the ad reports back.
 */
package app.main;

import android.app.Activity;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.frambusapps.metal.detector.R;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class CompassActivity extends Activity
{

	private ImageView compassImage;
	private TextView valueText;
	private float azimuth = 0;
	private CompassSensorListener compassListener;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The ad SDK and its splash are set up before super.onCreate and the content view.
		StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", true);
		StartAppAd.showSplash(this, savedInstanceState);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		// Keeps the display awake while readings update.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		compassImage = (ImageView) findViewById(R.id.internal);
		valueText = (TextView) findViewById(R.id.value);
		Typeface font = Typeface.createFromAsset(getAssets(), "first.ttf");
		valueText.setTypeface(font);
		// Must exist before onResume, which reads its sensorManager and magneticSensor.
		compassListener = new CompassSensorListener(this, azimuth,
				compassImage, valueText);

		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH",
				MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL);

	}
	@Override
	public void onBackPressed() {
	
		// finish runs only inside the callback, so the activity stays open until the ad SDK
		// confirms.
		MobileCore.showInterstitial(CompassActivity.this, new CallbackResponse() {
			public void onConfirmation(com.ironsource.mobilcore.CallbackResponse.TYPE type) {					
				CompassActivity.this.finish();
			};
		});
		
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		compassListener.sensorManager.registerListener(compassListener,
				compassListener.magneticSensor, SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Paired with the registration in onResume; without it events would keep arriving while
		// paused.
		compassListener.sensorManager.unregisterListener(compassListener);
	}

}

/*
 * Checks CompassActivity against a simulated magnetic sensor: the field strength shown, the needle
 * rotation and its continuity, and that the listener is removed on pause.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.frambusapps.metal.detector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest
{
	@Test
	public void showsFieldStrengthTurnsImageAndListensOnlyInFront()
	{
		SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager sensors = shadowOf(sensorManager);
		// The sensor is added before setup so the activity finds a magnetic sensor when it
		// registers.
		Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		sensors.addSensor(magnetic);
		ActivityController<CompassActivity> controller = Robolectric.buildActivity(CompassActivity.class).setup();
		CompassActivity activity = controller.get();
		ImageView image = (ImageView) activity.findViewById(R.id.internal);

		// Strength is the vector length: sqrt(30² + 40² + 0²) = sqrt(2500) = 50, shown as "50
		// µTesla".
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic)
				.setValues(new float[] { 30, 40, 0 }).build());
		assertEquals("50 \u00b5Tesla", ((TextView) activity.findViewById(R.id.value)).getText().toString());
		// RotateAnimation has no getter for its end angle, so the test reads the mToDegrees field
		// by reflection; -50 is the rotation expected for this reading.
		assertEquals(-50f, (float) ReflectionHelpers.getField(image.getAnimation(), "mToDegrees"), 0f);

		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic)
				.setValues(new float[] { 0, 0, 20 }).build());
		RotateAnimation second = (RotateAnimation) image.getAnimation();
		// The next rotation starts at the previous target of -50, so the image turns on from where
		// it stopped instead of jumping.
		assertEquals(-50f, (float) ReflectionHelpers.getField(second, "mFromDegrees"), 0f);

		controller.pause();
		// After pause no sensor listener may stay registered.
		assertTrue(sensors.getListeners().isEmpty());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}

/*
 * Turns magnetic field readings into a displayed strength and a rotation of an image. For each
 * event it takes the vector length of the x, y and z values, shows it rounded to whole microtesla,
 * and animates the image from the last angle to the negated length.
 */
package app.main;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.FloatMath;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

public final class CompassSensorListener implements SensorEventListener
{
	Sensor magneticSensor;

	SensorManager sensorManager;

	private Context context;
	/**
	 * Start angle for the next animation, so each rotation continues from where the previous one
	 * ended.
	 */
	private float currentAzimuth = 0.0F;
	private ImageView compassImage;
	private TextView valueText;

	public CompassSensorListener(CompassActivity compassActivity,
			float azimuth, ImageView compassImage, TextView valueText)
	{
		this.context = compassActivity;
		this.sensorManager = (SensorManager) compassActivity
				.getSystemService(Context.SENSOR_SERVICE);
		this.magneticSensor = this.sensorManager
				.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		this.currentAzimuth = azimuth;
		this.compassImage = compassImage;
		this.valueText = valueText;
	}

	public final void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	public final void onSensorChanged(SensorEvent event)
	{
		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
		{
			// The field magnitude, negated: x=30, y=40, z=0 gives -50, shown as "50 µTesla" and
			// used as a -50 degree rotation.
			float degrees = FloatMath.sqrt((float) (Math.pow(
					event.values[SensorManager.DATA_X], 2)
					+ Math.pow(event.values[SensorManager.DATA_Y], 2) + Math
					.pow(event.values[SensorManager.DATA_Z], 2))) * -1;
			System.out.println(degrees);
			// The "#" pattern formats a whole number with no decimal places.
			DecimalFormat df = new DecimalFormat("#");
			this.valueText.setText(df.format(Math.abs(degrees)) + " \u00b5Tesla");

			// create a rotation animation (reverse turn degree degrees)
			if (degrees != -0.0)
			{
				// The check above skips a zero magnitude, since -0.0 equals 0.0 in Java. The
				// rotation pivots on the image centre.
				RotateAnimation ra = new RotateAnimation(currentAzimuth,
						degrees, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				ra.setDuration(210);
				// Fill-after keeps the image at the end angle instead of snapping back to the
				// start.
				ra.setFillAfter(true);
				// Start the animation
				compassImage.startAnimation(ra);
				currentAzimuth = degrees;
			}
		}
	}
}

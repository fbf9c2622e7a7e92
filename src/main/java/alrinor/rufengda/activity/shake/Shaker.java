/*
 * Detects shakes from the accelerometer and answers each with vibration, a sound and a one-shot
 * callback. onSensorChanged compares the acceleration magnitude with TOTAL_ACCELERATION and
 * ignores repeats that come within 200 ms. Each accepted reading plays feedback, but
 * ShakeListener.shake fires only once until resetShaker re-arms it. The owner calls registerSensor
 * and unregisterSensor around its visible period, and destroy to release the player.
 */
package alrinor.rufengda.activity.shake;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

public class Shaker implements SensorEventListener {

	private Context ctx;
	private	MediaPlayer mediaPlayer ;
	// 请根据结果修正下面的值，以达到最佳触发效果
	// 数值越小，摇动强度越弱
	public final int TOTAL_ACCELERATION = 20;

	private ShakeListener shakeListener;
	
	private PlayListener playListener;
	private SensorManager sensorManager;
	private Sensor accelerateSensor;
	private boolean canShake = true;

	public Shaker(Context ctx, ShakeListener shakeListener) {
		this.ctx = ctx;
		this.shakeListener = shakeListener;
		sensorManager = (SensorManager) ctx
				.getSystemService(Context.SENSOR_SERVICE);
		accelerateSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	public void registerSensor() {
		if (accelerateSensor != null) {
			sensorManager.registerListener(this, accelerateSensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void unregisterSensor() {
		if (accelerateSensor != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public boolean isEnableShake() {
		return accelerateSensor != null;
	}

	private long preNanotime = 0;

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		// This is the magnitude in m/s² with gravity included, about 9.8 at rest. For example,
		// x=15, y=12, z=9 gives sqrt(450) ≈ 21.2, which is above 20, while x=12, y=12, z=9 gives
		// sqrt(369) ≈ 19.2 and is ignored.
		double resultant = Math.sqrt(x * x + y * y + z * z);
		// Sensor timestamps are in nanoseconds, so 200000000 is 200 ms since the last accepted
		// reading. A preNanotime of 0 marks the first reading.
		if (resultant > TOTAL_ACCELERATION) {
			/* 控制声音的播放，如果间隔太短则不管 */
			if (preNanotime == 0 || (event.timestamp - preNanotime > 200000000L)) {
				playShake();

				/* 摇动 */
				if (shakeListener != null && canShake) {
					// Later shakes still vibrate and play the sound but do not call shake() again
					// until resetShaker.
					shakeListener.shake();
					canShake = false;
				}
				preNanotime = event.timestamp;
			}
		}
	}

	private void playShake() {
		if(playListener != null){
			playListener.play();
		}
		
		Vibrator vibrator = (Vibrator) ctx
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(500);//震动500毫秒

		// The player is created once and reused. On completion it is reset to idle, so
		// setDataSource can be called on the next shake.
		if(mediaPlayer == null){
			mediaPlayer = new MediaPlayer();

			mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);

			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.start();
				}
			});

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.reset();
				}
			});
		}
		try {
			AssetFileDescriptor afd = ctx.getAssets().openFd(
					"sounds/shake_sound_male.mp3");
			// If the sound is still playing, the descriptor is only opened and closed and playback
			// carries on. Otherwise playback starts from the onPrepared listener.
			if (mediaPlayer.isPlaying()) {
				//Done Nothing 
			} else {
				mediaPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				mediaPlayer.prepare();
			}
			// setDataSource keeps its own copy of the descriptor.
			afd.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void resetShaker(){
		canShake = true;
	}
	
	public interface ShakeListener{
		public void shake();
	}
	
	public void setPlayListener(PlayListener playListener) {
		this.playListener = playListener;
	}

	public void destroy() {
		if(mediaPlayer != null){
			mediaPlayer.release();
		}
	}

	public interface PlayListener{
		public void play();
	}
}

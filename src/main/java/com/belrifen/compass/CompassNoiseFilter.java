package com.belrifen.compass;

import com.belrifen.utilities.EnumUtilities;

/**
 * Keeps the heading steady against small jitter. The tolerated jitter grows while it continues and
 * resets once a real change arrives. It holds per-stream state, so each sensor needs its own
 * instance.
 */
public final class CompassNoiseFilter {
	public enum Strength {
		NONE, NORMAL, STRONG;

		public static Strength parse(String string) {
			return EnumUtilities.parse(Strength.class, string, NORMAL);
		}
	}

	private final float MIN_FILTER_NOISE_ANGLE_THRESHOLD;
	private final float MAX_FILTER_NOISE_ANGLE_THRESHOLD;
	private final float DELTA_FILTER_NOISE_ANGLE_THRESHOLD;

	private boolean _filterNoise = false;
	private float _lastSample = 0;
	private float _filterAngleThreshold = 0;

	/**
	 * A null strength throws NullPointerException in the switch. NONE uses all-zero thresholds, so
	 * every sample passes through unchanged.
	 */
	public CompassNoiseFilter(Strength strength) {
		switch (strength) {
		case NORMAL:
			MIN_FILTER_NOISE_ANGLE_THRESHOLD = 0.15f;
			MAX_FILTER_NOISE_ANGLE_THRESHOLD = 1.0f;
			DELTA_FILTER_NOISE_ANGLE_THRESHOLD = 0.2f;
			break;
		case STRONG:
			MIN_FILTER_NOISE_ANGLE_THRESHOLD = 0.2f;
			MAX_FILTER_NOISE_ANGLE_THRESHOLD = 1.5f;
			DELTA_FILTER_NOISE_ANGLE_THRESHOLD = 0.25f;
			break;
		default:
			MIN_FILTER_NOISE_ANGLE_THRESHOLD = 0f;
			MAX_FILTER_NOISE_ANGLE_THRESHOLD = 0f;
			DELTA_FILTER_NOISE_ANGLE_THRESHOLD = 0f;
			break;
		}
	}

	public float filterSample(float sample) {
		// check for threshold
		float absDelta = Math.abs(_lastSample - sample);
		float deltaAngle = absDelta;

		// check if angle delta greater than 180 (this occurs when direction
		// changes from, for example,
		// 340 degrees to 20 degrees)
		if (deltaAngle > 180.0f) {
			// Handles wraparound: 350 and 10 give an absDelta of 340, which becomes a deltaAngle
			// of 20.
			deltaAngle = Math.abs(absDelta - 360.0f);
		}

		// should we filter or report new direction?
		if (deltaAngle > _filterAngleThreshold) {
			// amount of change is > threshold so use new sample
			_filterNoise = false;
			_lastSample = sample;
			_filterAngleThreshold = MIN_FILTER_NOISE_ANGLE_THRESHOLD;
		} else { // delta did not exceed threshold
			// The first small change is still reported, and it arms filtering for the samples that
			// follow.
			if (!_filterNoise) {
				// note for future checks that we will filter noise
				_filterNoise = true;
				_lastSample = sample;
				_filterAngleThreshold = MIN_FILTER_NOISE_ANGLE_THRESHOLD;
			} else {

				// now filter noise; but increase delta threshold in case noise
				// continues
				if (_filterAngleThreshold < MAX_FILTER_NOISE_ANGLE_THRESHOLD) {
					// With NORMAL and sustained jitter, the threshold grows 0.15, 0.35, 0.55,
					// 0.75, 0.95, then caps at 1.0.
					_filterAngleThreshold += DELTA_FILTER_NOISE_ANGLE_THRESHOLD;
					if (_filterAngleThreshold > MAX_FILTER_NOISE_ANGLE_THRESHOLD) {
						_filterAngleThreshold = MAX_FILTER_NOISE_ANGLE_THRESHOLD;
					}
				}

				// ignore the noise and use previous sample
				sample = _lastSample;
			}
		}

		return sample;
	}
}

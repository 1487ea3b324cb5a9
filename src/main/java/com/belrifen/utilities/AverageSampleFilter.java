package com.belrifen.utilities;

/**
 * Filters new samples as a rolling average. 
 */
public class AverageSampleFilter {

	/**
	 * Circular buffer; _sum always equals the total of the collected samples.
	 */
	private float[] _samples;
	public double _sum;
	private int _maxSampleSize;
	private int _currentSampleIndex;
	private int _samplesCollected;
			
	public AverageSampleFilter(int numberOfSamples)
	{
		if (numberOfSamples < 1)
			throw new IllegalArgumentException("Number of samples must be at least 1.");
		
		_samples = new float[numberOfSamples];
		_maxSampleSize = numberOfSamples;
		reset();
	}
	
	/**
	 * Filters the new sample and returns an updated average.
	 * @param newSample
	 * @return average.
	 */
	public float filterSample(float newSample)
	{
		float returnValue = newSample;
		
		// With a single slot nothing is stored, and the sample is returned as its own average.
		if (_maxSampleSize > 1)
		{
			// advance to the next sample index, wrapping if necessary.		
			_currentSampleIndex++;
			if (_currentSampleIndex >= _maxSampleSize)
			{
				_currentSampleIndex = 0;				
			}
			
			// if we are overwriting an existing sample, remove it from the sum.
			if (_samplesCollected < _maxSampleSize)
			{
				// this is a new sample.
				_samplesCollected++;
			}
			else
			{				
				// Once the buffer is full, the slot being overwritten holds the oldest sample. For
				// size 3 with 3, 6, 9 the average is 6; adding 12 drops the 3, giving 27 / 3 = 9.
				_sum -= _samples[_currentSampleIndex];
			}
			
			// save the new sample and add it to the sum.
			_samples[_currentSampleIndex] = newSample;
			_sum += newSample;
			
			// recalculate the average.
			returnValue = (float) (_sum / _samplesCollected);		
		}
		
		return returnValue;
	}
	
	public boolean isFull()
	{
		return _samplesCollected >= _maxSampleSize;
	}
	
	public void reset()
	{
		// Starts at -1 so the first increment lands on slot 0.
		_currentSampleIndex = -1;
		_samplesCollected = 0;
		_sum = 0;
	}
}

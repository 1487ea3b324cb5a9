/*
 * Each time updateAnimation is polled after the frame delay, one more copy of the character is
 * appended. The text clears once it exceeds the maximum length, so the defaults cycle through
 * empty, 1, 2 and 3 characters. getText returns the current frame.
 */
package com.belrifen.utilities;

public final class AnimatedText {

	private final char _char;
	private String _text;
	private final int _maxTextLength;
	
	private final long _frameDelayMs;
	private long _nextFrameTime;
	
	public AnimatedText(char character)
	{
		this(character, 3, 333);
	}
	
	public AnimatedText(char character, int maxTextLength, int frameDelayMs)
	{
		_char = character;
		_text = "";
		_maxTextLength = maxTextLength;
		
		_frameDelayMs = frameDelayMs;
		_nextFrameTime = System.currentTimeMillis() + _frameDelayMs;
	}
	
	public void updateAnimation()
	{
		long currentTime = System.currentTimeMillis();
		
		if (currentTime >= _nextFrameTime)
		{
			_text += _char;
			if (_text.length() > _maxTextLength)
				_text = "";
			
			// The next frame is timed from now rather than from the missed deadline, so late
			// polling delays later frames instead of bunching them.
			_nextFrameTime = currentTime + _frameDelayMs;
		}
	}
	
	public String getText()
	{
		return _text;
	}
}

/*
 * List preference that, after the standard binding, walks the bound row's view tree and makes
 * every text view multi-line with no ellipsis, so long titles and summaries wrap.
 */
package com.belrifen.compass;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class CompassListPreference extends ListPreference {
	public CompassListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		wrapTextViews(view);
	}
	
	// lets every text view in the hierarchy wrap instead of ellipsizing
	protected void wrapTextViews(View view) {
		// Groups are recursed into; only leaf TextViews change, and other leaf views are left
		// alone.
		if(view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup)view;
			for(int i = 0; i < group.getChildCount(); i++) {
				wrapTextViews(group.getChildAt(i));
			}
		} else if(view instanceof TextView) {
			TextView tv = (TextView)view;
			tv.setSingleLine(false);
			tv.setEllipsize(null);
		}
	}
}

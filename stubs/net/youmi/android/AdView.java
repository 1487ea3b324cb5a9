/*
 * Stand-in for the ad service's banner view (an ad network is not rebuilt here): a plain strip
 * that shows where the banner sits, with no network.
 */
package net.youmi.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
	}

	public void setRequestInterval(int seconds) {
	}

	public void setChangeAdAnimtion(boolean animate) {
	}

	public void setBackgroundTransparent(int transparency) {
	}
}

/*
 * Sky background: the sky_bg drawable stretched over the whole canvas.
 */
package com.belrifen.compass;

import android.content.Context;

public final class SkyBackground extends StretchedBackground
{
    public SkyBackground(Context context)
    {
        super(context, R.drawable.sky_bg);
    }
}

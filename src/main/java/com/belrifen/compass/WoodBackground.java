/*
 * Wood background: the wood_tile drawable repeated across the whole canvas.
 */
package com.belrifen.compass;

import android.content.Context;

public final class WoodBackground extends TiledBackground
{
    public WoodBackground(Context context)
    {
        super(context, R.drawable.wood_tile);
    }
}

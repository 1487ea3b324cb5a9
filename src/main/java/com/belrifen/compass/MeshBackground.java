/*
 * Tiled background that repeats the mesh_tile drawable across the view.
 */
package com.belrifen.compass;

import android.content.Context;

/**
 * Represents the mesh background.
 */
public final class MeshBackground extends TiledBackground {

    public MeshBackground(Context context) {
        super(context, R.drawable.mesh_tile);
    }
}

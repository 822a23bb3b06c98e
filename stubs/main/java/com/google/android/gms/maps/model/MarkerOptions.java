// Stand-in for Google Maps' marker options: keeps what the app sets.
package com.google.android.gms.maps.model;

public class MarkerOptions {

    public BitmapDescriptor icon;
    /**
     * Default 0, 0 here; Maps defaults the anchor to 0.5, 1.
     */
    public float anchorU, anchorV;
    public LatLng position;
    public String title;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}

/*
 * Stand-in for the old AMap location API (1.x, not served): receives the fixes that
 * LocationManagerProxy reports.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}

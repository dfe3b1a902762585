/*
 * Stand-in for the old AMap location API (1.x, not served). A device stand-in: after
 * requestLocationData it reports, once and on the main looper, the position and city that the
 * system properties give:
 *   telsavex.location.lat       (default 24.488718)
 *   telsavex.location.lng       (default 118.197054)
 *   telsavex.location.city      (default 厦门市)
 *   telsavex.location.citycode  (default 0592)
 *   telsavex.location.address   (default: the city)
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> pending = new HashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationData(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable delivery = new Runnable() {
			@Override
			public void run() {
				pending.remove(listener);
				listener.onLocationChanged(currentFix(provider));
			}
		};
		pending.put(listener, delivery);
		handler.post(delivery);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable delivery = pending.remove(listener);
		if (delivery != null) {
			handler.removeCallbacks(delivery);
		}
	}

	public void destroy() {
		for (Runnable delivery : pending.values()) {
			handler.removeCallbacks(delivery);
		}
		pending.clear();
	}

	private static AMapLocation currentFix(String provider) {
		AMapLocation location = new AMapLocation(provider);
		location.setLatitude(Double.parseDouble(System.getProperty("telsavex.location.lat", "24.488718")));
		location.setLongitude(Double.parseDouble(System.getProperty("telsavex.location.lng", "118.197054")));
		location.setTime(System.currentTimeMillis());
		String city = System.getProperty("telsavex.location.city", "厦门市");
		location.setCity(city);
		location.setCityCode(System.getProperty("telsavex.location.citycode", "0592"));
		location.setAddress(System.getProperty("telsavex.location.address", city));
		return location;
	}
}

/*
 * Looks up the current city name from the last known location of an enabled provider, using the
 * Geocoder with a Chinese locale.
 */
package com.vellavo.follow.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

public class LocationUtils {

    /**
     * 根据最后已知位置取城市名（如“北京市”），无法定位时返回空字符串
     */
    public static String getCNBylocation(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Providers are tried in the order returned. The first one whose location geocodes to
            // a locality wins; providers with no stored fix, or with no locality, are passed over.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    // Asks for at most one address.
                    List<Address> addresses = new Geocoder(context, Locale.CHINA)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null)
                        return addresses.get(0).getLocality();
                }
            }
        } catch (Exception e) {
            // Any exception, a missing location permission or a geocoder I/O error included, is
            // logged, and the method then returns the empty string.
            Log.e("定位失败：" + e.getMessage());
        }
        return "";
    }
}

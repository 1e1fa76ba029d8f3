/*
 * Looks up the device's last network-based location and turns it into a country code or a one-line
 * address through the platform Geocoder. getLocation and getAddress return null on failure. The
 * public methods catch any exception and fall back to an empty string, so no exception reaches
 * their callers.
 */
package com.fenbevan.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

public class LocationProvider {

    public static Location getLocation(Activity activity) {
        try {
            LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // Only the cached network-provider fix is read and no new location request is made, so
            // this is null when no fix is cached.
            return lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getCountryCode(Activity activity) {
        try {
            Location location = getLocation(activity);
            if (location == null) {
                return "";
            }
            Address address = getAddress(location, activity);
            if (address == null) {
                return "";
            }
            return address.getCountryCode();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAddressString(Activity activity) {
        try {
            Location location = getLocation(activity);
            Address address = getAddress(location, activity);
            if (address == null) {
                // Without a geocoded address, falls back to the raw latitude and longitude
                // separated by a space.
                return location.getLatitude() + " " + location.getLongitude();

            }
            StringBuilder text = new StringBuilder(address.getAddressLine(0));
            for (int i = 1; i <= address.getMaxAddressLineIndex(); i++) {
                text.append(" ").append(address.getAddressLine(i));
            }
            return text.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static Address getAddress(Location location, Context context) {
        if (location == null) {
            return null;
        }
        try {
            Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
            // Asks for at most one result; an empty list makes get(0) throw, which the catch turns
            // into null.
            List<Address> addressList = geoCoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addressList.get(0);
        } catch (Exception e) {
            return null;
        }
    }

}

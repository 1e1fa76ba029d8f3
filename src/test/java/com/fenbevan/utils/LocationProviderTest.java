/*
 * Tests LocationProvider under Robolectric with coarse location granted. The location manager's
 * last network location is set by hand, and Geocoder is shadowed by DeviceGeocoder so each test
 * picks the addresses it returns. The tests check that the location comes from the network
 * provider, and that the country code and address string come from the geocoded address. They also
 * check that the coordinates, joined by a space, stand in when no address is found, and that the
 * strings are empty when there is no location.
 */
package com.fenbevan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationProviderTest.DeviceGeocoder.class)
public class LocationProviderTest {

    /**
     * The device's geocoder, whose answer a test sets, as the code makes its own Geocoder.
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {

        /**
         * Static, so a test can set it before the code builds its own Geocoder; nothing here
         * resets it, so a test that geocodes sets it first.
         */
        static List<Address> addresses = Collections.emptyList();

        /**
         * Whatever coordinates and limit are asked for, the list set by the test comes back.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Permission is granted in every test, so empty results come only from a missing location
        // or address.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void locationCountryAndAddressComeFromTheNetworkFix() {
        Location fix = setNetworkFix();
        Address address = new Address(Locale.FRANCE);
        address.setCountryCode("FR");
        address.setAddressLine(0, "Tour Eiffel");
        address.setAddressLine(1, "5 Avenue Anatole France");
        address.setAddressLine(2, "75007 Paris");
        DeviceGeocoder.addresses = Collections.singletonList(address);

        // A delta of 0 means the latitude must come back exactly as set.
        assertEquals(fix.getLatitude(), LocationProvider.getLocation(activity).getLatitude(), 0);
        assertEquals("FR", LocationProvider.getCountryCode(activity));
        // Separate address lines are joined with single spaces.
        assertEquals("Tour Eiffel 5 Avenue Anatole France 75007 Paris", LocationProvider.getAddressString(activity));

        // A geocoder that gives the whole address on one line.
        address = new Address(Locale.FRANCE);
        address.setAddressLine(0, "Tour Eiffel, 5 Avenue Anatole France, 75007 Paris");
        DeviceGeocoder.addresses = Collections.singletonList(address);
        // A single line comes back unchanged, commas and all.
        assertEquals("Tour Eiffel, 5 Avenue Anatole France, 75007 Paris", LocationProvider.getAddressString(activity));
    }

    @Test
    public void withoutAddressTheCoordinatesStand() {
        setNetworkFix();
        DeviceGeocoder.addresses = Collections.emptyList();

        assertEquals("", LocationProvider.getCountryCode(activity));
        // With no address, the country code is empty and the address string falls back to latitude
        // and longitude joined by a space.
        assertEquals("48.8584 2.2945", LocationProvider.getAddressString(activity));
    }

    @Test
    public void withoutFixThereIsNothing() {
        assertNull(LocationProvider.getLocation(activity));
        assertEquals("", LocationProvider.getCountryCode(activity));
        assertEquals("", LocationProvider.getAddressString(activity));
    }

    private Location setNetworkFix() {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.8584);
        fix.setLongitude(2.2945);
        // Only NETWORK_PROVIDER is given a last known location, and the first test expects the
        // location to come from it.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        return fix;
    }
}

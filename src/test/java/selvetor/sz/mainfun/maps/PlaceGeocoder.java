/*
 * Replaces the Android geocoder under Robolectric, so that a geocoder is reported present and any
 * coordinates resolve to one address, ADDRESS.
 */
package selvetor.sz.mainfun.maps;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The phone's geocoder for tests: every place has the address ADDRESS (Robolectric's own answers none). */
@Implements(Geocoder.class)
public class PlaceGeocoder {
    public static final String ADDRESS = "1 Test Street";

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    /**
     * Always returns exactly one address, whatever maxResults is, carrying the asked coordinates,
     * so a screen showing the first address line shows ADDRESS.
     */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.ROOT);
        address.setAddressLine(0, ADDRESS);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        List<Address> found = new ArrayList<>();
        found.add(address);
        return found;
    }
}

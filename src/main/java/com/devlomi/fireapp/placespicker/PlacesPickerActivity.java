/*
 * Builds its screen in code. It looks up the newest last known location over all enabled providers
 * and shows its coordinates, and only if a location exists does it offer a Send button that
 * returns it as a PlaceItem. With no location, the screen shows only a notice, and leaving it
 * returns RESULT_CANCELED without data.
 */
package com.devlomi.fireapp.placespicker;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

// Offers the device's last known location as the place to send ("place" in the result).
public class PlacesPickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        root.addView(text);

        // The location is read once in onCreate, so the shown place does not update while the
        // screen is open.
        Location location = getLastLocation();
        if (location == null) {
            text.setText("No location found");
        } else {
            // The address is just the coordinates as text, for example "52.5,13.4".
            String latLng = location.getLatitude() + "," + location.getLongitude();
            PlaceItem place = new PlaceItem("Current location", latLng, location.getLatitude(), location.getLongitude());
            text.setText(place.getName() + "\n" + place.getAddress());
            Button send = new Button(this);
            send.setText("Send");
            send.setOnClickListener(v -> {
                setResult(RESULT_OK, new Intent().putExtra("place", place));
                finish();
            });
            root.addView(send);
        }
        setContentView(root);
    }

    // The newest fix of the enabled providers, or null.
    private Location getLastLocation() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location best = null;
        // true limits the loop to providers that are enabled right now.
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                // The newest fix wins by its time, regardless of accuracy.
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            } catch (SecurityException e) {
                // no location permission: no location
            }
        }
        return best;
    }
}

// Stand-in for the RongCloud IM kit's location picker (not served by any registry; the real one shows
// an AMap map, which needs native libraries). A plain screen: latitude, longitude and place name,
// filled from Android's last known location when the app may read it, and a send button that
// returns RESULT_OK with the extras "lat", "lng" (doubles) and "poi" (text).
package io.rong.imkit.plugin.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A plain form replaces the kit's AMap map: latitude and longitude are typed in or prefilled from
 * the newest last-known fix of any enabled provider, and a missing location permission just leaves
 * them empty. Send returns only when both parse and lie within ±90 and ±180.
 */
public class AMapLocationActivity extends Activity {
    private EditText latText;
    private EditText lngText;
    private EditText poiText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("位置");
        root.addView(title);
        latText = field(root, "rc_location_lat", "纬度");
        lngText = field(root, "rc_location_lng", "经度");
        poiText = new EditText(this);
        poiText.setTag("rc_location_poi");
        poiText.setHint("地点");
        root.addView(poiText);
        Button send = new Button(this);
        send.setTag("rc_location_send");
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        root.addView(send);
        setContentView(root);

        Location last = lastKnownLocation();
        if (last != null) {
            latText.setText(String.valueOf(last.getLatitude()));
            lngText.setText(String.valueOf(last.getLongitude()));
        }
    }

    private EditText field(LinearLayout root, String tag, String hint) {
        EditText text = new EditText(this);
        text.setTag(tag);
        text.setHint(hint);
        text.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        root.addView(text);
        return text;
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                return null;
            }
        }
        return best;
    }

    private void send() {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(latText.getText().toString().trim());
            lng = Double.parseDouble(lngText.getText().toString().trim());
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请填写经纬度", Toast.LENGTH_SHORT).show();
            return;
        }
        if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
            Toast.makeText(this, "经纬度超出范围", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("lat", lat);
        data.putExtra("lng", lng);
        data.putExtra("poi", poiText.getText().toString().trim());
        setResult(RESULT_OK, data);
        finish();
    }
}

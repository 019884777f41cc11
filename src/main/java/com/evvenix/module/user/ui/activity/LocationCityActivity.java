/*
 * Lists the cities of a string-array resource and closes on the first tap, handing the chosen name
 * back to the caller.
 */
package com.evvenix.module.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvenix.module.user.R;
import com.evvenix.ui.BaseActivity;

/**
 * Picks the user's city for the profile: a tap returns it to UserInfoActivity with result code
 * 100 (UserInfoActivity.ACTIVITY_RESULT_CODE_CITY) and the extra "city".
 */
public class LocationCityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_city);
        setActionBar();
        setTitle(getString(R.string.city_title));
        final String[] cities = getResources().getStringArray(R.array.user_cities);
        ListView list = (ListView) findViewById(R.id.city_list);
        // The adapter shows the same array the click handler reads, so a tapped position indexes
        // cities directly.
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("city", cities[position]);
                // The result code is 100 rather than RESULT_OK. Leaving by Back sends the default
                // canceled result and no "city" extra.
                setResult(UserInfoActivity.ACTIVITY_RESULT_CODE_CITY, data);
                finish();
            }
        });
    }
}

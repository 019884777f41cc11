/*
 * Lets the user pick a photo album. AlbumHelper is initialised with the application context, its
 * bucket list fills a ListView, and a tap returns the zero-based row position in "pos" under
 * result code 19999. Cancel from the menu and the Back key also return 19999, but with no data.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvenix.module.sns.R;
import com.evvenix.support.lib.album.AlbumHelper;
import com.evvenix.support.lib.album.ImageBucket;
import com.evvenix.support.lib.album.ImageBucketAdapter;
import com.evvenix.ui.BaseActivity;

import java.util.List;

public class AlbumActivity extends BaseActivity {
	private List<ImageBucket> bucketList;
	private AlbumHelper helper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		helper = AlbumHelper.getHelper();
		// The helper is initialised before the list is read, and the list is loaded before the
		// layout so the adapter gets it at once.
		helper.init(getApplicationContext());
		bucketList = helper.getImagesBucketList(false);
		setContentView(R.layout.global_choose_photo_album);
		ListView listview = (ListView) findViewById(R.id.popup_list);
		listview.setAdapter(new ImageBucketAdapter(AlbumActivity.this, bucketList));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("pos", position);
				// 19999 is the code for every exit from this activity; tapping the third row
				// returns pos=2.
				setResult(19999, intent);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child activity that finishes with 19999 has its data passed upward as RESULT_OK, and
		// this activity closes as well.
		if (resultCode == 19999) {
			setResult(RESULT_OK, data);
			finish();
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar_menu_cancel, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean blResult = false;
		if (item.getItemId() == R.id.menu_cancel) {
			setResult(19999, null);
			finish();
			blResult = true;
		} else {
			blResult = super.onOptionsItemSelected(item);
		}
		return blResult;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back sets the cancel result and finishes, and the event still goes to the base class
		// afterwards.
		case KeyEvent.KEYCODE_BACK:
			setResult(19999, null);
			this.finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}

/*
 * Pages through a fixed set of ten help images in a HackyViewPager. The inner adapter inflates one
 * page per position and picks its drawable by offset from help01. Back finishes the activity
 * without a transition animation.
 */
package com.mirilor.storage_phincom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.ui.CommonUI;

import uk.co.senab.photoview.HackyViewPager;

public class InfoHelpViewerACT extends Activity { 
	
	protected static final int REQUEST_GET_TARGET = 11;
	
	private HackyViewPager mViewPager = null;
	
	/**
	 * Only logged in onCreate; nothing here changes either index.
	 */
	int _currentIdx = 0;
	int _currentImageIdx = 0;
	
	private ImagePagerAdapter mAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_info_help_viewer);

		CommonUI.renderNavigation(this, getString(R.string.guide));
		
		Button bBack = (Button)findViewById(R.id.b_back);
		bBack.setVisibility(Button.VISIBLE);
		bBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		Log.d("test", "current idx: " + _currentIdx);
		
		mAdapter = new ImagePagerAdapter();
		mViewPager = (HackyViewPager)findViewById(R.id.iv_image);
		mViewPager.setPageMargin(0);
		mViewPager.setAdapter(mAdapter);
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}
	
	private void selectedFile(int currentIdx) {
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, 0);
	}
	
	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page whenever the adapter reports a data
			// change.
			return POSITION_NONE;
		}
		
		@Override
		public int getCount() {
			// Ten pages, so positions 0 to 9 map to help01 through help01 + 9.
			return 10;
		}

		@Override
		public View instantiateItem(ViewGroup view, int position) {
			View imageLayout = getLayoutInflater().inflate(R.layout.itm_help_image, view, false);
			ImageView photoView = (ImageView)imageLayout.findViewById(R.id.image);
			// help images are consecutive drawable resources
			photoView.setImageResource(R.drawable.help01+position);
			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key.
			return view == object;
		}
	}
}

/*
 * Shows one tab hosting a PuzzleListFragment under a styled toolbar whose home button goes back.
 * onCreate attaches the adapter to the ViewPager and then to the TabLayout. The adapter reports
 * every item as POSITION_NONE, so each notifyDataSetChanged call rebuilds the list fragment. Those
 * calls come from page selection, onCreate, onRestart and onResume.
 */
package puzzles.alba.mazeescapepuzzle;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class ActivitySenzaSchema extends AppCompatActivity {

	private SectionsPagerAdapter pagerAdapter;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_senza_schema);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		try {
			this.setSupportActionBar(toolbar);
		} catch (Exception e1) {
			// ignored: the toolbar is set up again below
		}
		pagerAdapter = new SectionsPagerAdapter( getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.container);
		viewPager.setAdapter(pagerAdapter);
		// Every page change re-notifies the adapter, and since it reports POSITION_NONE for every
		// item, the page fragment is rebuilt.
		viewPager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {				
				pagerAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});		
		// The first notify, right after attaching, already takes the page through the recreate
		// path once.
		viewPager.getAdapter().notifyDataSetChanged();

		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

		// Tab labels come from getPageTitle, so the single tab shows the special_caption string.
		tabLayout.setupWithViewPager(viewPager);
		try {
			toolbar.setTitleTextColor(Color.WHITE);
			this.setSupportActionBar(toolbar);
			this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);					
			this.getSupportActionBar().setHomeButtonEnabled(true);

			toolbar.setNavigationIcon(R.drawable.ic_action_back);
			toolbar.setOverflowIcon(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_overflow));                         

		} catch (Exception e) {
			e.printStackTrace();
		}
		setTitle("Cruciverba Speciali");

	}

	/**
	 * A {@link FragmentStatePagerAdapter} hosting the single special puzzles page.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {


		/**
		 * Holds the last fragment built by getItem and is replaced on each rebuild of position 0.
		 */
		PuzzleListFragment fragment;

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Returning POSITION_NONE for every object makes each notify discard and recreate the page
		 * rather than reuse it.
		 */
		@Override
		public int getItemPosition(Object object)
		{
			// POSITION_NONE: pages are recreated on every data change
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			// getCount limits the pager to position 0; any other position yields null.
			switch (position) {
			case 0 : 
				fragment = new PuzzleListFragment();
				break;
			default : 
				return null;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			// Show 1 total pages.
			return 1;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			switch (position) {
			case 0 :
				return getString(R.string.special_caption);
			}
			return null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_activity_senza_schema, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		switch (item.getItemId())
		{

		case android.R.id.home:
			onBackPressed();
			return true;			
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestart() {    
		super.onRestart();
		// After a restart both this method and onResume run, so the page is rebuilt twice on the
		// way back.
		viewPager.refreshDrawableState();
		viewPager.getAdapter().notifyDataSetChanged();
	}

	@Override
	protected void onResume() {  
		super.onResume();
		viewPager.refreshDrawableState();
		viewPager.getAdapter().notifyDataSetChanged();
	}	
}

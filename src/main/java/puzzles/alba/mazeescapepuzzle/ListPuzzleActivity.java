/*
 * Builds a full-screen tab host with four tabs plus a banner ad. Each tab runs its own activity
 * and gets one array from the loaded menu content. If loading the lists fails, the config is
 * rewritten for the current app version and loaded again. The selected tab is stored in default
 * shared preferences on pause and on save. onResume reapplies that stored value after any bundle
 * restore, so it decides which tab shows.
 */
package puzzles.alba.mazeescapepuzzle;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import puzzles.alba.mazeescapepuzzle.loader.PuzzleConfig;
import puzzles.alba.mazeescapepuzzle.menu.MenuContent;

//E' l'activity che visualizza le quattro linguette, ogni linguetta carica un'activity
//che descrive un puzzle
@SuppressWarnings("deprecation")
public class ListPuzzleActivity extends TabActivity {

	private AdView adView;

	private TabHost tabHost;

	/**
	 * Uses the same currentTab key that onResume reads back.
	 */
	private void saveCurrentTab(int idx) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.edit().putInt( "currentTab", idx).apply();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.list_puzzles);

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		        

		MenuContent menuItems = null;
		PuzzleConfig config = new PuzzleConfig(this, PuzzleConfig.configFileName, true);
		try {

			menuItems = config.loadPuzzleLists();
		} catch (Exception e) {
			// Retries once after rewriting the config; a second failure is not caught and ends
			// onCreate.
			config.writeConfig(getResources().getString(R.string.app_version), true);
			menuItems = config.loadPuzzleLists();
		}

		adView  = (AdView) this.findViewById(R.id.adView);

		AdRequest.Builder builder = new AdRequest.Builder();
		builder.addTestDevice("F305DB29B387D0ABB06CA36790A06EBC");


		AdRequest adRequest = builder.build();
		adView.loadAd(adRequest);		


		tabHost = (TabHost) findViewById(android.R.id.tabhost);

		TabSpec spec1=null;
		TabSpec spec2=null;
		TabSpec spec3=null;
		TabSpec spec4=null;
		spec1 = tabHost.newTabSpec(this.getString(R.string.easy));
		spec2 = tabHost.newTabSpec(this.getString(R.string.medium));
		spec3 = tabHost.newTabSpec(this.getString(R.string.hard));
		spec4 = tabHost.newTabSpec(this.getString(R.string.fifteen));



		// The four tabs each get a different array from the menu content under their own extra
		// key; one failure stops the remaining tabs from being added.
		try
		{
			spec1.setIndicator(this.getString(R.string.easy));
			Intent i = new Intent(this, Tab0Activity.class);
			// list9 is the extra key that Tab0Activity reads back as its codes array.
			i.putExtra("list9", menuItems.getLabels());
			spec1.setContent(i);
			tabHost.addTab(spec1);


			spec2.setIndicator(this.getString(R.string.medium));
			Intent i2 = new Intent(this, Tab1Activity.class);
			// Each later tab gets its own key and a different menu array: answers, hints and
			// saved.
			i2.putExtra("list11", menuItems.getAnswers());
			spec2.setContent(i2);
			tabHost.addTab(spec2);

			spec3.setIndicator(this.getString(R.string.hard));
			Intent i3 = new Intent(this, Tab2Activity.class);
			i3.putExtra("list13", menuItems.getHints());
			spec3.setContent(i3);
			tabHost.addTab(spec3);

			spec4.setIndicator(this.getString(R.string.fifteen));
			Intent i4 = new Intent(this, Tab3Activity.class);
			i4.putExtra("list15", menuItems.getSaved());
			spec4.setContent(i4);
			tabHost.addTab(spec4);
		}catch(Exception e1)
		{
			e1.printStackTrace();
		}

	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId())
		{
		}

		// No items are handled; returning false leaves menu processing to the default path.
		return false;
	}

	@Override
	public void onPause()
	{
		if (adView != null)adView.pause();
		super.onPause();
		// Stored on every pause so onResume can put the user back on the same tab.
		int currentTab = getTabHost().getCurrentTab();
		saveCurrentTab( currentTab);
		System.gc();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{		
		//per permettere di mantenere il tab correttamente se viene rimosso dall'esecuzione			
		int currentTab = savedInstanceState == null ? 0 : savedInstanceState.getInt( "currentTab");
		if (currentTab >= 0)
			getTabHost().setCurrentTab( currentTab);
	}


	@Override
	public void onResume()
	{
		super.onResume();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to tab 0 when nothing was stored yet.
		int currentTab = prefs.getInt( "currentTab",0);


		getTabHost().setCurrentTab( currentTab);


		if (adView != null)adView.resume();

	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		//per permettere di mantenere il tab correttamente se viene rimosso dall'esecuzione			
		int currentTab = getTabHost().getCurrentTab();
		saveCurrentTab( currentTab);
		// Writes the index both to preferences and to the bundle, so either restore path has it.
		outState.putInt("currentTab", getTabHost().getCurrentTab());	
	}

	@Override
	protected void onDestroy() {
		if (adView != null) adView.destroy();
		super.onDestroy();
	}


}

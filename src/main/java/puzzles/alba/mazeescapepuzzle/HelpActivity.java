/*
 * Shows the bundled help page. onCreate styles the toolbar and, only on a fresh start, adds a
 * HelpFragment. The fragment reads help.html from assets through PuzzleConfig and loads the text
 * into a WebView. On recreation the fragment manager restores the existing fragment, and the
 * savedInstanceState check keeps a second copy from being added.
 */
package puzzles.alba.mazeescapepuzzle;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import puzzles.alba.mazeescapepuzzle.loader.PuzzleConfig;

public class HelpActivity extends AppCompatActivity {

	@Override
	public void onBackPressed() {
		try {
			androidx.core.app.NavUtils.navigateUpFromSameTask(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Default back handling runs after the up navigation, whether that succeeded or threw.
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		try {
			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
			toolbar.setTitleTextColor(Color.WHITE);
			this.setSupportActionBar(toolbar);
			this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);					
			this.getSupportActionBar().setHomeButtonEnabled(true);

			toolbar.setNavigationIcon(R.drawable.ic_action_back);
			toolbar.setOverflowIcon(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_overflow)); 

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Fragment is added only when there is no saved state, since a restored activity already
		// has it.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
			.add(R.id.container, new HelpFragment())
			.commit();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.help, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id)
		{


		case android.R.id.home:
			// The toolbar home arrow follows the same path as the back key.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fragment showing the help page in a WebView.
	 */
	public static class HelpFragment extends Fragment {

		public HelpFragment() {
		}

		WebView webview;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_help, container, false);

			webview = (WebView)rootView.findViewById(R.id.webView1);

			String s = PuzzleConfig.readAssetText( "help.html", rootView.getContext());
			
			webview.loadData( s, "text/html", "utf8");
			return rootView;
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// Clears the reference so the fragment keeps no WebView after its view is destroyed.
			webview = null;
		}
	}
}

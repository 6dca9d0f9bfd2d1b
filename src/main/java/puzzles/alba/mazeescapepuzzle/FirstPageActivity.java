/*
 * Runs the app's start screen: a navigation drawer for cloud upload, local save, restore, info and
 * links, plus a menu fragment with play, leaderboard, stats and special-mode buttons and an ad.
 * Sign-in goes through a static GamesClientHelper created once per process in onCreate. Its
 * callbacks fill the drawer header, submit the stored record to the leaderboard and call
 * syncBestScore, which merges the remote best back into StatsPrefs and the points label.
 * updateSignInUi switches the sign-in controls and writes into MenuFragment's static rootView, so
 * it depends on the fragment having already inflated its view. The static fields gamesClient,
 * accountName, firstLaunch, bestScore and adView outlive a single activity instance within the
 * process.
 */
package puzzles.alba.mazeescapepuzzle;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.games.base.client.helper.GamesAlerts;
import com.games.base.client.helper.GamesClientHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import puzzles.alba.mazeescapepuzzle.loader.PuzzleConfig;
import puzzles.alba.mazeescapepuzzle.menu.DrawerMenuAdapter;
import puzzles.alba.mazeescapepuzzle.menu.MyMenuItem;
import puzzles.alba.mazeescapepuzzle.menu.MenuItemType;

/**
 * Implements SignInListener so the shared helper can report sign-in results here, and
 * OnConnectionFailedListener for the auto-managed invite client built in onCreate.
 */
public class FirstPageActivity extends AppCompatActivity implements GamesClientHelper.SignInListener,
		GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Mode handed to the GamesClientHelper constructor when getGamesClient first builds the
	 * helper.
	 */
	protected int gamesClientMode = GamesClientHelper.CLIENT_GAMES;
	/**
	 * Static and empty until onSignInSucceeded finds a device account; after that it is shown in
	 * the drawer header and passed to the remote upload and restore calls.
	 */
	protected static String accountName = "";
	/**
	 * Stays null until onSignInSucceeded stores the player's icon URI; updateSignInUi treats null
	 * as the cue to load the name and icon itself.
	 */
	Uri profileUri = null;
	ImageView profileImage;
	private TextView emailView;
	private TextView nameView;
	Account[] accounts;
	/**
	 * Static, so it is true only for the first onCreate in a process; showWelcomeDialog clears it,
	 * which keeps the rate and welcome dialogs from returning when the activity is recreated.
	 */
	private static boolean firstLaunch = true;
	private ListView drawerList;
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Shared by every instance of this activity and by MenuFragment through getApiClient;
	 * getGamesClient creates it lazily.
	 */
	static GamesClientHelper gamesClient;
	/**
	 * The array index is the position handleDrawerItem switches on: 0 upload, 1 local save, 2
	 * restore, 3 info, 4 divider, 5 to 9 store links, 10 web link.
	 */
	private MyMenuItem[] drawerItems;
	static String marketUrlPrefix = "market://details?id="; 
	/**
	 * Last raw score read from the best-scores leaderboard by syncBestScore.
	 */
	static long bestScore;
	Context context;
	TextView pointsView;
	SignInButton signInButton;
	/**
	 * Built when a local save is confirmed and kept in a field so onRequestPermissionsResult can
	 * finish the export after the permission prompt.
	 */
	PuzzleConfig backupManager = null;
	/**
	 * Static, so the activity's pause, resume and destroy hooks can reach the banner that
	 * MenuFragment.onCreateView inflates.
	 */
	private static AdView adView;
	FirebaseAnalytics analytics;
	static final Object[] EMPTY_ARRAY = new Object[0];
	/**
	 * Delegates to the shared helper, so it throws if called before getGamesClient has created
	 * gamesClient.
	 */
	protected static GoogleApiClient getApiClient() {
		return gamesClient.getApiClient();
	}
	

	/**
	 * A result counts only when it is non-null, its status code is 0, and getScore() holds a score;
	 * the callback reads getScore() only after this check passes.
	 */
	private boolean isValidScore(Leaderboards.LoadPlayerScoreResult scoresBuffer) {
		if (scoresBuffer != null 
				&&  scoresBuffer.getStatus().getStatusCode() == 0
				&& scoresBuffer.getScore() != null) {
			return true;
		}
		return false;
	}
	/**
	 * Asks the games API for the current player's score on the best-scores leaderboard, and the
	 * result arrives later in the callback. An exception while building the request is printed and
	 * leaves the label and the stored record unchanged.
	 */
	private void syncBestScore() {
			try {
				Games.Leaderboards.loadCurrentPlayerLeaderboardScore(getApiClient(),
						getString(R.string.leaderboard_best_scores), 2, 0)
						.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
	
							@Override
							public void onResult(Leaderboards.LoadPlayerScoreResult scoresBuffer) {
								if (isValidScore(scoresBuffer)) {
									bestScore = scoresBuffer.getScore().getRawScore();
	
									// The stored record is read before it is updated, and the
									// points label shows the raised value. For example, with a
									// stored record of 50 and a remote best of 80, the store and
									// the label both become 80.
									long record = StatsPrefs
											.getCrosswordRecord(context);
	
									if (record == 0 || record < bestScore) {
										StatsPrefs.setCrosswordRecord(context,
												bestScore);
										record = bestScore;
									}
	
									pointsView.setText(getString(R.string.total_points)
											+ ":" + record);
									// Redraws the drawer so the new points text appears even while
									// the drawer is open.
									drawerLayout.invalidate();
									drawerLayout.refreshDrawableState();
	
								}
	
							}
						});
			} catch (Exception e) {
				
				e.printStackTrace();
			}

		}
	/**
	 * Guarded by the static flag, so the body runs at most once per process. Each pass resets the
	 * played-since-opened counter to 0, but the welcome dialog appears only when launchCount is 1.
	 */
	private void showWelcomeDialog() {
		if (firstLaunch)
			firstLaunch = false;
		else
			return;
		String title = "";
		String message = "";
		try {
			StatsPrefs.setPlayedSinceOpened(this, 0);

			if (StatsPrefs.launchCount == 1) {
				title = getString(R.string.welcome);
				message = getString(R.string.first_description);
				
				new AlertDialog.Builder(this)

						.setTitle(title)

						.setMessage("" + message)

						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {

									// No action is needed; the AlertDialog dismisses itself when a
									// button is pressed.
									public void onClick(DialogInterface dialog,
											int which) {

									}

								}).setIcon(android.R.drawable.ic_dialog_info)
						.show();
			}

		} catch (Exception e) {
			
			e.printStackTrace();
		}

	}

	/**
	 * The adapter is built straight from drawerItems, so the clicked position is also the array
	 * index handleDrawerItem expects.
	 */
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			handleDrawerItem(position);
		}
	}

	/**
	 * Dispatches on the drawerItems index. Index 3 starts HelpActivity by explicit component; 2
	 * restores from remote and then local storage; 1 saves locally after confirmation; 0 uploads
	 * after confirmation. Any other index falls to default, which opens index 10's link directly
	 * and turns every other link into a store URI.
	 */
	private void handleDrawerItem(int position) {
		switch (position) {
		case 3:
			Intent help = new Intent(Intent.ACTION_MAIN);
			help.setComponent(new ComponentName("puzzles.alba.mazeescapepuzzle", "puzzles.alba.mazeescapepuzzle.HelpActivity"));
			startActivity(help);
			break;
		case 2:
			try {
				// A remote restore needs both a connected games client and a network; the current
				// player id is the key for the remote copy.
				if(getApiClient().isConnected()){
					if (Utils.isNetworkAvailable(context)) {
						String idHash = Games.Players.getCurrentPlayerId(getApiClient());
						Utils.syncStatsFromFtp(
								context,
								idHash,
								getResources().getString(
										R.string.wait_msg),
										getResources()
												.getString(
														R.string.restore_text)
														+ "(remote)",
														getResources()
																.getString(
																		R.string.remote_ftp_folder_data),
																		accountName);
						
						// After the remote restore, syncBestScore refreshes the record and the
						// drawer is closed and redrawn.
						syncBestScore();
						drawerLayout.closeDrawers();
						drawerLayout.invalidate();
						drawerLayout.refreshDrawableState();
					} 
				}
				// The local backup file is read whether or not the remote restore ran; its own try
				// keeps a failure here from skipping the UI refresh below.
				try{
				Utils.fetchStatsAndStore(context,
						"maze_backup.txt", getResources()
								.getString(R.string.wait_msg)+"(locale)",
						getResources().getString(
								R.string.restore_text));
				}catch(Exception err){
					err.printStackTrace();
				}
				// Refreshes the UI for the real connection state.
				updateSignInUi(gamesClient.isSignedIn());
				

			} catch (Exception e) {
				
				e.printStackTrace();
			}
			break;
		case 1:
			// Saves locally after a yes. Above API level 22 the export waits for the write-storage
			// permission, requested with code 200 and finished in onRequestPermissionsResult; on
			// older levels it runs at once with the new PuzzleConfig.
			new AlertDialog.Builder(context)
					.setMessage(
							getResources().getString(R.string.save_msg))
					.setCancelable(false)
					.setPositiveButton(
							getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									try {
										backupManager = new PuzzleConfig(
												context,
												PuzzleConfig.configFileName,
												true);
										if(Build.VERSION.SDK_INT>22){
											
											ActivityCompat.requestPermissions((Activity)context, 
													new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
										}else{
										Utils.exportToDocuments(backupManager,
												"maze_backup.txt");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							}).show();
			break;
		case 0:
			
			// Upload is offered only when the games client is connected and a network is
			// available; otherwise a sign-in-failed alert appears and nothing is sent.
			if (getApiClient().isConnected() && Utils.isNetworkAvailable(context)) {
					new AlertDialog.Builder(context)
							.setMessage(
									getResources().getString(
											R.string.save_msg))
							.setCancelable(false)
							.setPositiveButton(
									getResources().getString(
											R.string.yes),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int id) {
											// The current player id and accountName identify whose
											// stats file is uploaded.
											String idHash = Games.Players
													.getCurrentPlayerId(getApiClient());
											Utils.uploadStatsFile(
													context,
													idHash,
													getResources()
															.getString(
																	R.string.wait_msg),
													getResources()
															.getString(
																	R.string.upload_text),
													getResources()
															.getString(
																	R.string.remote_ftp_folder_data),
													accountName);
										}
									})
							.setNegativeButton(
									getResources().getString(
											R.string.no),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int id) {
										}
									}).show();
					
			} else {
				
				GamesAlerts.showAlert(
						FirstPageActivity.this,
						getString(R.string.sign_in_failed));
			}
			break;
		default:
			// Index 10 holds a full web address rather than a package name, so it is opened as-is
			// in a browser.
			if(position==10){
				Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse(drawerItems[position].getLink()));
				startActivity(browserIntent);
			}else{
				// Failures here, such as no app being able to handle the store URI, are printed
				// and the drawer stays as it is.
				try {
					Intent marketIntent = new Intent(Intent.ACTION_VIEW);
					marketIntent.setData(Uri.parse(marketUrlPrefix
							+ drawerItems[position].getLink()));
					startActivity(marketIntent);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
			break;
		}
	}
	/**
	 * Signed in shows the points label and hides the sign-in button; signed out does the reverse.
	 * When profileUri is still null it loads the player's name and icon itself. Both branches then
	 * refresh the progress area in MenuFragment's rootView.
	 */
	private void updateSignInUi(boolean signedIn) {
		if (signedIn) {
			findViewById(
					R.id.sign_in_button)
					.setVisibility(View.GONE);
			findViewById(
					R.id.points)
					.setVisibility(View.VISIBLE);

			if (profileUri == null) {
				try {
					Player mPlayer = Games.Players
							.getCurrentPlayer(gamesClient.getApiClient());
					String displayName="";
					displayName = mPlayer.getDisplayName();
					Uri uri = mPlayer.getIconImageUri();
					nameView.setText(displayName);
					emailView.setText(accountName);
					ImageManager.create(FirstPageActivity.this)
					.loadImage(profileImage, uri);
					profileImage.refreshDrawableState();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {
			findViewById(
					R.id.sign_in_button)
					.setVisibility(View.VISIBLE);
			findViewById(
					R.id.points)
					.setVisibility(View.GONE);

		}
		long freeCount = StatsPrefs
				.getFreeCrosswordCount(context);


		// Completed puzzles are summed across six StatsPrefs category keys.
		long completed = StatsPrefs.getCrosswordCompleted(context,
				"9x9")
				+ StatsPrefs.getCrosswordCompleted(context,
						"11x11")
				+ StatsPrefs.getCrosswordCompleted(context,
						"13x13")
				+ StatsPrefs.getCrosswordCompleted(context,
						"15x15")
				+ StatsPrefs.getCrosswordCompleted(context,
						"extra")
				+ StatsPrefs.getCrosswordCompleted(context,
						"special");

		// The bar and the status text appear only when both counts are non-zero. The bar adds 1 to
		// both values, but the text shows the raw counts: 3 completed of 10 free gives progress 4,
		// max 11, and text "…3/10".
		if (freeCount != 0 && completed != 0) {
			MenuFragment.rootView
					.findViewById(
							R.id.progressBar3)
					.setVisibility(View.VISIBLE);
			MenuFragment.rootView
					.findViewById(
							R.id.textStatus)
					.setVisibility(View.VISIBLE);
			((ProgressBar) MenuFragment.rootView
					.findViewById(
							R.id.progressBar3))
					.setProgress((int) completed + 1);
			((ProgressBar) MenuFragment.rootView
					.findViewById(
							R.id.progressBar3))
					.setMax((int) freeCount + 1);
			((TextView) MenuFragment.rootView
					.findViewById(
							R.id.textStatus))
					.setText(getString(R.string.completed_no)
							+ completed
							+ "/" + freeCount);
		} else {
			// INVISIBLE rather than GONE keeps the layout space reserved when there is nothing to
			// show.
			MenuFragment.rootView
					.findViewById(
							R.id.progressBar3)
					.setVisibility(View.INVISIBLE);
			MenuFragment.rootView
					.findViewById(
							R.id.textStatus)
					.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Creates the helper on first call with this activity and gamesClientMode; later instances
	 * reuse that same static helper.
	 */
	public GamesClientHelper getGamesClient() {
		if (gamesClient == null) {
			gamesClient = new GamesClientHelper(
					this, gamesClientMode);
		}
		return gamesClient;
	}

	/**
	 * Only logs the failure; the client built with enableAutoManage in onCreate reports unresolved
	 * connection failures here.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		String TAG="BaseGameActivity";
		Log.d(TAG, "onConnectionFailed:" + connectionResult);
		
	}

	/**
	 * Takes the first device account's name as accountName, keeping the previous value if there is
	 * none, and fills the drawer header. It then submits the stored record and calls syncBestScore
	 * to pull the leaderboard best back. An exception aborts the rest of the try, but the drawer
	 * redraw and updateSignInUi(true) still run.
	 */
	@Override
	public void onSignInSucceeded() {

		try {
			AccountManager manager = (AccountManager) getSystemService(ACCOUNT_SERVICE);
			accounts = manager.getAccounts();
			if (accounts.length > 0)
				accountName = accounts[0].name;
			emailView.setText(accountName);
			Player mPlayer = Games.Players.getCurrentPlayer(gamesClient.getApiClient());
			String displayName=mPlayer.getDisplayName();
			profileUri = mPlayer.getIconImageUri();
			nameView.setText(displayName);
			try {
				ImageManager.create(FirstPageActivity.this)
				.loadImage(profileImage, profileUri);

				profileImage.refreshDrawableState();
			} catch (Exception e) {

				e.printStackTrace();
			}

			// Submits the locally stored record before the remote best is loaded, so the
			// leaderboard receives the device's value.
			Games.Leaderboards.submitScore(getApiClient(),
					getString(R.string.leaderboard_best_scores),
					StatsPrefs.getCrosswordRecord(context));

			syncBestScore();

		} catch (Exception e) {

			e.printStackTrace();
		}

		drawerLayout.invalidate();
		drawerLayout.refreshDrawableState();

		updateSignInUi(true);
	}

	@Override
	public void onSignInFailed() {
		updateSignInUi(false);
		
	}
	/**
	 * Request code 0 matches the invite launch from the share button. The analytics event encodes
	 * the invitation count in the item name, e.g. 3 invitations gives "shared_3"; the shared flag
	 * is set only when exactly 20 ids come back.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0){// friend invites event
			if (resultCode == Activity.RESULT_OK) {
				String[] ids = AppInviteInvitation
						.getInvitationIds(resultCode, data);
				try {
					if (ids.length == 20) {
						StatsPrefs.setShared(this, true);
						
					}
					Bundle payload = new Bundle();
					payload.putString(FirebaseAnalytics.Param.ITEM_ID, "shared_content");
					payload.putString(FirebaseAnalytics.Param.ITEM_NAME, "shared_" + ids.length);
					payload.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
					analytics.logEvent("share", payload);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Forwards the change to the drawer toggle so its indicator stays consistent with the new
	 * configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		drawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Builds the screen in this order: the shared games client, analytics and the invite client,
	 * the first-launch hammer count, then the layout and its buttons, drawer and toggle, and the
	 * menu fragment. On first launch per process it ends with the rate and welcome dialogs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		
		// setup runs only when the static helper is first created, not on later recreations of the
		// activity.
		if(gamesClient==null){
			
			getGamesClient();
			gamesClient.setup(this);
		}
		try {
			
			
			getPackageManager()
					.getInstallerPackageName(getPackageName());


			
			analytics = FirebaseAnalytics.getInstance(this);
			GoogleApiClient.Builder firebaseClientBuilder = new GoogleApiClient.Builder(this);
			firebaseClientBuilder.addApi(AppInvite.API);
			// enableAutoManage ties the invite client's connection to this activity's lifecycle
			// and routes failures to onConnectionFailed.
			firebaseClientBuilder.enableAutoManage(this, this);
			firebaseClientBuilder.build();
			
		} catch (Exception e) {

			e.printStackTrace();
		}
		try{
			// On the app's first launch the hammer count starts at 1.
			if(StatsPrefs.launchCount==1){
				StatsPrefs.setHammersCount(context, 1);
			}
		}catch (Exception e) {
			
			e.printStackTrace();
		}
		setContentView(R.layout.activity_first_page);
		
		

			
		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		   fab.setOnClickListener(new View.OnClickListener() {
		       @Override
		       public void onClick(View view) {
		    	   
					// Opens a feedback dialog titled with the help-us text and empty extra fields.
					Dialog dialog = Utils.createFeedbackDialog(context, getString(
							R.string.help_us),"","");

					dialog.show();
		           
		       }
		   });
		   fab = (FloatingActionButton) findViewById(R.id.fabExit);
		   fab.setOnClickListener(new View.OnClickListener() {
		       @Override
		       public void onClick(View view) {
		    	   // Brings the home screen forward first, then ends the process.
		    	   Intent intent = new Intent(Intent.ACTION_MAIN);
		   		 intent.addCategory(Intent.CATEGORY_HOME);
		   		 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   		 startActivity(intent);
		   		 android.os.Process.killProcess(android.os.Process.myPid());
		   		 System.exit(1);
		           
		       }
		   });
		   fab = (FloatingActionButton) findViewById(R.id.share);
		   fab.setOnClickListener(new View.OnClickListener() {
		       @Override
		       public void onClick(View view) {
		    	   
					// The %%APPINVITE_LINK_PLACEHOLDER%% token stays literal in the email HTML for
					// the invite service to fill; result code 0 routes the outcome to
					// onActivityResult.
					Intent intent = new AppInviteInvitation.IntentBuilder( getString(
							R.string.invitation_title))
							.setMessage(getString(
									R.string.invitation_message))
							.setDeepLink(Uri.parse(getString(R.string.invitation_deep_link)))
							.setEmailHtmlContent("<html><body><h1>"+getString(R.string.app_name)+"</h1><a href=\"%%APPINVITE_LINK_PLACEHOLDER%%\">"+getString(
									R.string.invitation_cta)+"</a><body></html>")
							.setEmailSubject(getString(
									R.string.invitation_subject)).build();
					startActivityForResult(intent, 0);
		           
		       }
		   });
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		try {
			toolbar.setOverflowIcon(ContextCompat.getDrawable(
					getApplicationContext(),
					R.drawable.ic_action_overflow));
		} catch (Exception e) {

			e.printStackTrace();
		}
		emailView = (TextView) findViewById(
				R.id.email);
		nameView = (TextView) findViewById(
				R.id.username);
		emailView.setText("");
		profileImage = (ImageView) findViewById(
				R.id.profile_image);
		pointsView = (TextView) findViewById(
				R.id.points);
		// The label starts from the stored record and is replaced later if syncBestScore finds a
		// higher remote best.
		long record = StatsPrefs.getCrosswordRecord(this);
		pointsView.setText(getString(R.string.total_points)
				+ ":" + record);
		drawerLayout = (DrawerLayout) findViewById(
				R.id.drawer_layout);

		signInButton = (SignInButton) findViewById(R.id.sign_in_button);

		// The button is disabled on click so a repeat tap cannot start a second sign-in; signIn is
		// called only when the client is not already connected.
		signInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					signInButton.setEnabled(false);
					if (!gamesClient.getApiClient().isConnected())
						gamesClient.signIn();
				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		});

		drawerList = (ListView) findViewById(R.id.left_drawer);
		String marketPackage = "";
		// The crosswords entry's store package depends on PuzzleConfig.language: one package for
		// "en" and another for any other value.
		String language = PuzzleConfig.language;
		if (language.equals("en"))
			marketPackage="puzzles.alba.us_crosswords";
		else
			marketPackage="com.cruciappenfree";
		// Order is significant: handleDrawerItem switches on these indices, so inserting or moving
		// an item shifts which action each case performs.
		drawerItems = new MyMenuItem[] {
				new MyMenuItem(
						R.drawable.ic_action_file_cloud_upload,
						getString(R.string.save_progress_online),
						"", MenuItemType.MENU),
				new MyMenuItem(
						R.drawable.ic_action_backup,
						getString(R.string.save_locally),
						"", MenuItemType.MENU),
				new MyMenuItem(
						R.drawable.ic_action_file_cloud_download,
						getString(R.string.restore_progress),
						"", MenuItemType.MENU),
						new MyMenuItem(
								R.drawable.ic_action_info,
								"Info",
								"", MenuItemType.MENU),
				new MyMenuItem(
						R.drawable.no_img,
						getString(R.string.all_our_games),
						"", MenuItemType.DIVIDER),
				new MyMenuItem(R.drawable.cruci_60,
						getString(R.string.crosswords),
						marketPackage,
						MenuItemType.LINK),
				new MyMenuItem(R.drawable.word_find_60,
						getString(R.string.word_search),
						"com.wordfindfree", MenuItemType.LINK), 
						new MyMenuItem(
								R.drawable.fill_in_60,
								getString(R.string.fill_it_ins),
								"com.fillinappenfree",
								MenuItemType.LINK),
				new MyMenuItem(
						R.drawable.fill_in_num_60,
						getString(R.string.fill_in_numbers),
						"com.fillinnumappfree",
						MenuItemType.LINK),
						new MyMenuItem(
								R.drawable.scramble_60,
								"Scramble Master",
								"com.scramblemaster",
								MenuItemType.LINK),
								new MyMenuItem(
										R.drawable.ic_printer,
										getString(R.string.printable_puzzles),
										"http://printables.example",
										MenuItemType.LINK)
								
								
								};

		drawerList.setAdapter(new DrawerMenuAdapter(this, drawerItems));
		drawerList.setOnItemClickListener(new DrawerItemClickListener());
		try {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);

			getSupportActionBar().setHomeAsUpIndicator(
					R.drawable.ic_action_navigation_menu);
			
			getSupportActionBar()
					.setDisplayShowHomeEnabled(true);

		} catch (Exception e) {
			
			e.printStackTrace();
		}
		// Opening the drawer sets the drawer title and rebuilds the sign-in area from the live
		// connection state; closing restores the app title. Both ask for the options menu to be
		// rebuilt.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				 R.drawable.ic_action_navigation_menu,
				 
				R.string.drawer_open,
				R.string.drawer_close) {

			public void onDrawerOpened(View view) { 
				try {
					((AppCompatActivity) context).getSupportActionBar()
							.setTitle(R.string.drawer_title);
					if (gamesClient.isSignedIn()) {
						updateSignInUi(true);
					} else {
						updateSignInUi(false);
					}

				} catch (Exception e) {
					
					e.printStackTrace();
				}

				invalidateOptionsMenu();
			}

			public void onDrawerClosed(View view) { 
				((AppCompatActivity) context).getSupportActionBar()
						.setTitle(R.string.app_name);
				invalidateOptionsMenu();
			}
		};
		drawerLayout.setDrawerListener(drawerToggle);

		// The fragment is added only on a fresh create; after recreation the fragment manager
		// restores the existing one, so no duplicate is stacked in the container.
		if (savedInstanceState == null) {
			FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
			fm.add(R.id.container,
					new MenuFragment());
			fm.commit();
		}

		
		// On the second launch the drawer opens by itself.
		if (StatsPrefs.launchCount == 2){

			drawerLayout.openDrawer(Gravity.LEFT);
		}

		// Runs only while the static flag is still true; showWelcomeDialog clears it afterwards,
		// so neither dialog returns when the activity is recreated in the same process.
		if (firstLaunch) {
			try {
				
				RateDialog rate = new RateDialog(this,
						"feedback@mail.example");
				rate.setMessage(
						getResources().getString(
								R.string.rate_msg1));
				rate.setTitle(
						getResources().getString(
								R.string.app_name));

				rate.setCancelable(false);
				rate.showAfter(
						3);
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			
				showWelcomeDialog();
			
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.first_page, menu);
		return true;
	}

	/**
	 * Destroys the shared banner and clears the static reference so later lifecycle hooks skip it.
	 */
	@Override
	public void onDestroy() {
		if (adView != null)
			adView.destroy();
		adView = null;
		super.onDestroy();
	}

	/**
	 * The drawer toggle gets the first chance at the event, so the home icon opens or closes the
	 * drawer. RESET asks for confirmation, then deletes the config files, rewrites the config with
	 * the app version and restores StatsPrefs defaults before refreshing the label and the
	 * progress area.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		switch (item.getItemId()) {

		
		case R.id.RESET:
			new AlertDialog.Builder(context)
					.setMessage(
							getResources().getString(
									R.string.reset_question)
									+ "\n"
									+ getResources().getString(
											R.string.reset_body))
					.setCancelable(false)
					.setPositiveButton(
							getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									backupManager = new PuzzleConfig(
											context,
											PuzzleConfig.configFileName,
											true);
									backupManager.deleteAllFiles();
									backupManager
											.writeConfig(
													getResources()
															.getString(
																	R.string.app_version),
													true);

									// Defaults written on reset: size "2", clue size 18, record 0,
									// trivia counters 0, all six completed counters 0 and hammers
									// 1.
									StatsPrefs
											.setCrosswordSize(
													context,
													"2");
									StatsPrefs
											.setClueSize(
													context,
													18);
									StatsPrefs
											.setCrosswordRecord(
													context,
													0);
									StatsPrefs
											.setTriviaRightPercent(
													context,
													0);
									StatsPrefs
											.setTriviaTotalAnswered(
													context,
													0);
									StatsPrefs
											.setTriviaAnswered(
													context,
													0);

									StatsPrefs
											.setCrosswordCompleted(
													context,
													"9x9",
													0);

									StatsPrefs
											.setCrosswordCompleted(
													context,
													"13x13",
													0);

									StatsPrefs
											.setCrosswordCompleted(
													context,
													"11x11",
													0);
									StatsPrefs
											.setCrosswordCompleted(
													context,
													"15x15",
													0);
									StatsPrefs
											.setCrosswordCompleted(
													context,
													"special",
													0);
									StatsPrefs
											.setCrosswordCompleted(
													context,
													"extra",
													0);
									StatsPrefs
											.setHammersCount(
													context, 1);
									pointsView.setText(getString(R.string.total_points)
											+ ":" + StatsPrefs.getCrosswordRecord(context));
									updateSignInUi(gamesClient.isSignedIn());

								}
							})
					.setNegativeButton(
							getResources().getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							}).show();
			// The dialog is shown asynchronously and the reset happens in its yes handler, after
			// this method has returned.
			return false;
		default:
			return super.onOptionsItemSelected(item);
		}

		
	}

	/**
	 * The ad is paused before the activity itself pauses.
	 */
	@Override
	public void onPause() {
		if (adView != null)
			adView.pause();
		super.onPause();
		System.gc();
	}

	/**
	 * Syncs the toggle after the drawer state has been restored, so the indicator matches whether
	 * the drawer is open.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	/**
	 * The UI refresh is wrapped in a try so an exception while reading the sign-in state is
	 * printed instead of interrupting resume.
	 */
	@Override
	public void onResume() {
		if (adView != null)
			adView.resume();
		super.onResume();
		try {
			updateSignInUi(gamesClient.isSignedIn());
		} catch (Exception e) {
			
			e.printStackTrace();
		}

	}

	/**
	 * Refreshes the sign-in area and points label from the stored record, then hands this activity
	 * to the helper's onStart.
	 */
	@Override
	public void onStart() {
		super.onStart();
		updateSignInUi(gamesClient.isSignedIn());
		long record = StatsPrefs.getCrosswordRecord(context);
		pointsView.setText(getString(R.string.total_points)
				+ ":" + record);
		gamesClient.onStart(this);
	}
	@Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
		// Code 200 is the local-save request; the export uses the backupManager built in the save
		// dialog and runs only when the first grant result is granted.
		if(requestCode==200 && grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)){
			Utils.exportToDocuments(backupManager,"maze_backup.txt");
		}
		
	}
	/**
	 * Lets the helper react to the activity stopping, matching the onStart call.
	 */
	@Override
	public void onStop() {
		super.onStop();
		gamesClient.onStop();
	}

	/**
	 * The menu panel inside the activity's container. rootView is static so updateSignInUi can
	 * reach its progress views, and it always holds the most recently inflated view.
	 */
	public static class MenuFragment extends Fragment {

		private MenuFragment self = this;
		Button playButton;
		static View rootView;
		Button gamesButton;
		Button specialButton;
		Button bestPercButton;
		TextView statusText;
		ProgressBar progressBar;

		/**
		 * Restores white text on the three buttons whose colour their click handlers change.
		 */
		@Override
		public void onResume() {

			super.onResume();
			playButton.setTextColor(Color.WHITE);
			gamesButton.setTextColor(Color.WHITE);
			bestPercButton.setTextColor(Color.WHITE);
			
		}

		/**
		 * Chooses the layout by screen size: a diagonal of 7 or more with width at least 700 gives
		 * the big layout; otherwise a diagonal of 5 or more with height over 800 gives the medium
		 * one, e.g. diagonal 6 and height 1280; anything else gets the default.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			
			int diagonal = ScreenInfo.getScreenDiagonal(self.getActivity());
			if(diagonal>=7 && ScreenInfo.screenWidth>=700)
				rootView = inflater.inflate(R.layout.fragment_first_page_big, container, false);
			else if(diagonal>=5 && ScreenInfo.screenHeight>800)
				rootView = inflater.inflate(R.layout.fragment_first_page_med, container, false);
			else 
				rootView = inflater.inflate(R.layout.fragment_first_page, container, false);
			try{
				
				// Stores the banner in the activity's static field so the activity's pause, resume
				// and destroy hooks manage it. Any failure while setting up the ad is printed and
				// the rest of the view is still built.
				adView = (AdView) rootView.findViewById(R.id.adView);
				
				AdRequest.Builder ADBuilder=new AdRequest.Builder();
				ADBuilder.addTestDevice("FE31165CEDDA6B66B4003EFF09C7A9E3");
				ADBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
				AdRequest adRequest = ADBuilder.build();
				adView.setAdListener(new AdListener() {
					@Override
			        public void onAdLoaded() {
			            
			        }

			        @Override
			        public void onAdOpened() {

			            
			        }
			        @Override
			        public void onAdFailedToLoad(int errorCode) {

			        	
			        }
			        @Override
			        public void onAdLeftApplication() {


			        	
			        }
			        @Override
					public void onAdClicked() {

				
					}
			    });
				adView.loadAd(adRequest);
				
				}
				catch (Exception e){
					e.printStackTrace();
				}
			statusText = (TextView) rootView
					.findViewById(R.id.textStatus);

			progressBar = (ProgressBar) rootView
					.findViewById(R.id.progressBar3);

			// The initial max is the raw free count; updateSignInUi later sets it to the count
			// plus 1 when both counts are non-zero.
			progressBar.setMax((int) StatsPrefs
					.getFreeCrosswordCount(rootView
							.getContext()));

			gamesButton = (Button) rootView
					.findViewById(R.id.gamesBtn);
			gamesButton.setTextColor(Color.WHITE);
			gamesButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							gamesButton.setTextColor(Color.GREEN);
							try {
								// Opens the leaderboard screen with request code 2 only when
								// connected; otherwise it shows a sign-in alert.
								if (getApiClient().isConnected()) {
									startActivityForResult(
											Games.Leaderboards
													.getLeaderboardIntent(getApiClient(),
															getString(R.string.leaderboard_best_scores)),
											2);
								} else {
									GamesAlerts.showAlert(
											self.getActivity(),
											getString(R.string.sign_in));
								}

							} catch (Exception e) {
								
								e.printStackTrace();
							}

							gamesButton.setTextColor(Color.WHITE);
						}
					});

			bestPercButton = (Button) rootView
					.findViewById(R.id.bestPercBtn);
			bestPercButton.setTextColor(Color.WHITE);
			bestPercButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							bestPercButton.setTextColor(Color.GREEN);

							// Shows the stats dialog built by Utils for the host activity.
							Dialog myDialog = Utils
									.createStatsDialog(self.getActivity());
							myDialog.show();
							bestPercButton.setTextColor(Color.WHITE);
						}
					});

			playButton = (Button) rootView
					.findViewById(R.id.playBtn);
			playButton.setTextColor(Color.WHITE);
			playButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							playButton.setTextColor(Color.GREEN);

							try {
								// Starts ListPuzzleActivity by explicit component; a failure to
								// launch is printed and the button text still returns to white.
								Intent selection = new Intent(
										Intent.ACTION_MAIN);
								selection
										.setComponent(new ComponentName(
												"puzzles.alba.mazeescapepuzzle",
												"puzzles.alba.mazeescapepuzzle.ListPuzzleActivity"));
								startActivity(selection);
							} catch (Exception e) {
								
								e.printStackTrace();
							}

							playButton.setTextColor(Color.WHITE);
						}
					});

			specialButton = (Button) rootView
					.findViewById(R.id.specialBtn);

			specialButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							specialButton.setTextColor(Color.GREEN);

							// Starts ActivitySenzaSchema by explicit component.
							Intent extra = new Intent(
									Intent.ACTION_MAIN);
							extra.setComponent(new ComponentName(
									"puzzles.alba.mazeescapepuzzle",
									"puzzles.alba.mazeescapepuzzle.ActivitySenzaSchema"));
							startActivity(extra);
							specialButton.setTextColor(Color.WHITE);
						}
					});
				

			return rootView;
		}

	}
}

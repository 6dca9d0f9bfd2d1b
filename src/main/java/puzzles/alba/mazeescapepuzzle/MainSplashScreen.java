/*
 * Startup screen: requests storage permission, prepares the puzzle config, then opens
 * FirstPageActivity and finishes. With an existing list file it loads the lists, stores the puzzle
 * count and compares the stored version with the app version. On a newer version it rewrites the
 * config and deletes saved-progress files for which differsFrom reports no difference. It then
 * sets each remaining level's status to 2 when it was solved and to 1 otherwise. Without a list
 * file it writes the config on a background thread behind a non-cancelable dialog, then starts the
 * first page from that thread.
 */
package puzzles.alba.mazeescapepuzzle;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.Vector;

import puzzles.alba.mazeescapepuzzle.loader.PuzzleConfig;
import puzzles.alba.mazeescapepuzzle.loader.PuzzleLoader;
import puzzles.alba.mazeescapepuzzle.menu.PuzzleState;

public class MainSplashScreen extends Activity {

	private static String[] storagePermissions = {
		 
	        Manifest.permission.READ_EXTERNAL_STORAGE,
	        Manifest.permission.WRITE_EXTERNAL_STORAGE
	    };
	
	
	
	public static void requestStoragePermissions( Activity activity)
	{
	    // Check if we have storage permission
	    int permission = androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
	    );
	    // Asks for both storage permissions, with request code 1, only when write permission is
	    // missing.
	    if ( permission != PackageManager.PERMISSION_GRANTED)
	    {

	        // We don't have permission so prompt the user

	    	ActivityCompat.requestPermissions(
	                activity,
	                storagePermissions
	                ,
	                1
	        );
	    }
	}



	@Override
	/** Called when the activity is first created. */ 
	protected void onCreate(Bundle icicle) { 
		super.onCreate(icicle); 


		new StatsPrefs(this);
		
		try {
			
			requestStoragePermissions(this);
			
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		

		//check if config file is there.
		PuzzleConfig config = new PuzzleConfig(this, PuzzleConfig.configFileName, false);
		boolean isConfigThere = config.hasListFile();
		if (isConfigThere)
		{

			//con una versione nuova aggiorna i file saved progress e il loro stato
			try {
				config.loadPuzzleLists();
				StatsPrefs.setFreeCrosswordCount(this, PuzzleConfig.getPuzzleCount());
			} catch (Exception e) {
				e.printStackTrace();
			}


			try
			{
				String oldVer = config.readVersion();
				String newVer = "version:" + this.getResources().getString(R.string.app_version);
				// Starts true, so any exception below leaves the app treated as newer.
				boolean isNewerVersion = true;
				try
				{

					setContentView(R.layout.main_splash_screen);

					if (!newVer.equals(oldVer))
					{

						// Only exact equality counts as the same version. Example: stored
						// "version:01.5" against app "1.5" strips to "015" and "15", both parse to
						// 15, so it is not newer. A lower number still counts as newer, and an
						// unparsable or null old version leaves the flag true.
						if (oldVer.contains("version"))
						{
							String oldV = oldVer.replace("version:", "");
							String newV = newVer.replace("version:", "");
							oldV = oldV.replace(".", "");
							newV = newV.replace(".", "");

							if (Integer.parseInt(newV) == Integer.parseInt(oldV))
								isNewerVersion = false;
						}

					}
					else
						isNewerVersion = false;

				} catch (Exception e2) {
					e2.printStackTrace();
				}

				if ( isNewerVersion)
				{
					try
					{


						Vector<String> solvedPuzzleLevels = new Vector<String>();
						Vector<String> toSolvePuzzleLevels = new Vector<String>();

						try
						{

							//scan all .txt files
							final String configfiles[] = config.listFilesContaining( ".txt");
							PuzzleLoader puzzleLoader = new PuzzleLoader(this);


							for (int i = 0; i < configfiles.length; i++) {

								String storedfile = configfiles[i];

								PuzzleState currPuzzle = config.loadSavedProgress( storedfile);

								try
								{
									// Status is read from the old config before writeConfig
									// replaces it further down.
									String oldVerLevelStatus = config.getStatusOf(currPuzzle.describeLevel());

									PuzzleState newPz = puzzleLoader.loadAssetPuzzle(currPuzzle.describeLevel());

									// Unchanged puzzles lose their saved file; changed ones keep
									// it and have their status collected for reapplying.
									if (newPz.differsFrom(currPuzzle))
									{
										if (oldVerLevelStatus.equals( "2"))
											solvedPuzzleLevels.add( newPz.getLevel());
										else
											toSolvePuzzleLevels.add( newPz.getLevel());
									}
									else
										config.deleteFile( storedfile);

								} catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}


						// Runs after the scan has read the old statuses and before they are set
						// again on the rewritten config.
						config.writeConfig( this.getResources().getString(R.string.app_version), false);

						final int length = solvedPuzzleLevels.size();

						if (length > 0)
						{		
							int i = 0;


							for (i = 0; i < length; i++) {
								String lv = solvedPuzzleLevels.get(i);
								config.setStatus(lv, "2");
							}
						}


						final int tlength = toSolvePuzzleLevels.size();

						if (tlength > 0)
						{		
							int i = 0;


							for (i = 0; i < tlength; i++) {
								String lv = toSolvePuzzleLevels.get(i);
								config.setStatus(lv, "1");
							}
						}

					}catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}

			}catch(Exception e)
			{
				e.printStackTrace();
			}

			// Both branches end by starting the first page and finishing this screen.
			startActivity(new Intent(getBaseContext(), FirstPageActivity.class));

			// close this activity 
			finish(); 


		}	
		else
		{

			setContentView(R.layout.main_splash_screen);

			
			final ProgressDialog dlg = ProgressDialog.show(this, getResources().getString(R.string.wait_msg),                				
					getResources().getString(R.string.wait_main), 
					true);
			dlg.setCancelable( false);

			// write the config in the background, then go on to the first page
			Thread background = new Thread (new Runnable() {
				@Override
				public void run() {
					try {                  
						config.writeConfig( getResources().getString(R.string.app_version), true);
					} catch (Exception e) { 
						e.printStackTrace();                        
					}

					// Runs on the background thread once writeConfig returns or throws, so the
					// first page always follows.
					dlg.dismiss();
					Intent intent = new Intent(getBaseContext(), FirstPageActivity.class);
					startActivity(intent);

					// close this activity 
					finish(); 
				}                   
			});
			background.start();
		}
	} 



	@Override
	protected void onDestroy() 
	{ 
		super.onDestroy(); 
	} 
}

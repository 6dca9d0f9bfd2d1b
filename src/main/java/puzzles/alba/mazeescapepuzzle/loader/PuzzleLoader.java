/*
 * Builds PuzzleState objects from line-based text files, either bundled assets under a given
 * folder or saved files in the app's private files directory. Both loaders scan each line for key
 * markers, split it on commas and strip the key, keeping results in instance fields that
 * resetParseResults clears before each parse. Those fields are then copied into a new PuzzleState
 * whose solution name joins the puzzle id and size. Because the parse fields are shared, loads on
 * one instance must not overlap.
 */
package puzzles.alba.mazeescapepuzzle.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Vector;

import puzzles.alba.mazeescapepuzzle.menu.PuzzleState;

public class PuzzleLoader implements Serializable{
    private String type = "0";
    private String[] start;
    private String[] questions;
    private String difficulty;
    private String puzzleId;
    private String size;
    private Context context;

    public PuzzleLoader(Context context){
        this.context = context;
    }


    /**
     * Loads each file directly inside the asset folder in listing order. A load that throws is
     * skipped with a stack trace, but a null returned by loadAssetPuzzle is still added as an
     * entry. If listing the folder fails, the returned array is empty.
     */
    public PuzzleState[] listAssetPuzzles(String path){

        Vector<PuzzleState> puzzles = new Vector<PuzzleState>();

        AssetManager assetManager = context.getResources().getAssets();
        String [] list;
        try {
            list = assetManager.list(path);
            // A null listing only writes a debug log, so an empty array is returned.
            if (list==null)
                Log.d("FileM","Not Found");
            else
                for(String filename:list){
                    try {
                        puzzles.add(loadAssetPuzzle(path + "/" + filename));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return puzzles.toArray(new PuzzleState[puzzles.size()]);
    }

    /**
     * Loads each file whose name contains ".cp" anywhere, so "a.cpx" matches too. Any exception,
     * including a null directory listing, makes the method return null rather than a partial
     * array.
     */
    public PuzzleState[] listSavedPuzzles(String filter){
        Vector<PuzzleState> puzzles = new Vector<PuzzleState>();
        try{
            // saved puzzles are the ".cp" files in the app's files directory
            String[] files =  context.getFilesDir().getAbsoluteFile().list();
            for (String filename : files){
                if (filename.contains(".cp")){
                    puzzles.add(loadSavedPuzzle(filename));
                }
            }
            return puzzles.toArray(new PuzzleState[puzzles.size()]);
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Parses the asset at path, relative to the assets root, into the shared fields; an
     * IOException makes it return null.
     */
    public PuzzleState loadAssetPuzzle(String path){
        AssetManager assetManager = context.getAssets();

        resetParseResults();
        InputStream stream = null ;
        try {
            stream = assetManager.open(path);

            BufferedReader reader = new BufferedReader( new InputStreamReader(stream) );
            String str;

            if (stream != null) {
                while ((str = reader.readLine()) != null) {
                    // Each continue lets a line set at most one of the first four keys, checked in
                    // this order. For example "start=3-4,5" splits into "start=3-4" and "5", and
                    // the first item becomes "34" once the key and every dash are removed.
                    if (str.contains("start=")){
                        start =str.split("[,]");
                        start[0] = start[0].replaceAll("start=","");
                        start[0] = start[0].replaceAll("-","");
                        continue;
                    }
                    if (str.contains("size=")){
                        // Only the text before the first comma is kept, so "size=6,x" gives "6".
                        String data[] = str.split("[,]");
                        size = data[0];
                        size = size.replaceAll("size=", "");
                        continue;
                    }
                    if (str.contains("type=")){
                        String data[] = str.split("[,]");
                        type = data[0];
                        type = type.replaceAll("type=","");
                        continue;
                    }
                    if (str.contains("puzzleId=")){
                        String data[] = str.split("[,]");
                        puzzleId = data[0];
                        puzzleId = puzzleId.replaceAll("puzzleId=","");
                        continue;
                    }
                    // With no continue here, a questions line is also checked for a difficulty
                    // key. The array keeps every comma-separated item, and only the first loses
                    // its key.
                    if (str.contains("questions=")){
                        String data[] = str.split("[,]");
                        questions = data;
                        questions[0]=questions[0].replaceAll("questions=","");
                    }
                    if (str.contains("difficulty=")){
                        String data[] = str.split("[,]");
                        difficulty = data[0];
                        difficulty = difficulty.replaceAll("difficulty=","");
                    }
                }
            }
            stream.close();

            PuzzleState currentState = new PuzzleState( path, type);
            // Type "1" replaces any parsed difficulty with "1" before it becomes the title.
            if (type.equals("1")) difficulty = "1";
            currentState.setSize(size);
            currentState.setMoves(puzzleId);
            currentState.setCells(questions);
            currentState.setTitle(difficulty);
            // Id "12" and size "6" give "12_6.txt"; a missing value shows as "null" in the name.
            currentState.setSolution(puzzleId + "_" + size + ".txt");

            return currentState;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * The parse results are reset because this loader keeps them in fields shared across calls. A
     * file with no type line therefore reads as type "0", and a missing line leaves its value null.
     */
    private void resetParseResults() {
        start = null;
        this.type = "0";
        size = null;
        puzzleId = null;
        questions = null;
        difficulty = null;
    }
    /**
     * Unlike the asset loader, every key check runs on each line without continue. The shared
     * fields are reset first, so a key missing from this file reads as the asset loader's.
     */
    public PuzzleState loadSavedPuzzle(String filename){
        resetParseResults();
        BufferedReader reader = null;

        // A read error stops parsing, yet a state is still built from the keys read so far, and
        // the reader is closed in finally.
        try {
            reader = new BufferedReader( new InputStreamReader(context.openFileInput(filename)) );
            String str;
            while ((str = reader.readLine()) != null) {
                if (str.contains("start=")){
                    start =str.split("[,]");
                    start[0] = start[0].replaceAll("start=","");
                    start[0] = start[0].replaceAll("-","");
                }
                if (str.contains("type=")){
                    String data[] = str.split("[,]");
                    type = data[0];
                    type = type.replaceAll("type=","");
                }
                if (str.contains("size=")){
                    String data[] = str.split("[,]");
                    size = data[0];
                    size = size.replaceAll("size=","");
                }
                if (str.contains("puzzleId=")){
                    String data[] = str.split("[,]");
                    puzzleId = data[0];
                    puzzleId = puzzleId.replaceAll("puzzleId=","");
                }
                if (str.contains("questions=")){
                    String data[] = str.split("[,]");
                    questions = data;
                    questions[0]=questions[0].replaceAll("questions=","");
                }
                if (str.contains("difficulty=")){
                    String data[] = str.split("[,]");
                    difficulty = data[0];
                    difficulty = difficulty.replaceAll("difficulty=","");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        PuzzleState currentState = null;
        try {
            // The state is keyed by the bare file name rather than a path, and a failure here
            // leaves the result null.
            currentState = new PuzzleState( filename, type);
            currentState.setSize(size);
            currentState.setMoves(puzzleId);
            currentState.setCells(questions);
            currentState.setMode(type);
            // Saved puzzles of type "1" get difficulty "100", not the "1" used for assets.
            if (type.equals("1")) difficulty="100";
            currentState.setTitle(difficulty);
            currentState.setSolution(puzzleId + "_" + size + ".txt");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentState;
    }
}

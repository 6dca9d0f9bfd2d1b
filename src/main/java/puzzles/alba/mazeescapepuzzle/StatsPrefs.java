/*
 * Static accessors for one private SharedPreferences file, stats_trivia, which holds counters,
 * settings and the last opened puzzle. Each getter opens the file and returns the stored value, or
 * a fixed default when the key is absent. Each setter opens an editor, puts its key or keys and
 * saves. Most setters save with apply, which writes asynchronously; setClueSize, setCrosswordSize
 * and setFreeCrosswordCount use commit, which writes before returning. Within this class, only the
 * constructor touches the static launchCount field.
 */
package puzzles.alba.mazeescapepuzzle;

import android.content.Context;
import android.content.SharedPreferences;

public class StatsPrefs {
    /**
     * Holds the launch total after the most recent construction; it is static, so every instance
     * shares it.
     */
    public static long launchCount;

    /**
     * Each construction reads launch_count_t (0 if absent), adds one and saves the result, so the
     * first launch stores 1. If anything throws, launchCount is set to 2 and nothing is saved.
     */
    public StatsPrefs(Context context){
        try{
            SharedPreferences storage = context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE);
            launchCount = storage.getLong("launch_count_t", 0);
            launchCount = launchCount + 1;
            SharedPreferences.Editor editor = storage.edit();
            editor.putLong("launch_count_t", launchCount);
            editor.apply();
        }catch(Exception e){
            launchCount=2;
        }
    }
    /**
     * Returns the stored clue text size, or 18 when none was set; TextRowAdapter uses it as an sp
     * size.
     */
    public static long getClueSize(Context context){
        long size=18;
        SharedPreferences storage = context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE);
        size = storage.getLong("dimensione_clue", size);
        return size;
    }

    /**
     * The count is kept per level under cruci_completed_ plus the level, for example
     * cruci_completed_special.
     */
    public static long getCrosswordCompleted(Context context, String level) {
        return context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE).getLong("cruci_completed_" + level, 0);
    }

    public static long getTriviaAnswered(Context context){
        long triviaAnswered=0;
        SharedPreferences storage = context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE);
        triviaAnswered = storage.getLong("trivia_answered", triviaAnswered);
        return triviaAnswered;
    }
    /**
     * Stored as a string, unlike the numeric counters, with "1" as the default.
     */
    public static String getCrosswordSize(Context context){
        String dimensioneCruci="1";
        SharedPreferences storage = context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE);
        dimensioneCruci = storage.getString("dimensione_cruci", dimensioneCruci);
        return dimensioneCruci;
    }

    public static long getHammersCount(Context context) {
        long hammers_no=0;
        SharedPreferences storage = context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE);
        hammers_no = storage.getLong("hammers_no", hammers_no);
        return hammers_no;
    }
    /**
     * Backs the hide-completed checkbox and returns false until setCompleted writes the completati
     * key.
     */
    public static boolean isCompleted(Context context) {
        SharedPreferences storage = context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE);
        return storage.getBoolean("completati", false);
    }
    /**
     * Reads the key as given, the first of the two values saveEntry writes; returns empty when the
     * key is absent.
     */
    public static String getStoredString(Context context, String level){
        SharedPreferences storage = context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE);
        String useString = storage.getString(level,"");
        return useString;
    }

    /**
     * Reads key plus _name, the second value saveEntry writes; an empty result means no entry was
     * saved for this key.
     */
    public static String getEntryName(Context context, String level){
        SharedPreferences storage = context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE);
        String useString = storage.getString(level+"_name","");
        return useString;
    }

    public static long getPlayedSinceOpened(Context context){
        SharedPreferences storage = context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE);
        return storage.getLong("playedSinceOpened",0);
    }

    /**
     * Any exception while reading falls back to 0.
     */
    public static long getFreeCrosswordCount(Context context){
        long freeCruci = 0;
        try{
            SharedPreferences storage = context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE);
            freeCruci = storage.getLong("no_puzzles_cruci_free", freeCruci);
        }catch(Exception e){
            freeCruci = 0;
        }

        return freeCruci;
    }
    public static long getCrosswordRecord(Context context){
        long cruciRecord=0;
        SharedPreferences storage = context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE);
        cruciRecord = storage.getLong("cruci_record", cruciRecord);
        return cruciRecord;
    }
    public static float getTriviaRightPercent(Context context){
        float triviaRightPerc = 0;
        SharedPreferences storage = context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE);
        triviaRightPerc = storage.getFloat("trivia_rightPerc", triviaRightPerc);
        return triviaRightPerc;
    }

    public static long getTriviaTotalAnswered(Context context){
        long triviaTotalAnswered = 0;
        SharedPreferences storage = context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE);
        triviaTotalAnswered = storage.getLong("trivia_totAnswered", triviaTotalAnswered);
        return triviaTotalAnswered;
    }

    /**
     * Called by the checkbox listener and read back by isCompleted through the same completati
     * key.
     */
    public static void setCompleted(Context context, Boolean areCompleted) {
        SharedPreferences storage = context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();
        editor.putBoolean("completati", areCompleted);
        editor.apply();
    }
    public static void setShared(Context context, boolean isShared){

        SharedPreferences storage = context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();
        editor.putBoolean("isShared", isShared);
        editor.apply();
    }

    /**
     * Saved with commit, which writes synchronously; its boolean result is ignored.
     */
    public static void setClueSize(Context context, long size){
        SharedPreferences storage = context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();
        editor.putLong("dimensione_clue", size);
        editor.commit();
    }

    /**
     * PuzzleGridAdapter calls this every time it is built, overwriting the count with that build's
     * total.
     */
    public static void setCrosswordCompleted(Context context, String level, long count){
        SharedPreferences storage = context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();
        editor.putLong("cruci_completed_" + level, count);
        editor.apply();
    }

    public static void setCrosswordSize(Context context, String size){
        SharedPreferences storage = context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();
        editor.putString("dimensione_cruci",size);
        editor.commit();
    }

    /**
     * Writes two keys in one apply, the entry under key and the name under key_name, so
     * getStoredString and getEntryName read back the same pair.
     */
    public static void saveEntry(Context context, String key, String entry, String name){
        SharedPreferences storage = context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();
        editor.putString(key, entry);
        editor.putString(key+"_name",name);
        editor.apply();
    }

    public static void setPlayedSinceOpened(Context context, long playedSinceOpened){
        SharedPreferences storage = context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();
        editor.putLong("playedSinceOpened", playedSinceOpened );
        editor.apply();
    }

    public static void setTriviaAnswered(Context context, long answered){
        SharedPreferences storage = context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();
        editor.putLong("trivia_answered", answered);
        editor.apply();
    }

    public static void setHammersCount(Context context, long value){
        SharedPreferences storage = context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();
        editor.putLong("hammers_no",value);
        editor.apply();
    }

    /**
     * Uses commit like setClueSize, so the count is written before the method returns.
     */
    public static void setFreeCrosswordCount(Context context, long count){
        SharedPreferences storage = context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();
        editor.putLong("no_puzzles_cruci_free",count);
        editor.commit();
    }

    public static void setCrosswordRecord(Context context, long record){
        SharedPreferences storage = context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();
        editor.putLong("cruci_record", record);
        editor.apply();
    }

    public static void setTriviaRightPercent(Context context, float triviaRightPerc){
        SharedPreferences storage = context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();
        editor.putFloat("trivia_rightPerc", triviaRightPerc);
        editor.apply();
    }


    public static void setTriviaTotalAnswered(Context context, long triviaTA){
        SharedPreferences storage = context.getSharedPreferences("stats_trivia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();
        editor.putLong("trivia_totAnswered", triviaTA);
        editor.apply();
    }
}

/*
 * Keeps the game's puzzle list and saved progress in app storage. The list is a text file in the
 * external files directory, and saved puzzle states are serialized objects in internal storage.
 * The constructor stores a shared static Context and may build the list through writeConfig. After
 * that, the status methods read the whole list into memory, truncate the file with createFile and
 * write every line back with writeLines. loadPuzzleLists, readConfig and readVersion read the
 * language-specific config file instead, and the static asset readers load bundled text. The
 * static helpers depend on the Context that a constructor call sets.
 */
package puzzles.alba.mazeescapepuzzle.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import puzzles.alba.mazeescapepuzzle.R;
import puzzles.alba.mazeescapepuzzle.menu.MenuContent;
import puzzles.alba.mazeescapepuzzle.menu.PuzzleStatus;
import puzzles.alba.mazeescapepuzzle.menu.PuzzleState;

/* Handles reading and writing of game config files and saved game progress
 */
public class PuzzleConfig implements Serializable {

    /**
     * Static, so every instance and the static readInternalFile share the Context from the most
     * recent constructor call. readInternalFile fails until some instance has been built.
     */
    private static Context context;
    /**
     * Starts as the device locale's language code. The constructor may replace it with "en", and
     * writeConfig builds asset folder names such as "data_input_en/9x9" from it.
     */
    public static String language = Locale.getDefault().getLanguage();
    /**
     * Computed once when the class loads, from the locale language. A later fallback of language
     * to "en" in the constructor does not change this name.
     */
    public static final String configFileName = "config_"+language+".txt";
    /**
     * Name of the per-instance list file in the external files directory. Every list read and
     * write goes through this name.
     */
    private String listFileName;
    /**
     * Static total set only by loadPuzzleLists. It stays 0 until that method runs.
     */
    public static int puzzleCount =0;

    /**
     * When keepSavedGames is false, nothing is written here and any existing list file is left
     * alone.
     */
    public PuzzleConfig(Context p_context, String fileName, boolean keepSavedGames) {
        context = p_context;
        listFileName = fileName;
        // Supported languages: en de fr it nl es; anything else falls back to english
        if(!language.equals("en")&& !language.equals("de")&& !language.equals("fr")&& !language.equals("it")&& !language.equals("nl")&& !language.equals("es")) {
            // Only the static language changes, so every later instance sees "en" as well.
            language="en";
        }
        // The list is built only when saved games are kept and no list file exists yet. Passing
        // cleanFiles=true also removes internal files without ".cp" in their names.
        if(keepSavedGames) {
            if (!hasListFile()) {
                writeConfig(context.getResources().getString(R.string.app_version), true);
            }
        }
    }

    /**
     * Concatenates every line of a bundled asset with no separator between lines. A missing asset
     * or a read error gives back whatever was read so far, possibly "".
     */
    public static String readAssetText(String fileName, Context c) {
        StringBuilder buf = new StringBuilder();
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            is = c.getResources().getAssets().open(fileName, AssetManager.ACCESS_RANDOM);
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String str = null;
            while ((str = br.readLine()) != null) {
                buf.append(str);
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                if (isr != null)
                    isr.close();
                if (is != null)
                    is.close();
                if (br != null)
                    br.close();
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return buf.toString();
    }

    /**
     * Reads "key-value" lines from an asset. The line "a-b-c" splits only at the first dash,
     * giving key "a" and value "b-c". Lines without a dash are printed and skipped, and with a
     * repeated key the later line wins. Errors give back the pairs collected up to that point.
     */
    public static HashMap<String,String> readAssetMap(String fileName, Context c) {
        HashMap<String,String> result = new HashMap<String,String>() ;
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            is = c.getResources().getAssets().open(fileName, AssetManager.ACCESS_RANDOM);
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String str = null;
            while ((str = br.readLine()) != null) {
                // store key-value pair
                String spl[] =str.split("-",2);
                if(spl.length>=2) {
                    result.put(spl[0], spl[1]);
                } else {
                    System.out.println("ignoring line: " + str +"--"+spl.length );
                }
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                if (isr != null)
                    isr.close();
                if (is != null)
                    is.close();
                if (br != null)
                    br.close();
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return result;
    }

    public static int getPuzzleCount(){
        return puzzleCount;
    }

    /**
     * Reads from the shared public Documents directory, not app storage. Each line gets a trailing
     * "\n". An IOException gives back what was read before it, or "" if nothing was.
     */
    public static String readDocumentFile(String fileName) {
        String content = "";
        try {
            File myDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            File file = new File(myDir, fileName);
            BufferedReader reader = new BufferedReader(new FileReader(file));
            for (String line; (line = reader.readLine()) != null; )
                content += line + "\n";
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Reads an internal-storage file through the static context and ends each line with the
     * platform line separator. Any exception, including an unset context, gives null rather than
     * "".
     */
    public static String readInternalFile(String fileName) {
        String line="";
        StringBuffer buffer = null;
        String lineSeparator = System.getProperty("line.separator");
        BufferedReader input = null;
        try {
            input = new BufferedReader(new InputStreamReader(context.openFileInput(fileName)));
            buffer = new StringBuffer();
            while ((line = input.readLine()) != null) {
                buffer.append(line + lineSeparator);
            }
            return buffer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;

    }

    /**
     * With remove=true the file is deleted and recreated empty, which is how the status methods
     * truncate the list before rewriting it. With remove=false an existing file is left untouched.
     */
    public void createFile(String fileName, boolean remove) {
        try {
            File file = new File(context.getExternalFilesDir(null), fileName);
            if (!file.exists() || remove) {
                if (remove)
                    file.delete();
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts on internal storage, not on the external directory that holds the list file.
     */
    public void deleteAllFiles(){
        String[] files = context.getFilesDir().getAbsoluteFile().list();
        for(String file: files) {
            context.deleteFile(file);
        }
    }

    /**
     * Deletes only an exact name match. Substrings do not count, and at most one file is deleted.
     */
    public void deleteFile(String file){
        String[] files = context.getFilesDir().getAbsoluteFile().list();
        for(String filename: files) {
            if(filename.equals(file)) {
                context.deleteFile(filename);
                break;
            }
        }
    }

    /**
     * Does nothing unless all is true. It then deletes each internal file whose name lacks the
     * given substring.
     */
    public String[] deleteFilesNotContaining(boolean all, String containing) {
        String[] files = context.getFilesDir().getAbsoluteFile().list();
        for (String file : files) {
            if (all && !file.contains(containing)) {
                context.deleteFile(file);
            }
        }
        return null;
    }


    /**
     * Checks the external files directory, where createFile, writeFile and writeLines put the
     * list. Any exception counts as "no file".
     */
    public boolean hasListFile() {
        boolean listFileExists = false;
        try {
            File file = new File(context.getExternalFilesDir(null), listFileName);
            listFileExists = file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listFileExists;
    }

    /**
     * The first list line that contains name anywhere wins, so "maze1" also matches a line naming
     * "maze10". The status is the fourth "*"-separated field, so "a*b*c*1" gives "1". A missing or
     * unreadable list gives null.
     */
    public String getStatusOf(String name) {
        String[] lines = readListLines();
        if (lines != null) {
            for (String puzzle : lines) {
                if (puzzle.contains(name)) {
                    String[] parts = puzzle.split("[*]");
                    return parts[3];
                }
            }
        }
        return null;

    }

    /**
     * Reads back an object written by saveObject under the same internal file name. Any failure,
     * such as a missing file or a class mismatch, gives null.
     */
    public PuzzleState loadSavedProgress(String fileName) {
        try {
            FileInputStream fin = context.openFileInput(fileName);
            ObjectInputStream ois = new ObjectInputStream(fin);
            PuzzleState uc = (PuzzleState) ois.readObject();
            ois.close();
            return uc;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns names, not paths, of internal files whose names contain substring. No match gives an
     * empty array.
     */
    public String[] listFilesContaining(String substring) {
        Vector myValuesList = new Vector();
        String[] files = context.getFilesDir().getAbsoluteFile().list();
        for (String file : files) {
            if (file.contains(substring)) {
                myValuesList.add(file);
            }
        }
        return (String[]) myValuesList.toArray(new String[myValuesList.size()]);
    }

    /**
     * Reads configFileName, not listFileName, from the external files directory. Each line gets
     * "\n", and a read error gives "" or a partial result.
     */
    public String readConfig() {
        String content = "";
        try {
            File file = new File(context.getExternalFilesDir(null), configFileName);
            BufferedReader reader = new BufferedReader(new FileReader(file));

            for (String line; (line = reader.readLine()) != null; ) {
                content += line + "\n";
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Sorts config lines into the MenuContent lists by path segment: "/9x9/" to labels, "/11x11/"
     * to answers, "/13x13/" to hints, "/15x15/" to saved, "/extra/" to moves and "/special/" to
     * stages. Section headers such as "9x9" have no slashes and are skipped. The lines "/9x9/a"
     * and "/extra/b" leave puzzleCount at 2. A line that contains two segments is added to both
     * lists and counted twice.
     */
    public MenuContent loadPuzzleLists() {
        MenuContent mc = new MenuContent();
        // Reset before reading, so the count reflects only this call even if the file is missing.
        puzzleCount=0;
        try {
            File file = new File(context.getExternalFilesDir(null), configFileName);
            BufferedReader reader = new BufferedReader(new FileReader(file));

            for (String line; (line = reader.readLine()) != null; ) {
                if (line.contains("/9x9/")) {
                    mc.labels.add(line);
                    puzzleCount++;
                }
                if (line.contains("/11x11/")) {
                    mc.answers.add(line);
                    puzzleCount++;
                }
                if (line.contains("/13x13/")) {
                    mc.hints.add(line);
                    puzzleCount++;
                }
                if (line.contains("/15x15/")) {
                    mc.saved.add(line);
                    puzzleCount++;
                }
                if (line.contains("/extra/")) {
                    mc.moves.add(line);
                    puzzleCount++;
                }
                if (line.contains("/special/")) {
                    mc.stages.add(line);
                    puzzleCount++;
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mc;
    }

    /**
     * A missing or unreadable list gives null, while an empty file gives an empty array. setStatus
     * and updateStatuses rely on this difference to avoid truncating a file they could not read.
     */
    public String[] readListLines() {
        Vector myValuesList = new Vector();
        try {
            File file = new File(context.getExternalFilesDir(null), listFileName);
            BufferedReader reader = new BufferedReader(new FileReader(file));
            for (String line; (line = reader.readLine()) != null; ) {
                myValuesList.add(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return (String[]) myValuesList.toArray(new String[myValuesList.size()]);
    }

    /**
     * Returns the whole first line that contains "version", including any "version:" prefix, from
     * the config file. If no line matches, or the file cannot be read, it returns "".
     */
    public String readVersion() {
        String version = "";
        try {
            File file = new File(context.getExternalFilesDir(null), configFileName);
            BufferedReader reader = new BufferedReader(new FileReader(file));

            for (String line; (line = reader.readLine()) != null; ) {
                if (line.contains("version")) {
                    version = line;
                    break;
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return version;
    }

        /*
         * Create the list file. If cleanFiles is true, internal files whose names don't contain ".cp" are deleted afterwards.
         */
        public void writeConfig ( String versionNumber, boolean cleanFiles){
            // Every entry is rebuilt with status "0", so progress already recorded in the list is
            // reset.
            createFile(listFileName, true); // truncate to start fresh

            PuzzleLoader loader = new PuzzleLoader(context);
            PuzzleState[] files9x9 = loader.listAssetPuzzles("data_input_" + language + "/9x9");
            PuzzleState[] files11x11 = loader.listAssetPuzzles("data_input_" + language + "/11x11");
            PuzzleState[] files13x13 = loader.listAssetPuzzles("data_input_" + language + "/13x13");
            PuzzleState[] files15x15 = loader.listAssetPuzzles("data_input_" + language + "/15x15");
            PuzzleState[] filesSpecial = loader.listAssetPuzzles("data_input_" + language + "/special");
            PuzzleState[] filesSaved=null;
            // show saved games also
            try {
                // Saved games are listed by name substring ".cp". If listing throws, filesSaved
                // stays null and the Extra section is left out.
                filesSaved = loader.listSavedPuzzles(".cp");
            }catch(Exception e){
                e.printStackTrace();
            }

            String data = "version:" + versionNumber + "\n";
            // Writes without appending, so the version line always starts the file.
            writeFile(listFileName, data, false);

            // A null array leaves out the whole section, header included. An empty array still
            // writes the header with no entries.
            if (files9x9 != null) {
                String data9 = "9x9\n";
                for (PuzzleState f : files9x9) {
                    // The "*0" suffix is the fourth, status field that getStatusOf and setStatus
                    // read as parts[3].
                    data9 += f.toString() + "*0\n";
                }
                writeFile(listFileName, data9, true);
            }
            if (files11x11 != null) {
                String data11 = "11x11\n";
                for (PuzzleState f : files11x11) {
                    data11 += f.toString() + "*0\n";
                }
                writeFile(listFileName, data11, true);
            }
            if (files13x13 != null) {
                String data13 = "13x13\n";
                for (PuzzleState f : files13x13) {
                    data13 += f.toString() + "*0\n";
                }
                writeFile(listFileName, data13, true);
            }
            if (files15x15 != null) {
                String data15 = "15x15\n";
                for (PuzzleState f : files15x15) {
                    data15 += f.toString() + "*0\n";
                }
                writeFile(listFileName, data15, true);
            }
            if (filesSpecial != null) {
                String dataSpecial = "special\n";
                for (PuzzleState f : filesSpecial) {
                    dataSpecial += f.toString() + "*0\n";
                }
                writeFile(listFileName, dataSpecial, true);
            }
            if (filesSaved != null) {
                String dataSaved = "Extra\n";
                for (int i = 0; i < filesSaved.length; i++) {
                    // The "/extra/" prefix is what lets loadPuzzleLists route saved games into
                    // moves.
                    dataSaved += "/extra/" + filesSaved[i].toString() + "*0\n";
                }
                writeFile(listFileName, dataSaved, true);
            }
            if (cleanFiles) {
                // Delete internal files except those containing ".cp"
                deleteFilesNotContaining(true, ".cp");
            }
        }

        /**
         * Writes with MODE_PRIVATE, which replaces any existing file of that name. Errors are
         * printed, and the caller is not told.
         */
        public void saveObject (String fileName, Object obj){
            try {
                // Use openFileOutput to get the correct path, otherwise will throw FileNotFoundException
                FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(obj);
                oos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Only the first line containing lineSubString is considered. With the line "a*b*c*1",
         * status "2" gives "a*b*c*2", and later calls cannot change it.
         */
        public void setStatus (String lineSubString, String status){
            String[] lines = readListLines();
            // The list is read into memory before the file is truncated. If the read fails, the
            // file is left as it is.
            if (lines != null) {
                createFile(listFileName, true);
                // The loop stops at the first match, and the list is rewritten in full whether or
                // not a line changed.
                for (int i = 0; i < lines.length; i++) {
                    if (lines[i].contains(lineSubString)) {
                        String parts[] = lines[i].split("[*]");
                        if (!parts[3].equals(status) && !parts[3].equals("2")) { // Only update if the status changes and the current status is not final ("2")
                            lines[i] = parts[0] + "*" + parts[1] + "*" + parts[2] + "*" + status;
                        }
                        break;
                    }
                }
                // Appending to the freshly truncated file amounts to a full rewrite of all lines.
                writeLines(listFileName, lines, true);
            }
        }

        /**
         * Each PuzzleStatus updates only the first list line containing its name. Two entries that
         * match the same line apply in array order. For the line "x*y*z*1", the status "3" gives
         * "x*y*z*3", while "0" leaves the line unchanged.
         */
        public void updateStatuses (PuzzleStatus[]ps){
            String[] lines = readListLines();
            // This has the same read, truncate and rewrite order as setStatus, and also leaves an
            // unreadable list as it is.
            if (lines != null) {
                createFile(listFileName, true);
                for (int i = 0; i < ps.length; i++) {
                    for (int j = 0; j < lines.length; j++) {
                        if (lines[j].contains(ps[i].getName())) {
                            String parts[] = lines[j].split("[*]");
                            String status = ps[i].getStatus();
                            if (!parts[3].equals(status) && !parts[3].equals("2") && !status.equals("0")) { // Only update if the status changes, the current status is not final ("2") and the new status is not "0"
                                lines[j] = parts[0] + "*" + parts[1] + "*" + parts[2] + "*" + status;
                            }
                            break;
                        }
                    }
                }
                // Written once after all updates, so the file is truncated and rewritten a single
                // time per call.
                writeLines(listFileName, lines, true);
            }
        }

        /**
         * appendText=false replaces the file's contents, and true adds to the end. I/O errors are
         * printed and dropped, so a caller cannot tell that a write failed.
         */
        public void writeFile (String targetFileName, String data, boolean appendText){
            try {
                File file = new File(context.getExternalFilesDir(null), targetFileName);
                BufferedWriter writer = new BufferedWriter(new FileWriter(file, appendText));
                writer.write(data);
                writer.close();
                // Notify the media scanner about the written file
                MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Ends each element with "\n", so lines read back by readListLines come out the same as
         * the array written.
         */
        public void writeLines (String targetFileName, String[]data, boolean appendText){
            try {
                File file = new File(context.getExternalFilesDir(null), targetFileName);
                BufferedWriter writer = new BufferedWriter(new FileWriter(file, appendText));
                for (int i = 0; i < data.length; i++) {
                    writer.write(data[i] + "\n");
                }
                writer.close();
                // The scan runs after close, so it sees the finished file.
                MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

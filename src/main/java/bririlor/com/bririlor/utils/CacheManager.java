/*
 * Keeps the app's JSON reference lists (countries, states, bill types, banks) as files under a
 * dot-prefixed folder named after the app label, and answers lookups over them. One shared
 * instance comes from getInstance and needs setContext before any call, because the root folder is
 * built from the context's files directory and app label. Each list getter reads its fixed file
 * once through readFile, parses it with Gson and keeps the result in a field. Lookups then walk
 * that cached list in order, and writeFile or deleteFile calls do not change a list already
 * loaded.
 */
package bririlor.com.bririlor.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import bririlor.com.bririlor.models.Bank;
import bririlor.com.bririlor.models.BillType;
import bririlor.com.bririlor.models.Country;
import bririlor.com.bririlor.models.State;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CacheManager {

    /**
     * Created on the first getInstance call and then shared, so the cached lists below are shared
     * by every caller in the process.
     */
    private static CacheManager mCacheManager = null;
    /**
     * Being final and false, it makes getRootDirectory always choose the internal files directory.
     */
    private final Boolean USE_EXTERNAL_STORAGE = false;
    /**
     * Each list stays null until its getter has parsed a non-empty file, and it is never reloaded
     * after that.
     */
    private ArrayList<Country> mCountryList;
    private ArrayList<State> mStateList;
    private ArrayList<BillType> mBillTypelist;
    private ArrayList<Bank> mBankList;
    private Context mContext;

    public static CacheManager getInstance() {
        if (mCacheManager == null) {
            mCacheManager = new CacheManager();
        }

        return mCacheManager;
    }

    /**
     * Must be called before any file, path or lookup method, since getRootDirectory and
     * getApplicationName both dereference mContext.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Returns the root directory where the files should reside.
     *
     * @see CacheManager#getFileFullPath(String)
     */

    private String getRootDirectory() {

        String externalStorageStr = Environment.getExternalStorageDirectory().getPath();
        String internalStorageStr = mContext.getFilesDir().getPath();
        String pathPrefix;
        String appName = getApplicationName();
        if (USE_EXTERNAL_STORAGE) {
            pathPrefix = externalStorageStr;
        } else {
            pathPrefix = internalStorageStr;
        }
        // Example: a files directory of /data/x/files and an app label of Shop give
        // /data/x/files/.Shop.
        pathPrefix += "/." + appName;

        return pathPrefix;
    }

    /**
     * Creates the hierarchy of the directories of relativePath.
     *
     * @see CacheManager#getFileFullPath(String)
     */
    private File initializeDirectory(String relativePath) {

        File file = null;
        try {
            // ensure that we create the .appName folder
            File appRootDir = new File(getRootDirectory());
            if (!appRootDir.exists()) {
                // mkdir makes one level only, which is enough here because the files directory
                // already exists; null tells the caller the root could not be made.
                if (!appRootDir.mkdir()) {
                    return null;
                }
            }

            // ensure that we create the hierarchy below the .appName
            file = new File(getRootDirectory() + "/" + relativePath);
            ArrayList<File> dirs = new ArrayList<File>();
            File dir = new File(file.getParent());
            try {
                // climbs up until getParent() returns null and new File(null) throws
                while (true) {
                    dirs.add(dir);
                    dir = new File(dir.getParent());
                }
            } catch (Exception ex) {
            }

            // Creation goes from the outermost ancestor inward because mkdir fails when its parent
            // is missing. Example: for "a/b/c.json" the list runs from .../.Shop/a/b up to /, and
            // the loop makes .../.Shop/a before .../.Shop/a/b. Existing levels are skipped and
            // mkdir failures are ignored.
            for (int i = dirs.size() - 1; i >= 0; i--) {
                File f = dirs.get(i);

                if (!f.exists()) {
                    f.mkdir();
                }
            }
        } catch (Exception e) {
            // The exception is only logged, and the method returns whatever file was set before
            // it, possibly null.
            e.printStackTrace();
        }
        return file;
    }

    /**
     * The directory result is ignored, so the path string comes back even when its folders could
     * not be made.
     */
    public String getFileFullPath(String relativePath) {
        initializeDirectory(relativePath);
        String fullPath = getRootDirectory() + "/" + relativePath;
        return fullPath;
    }

    /**
     * Takes ownership of inputStream and closes it on success and on failure; returns false if any
     * step throws, including a missing parent folder.
     */
    public boolean writeFile(String relativePath, InputStream inputStream) {

        FileOutputStream fos = null;
        try {
            // create the directory structure
            File file = initializeDirectory(relativePath);

            // write file
            file = new File(getRootDirectory() + "/" + relativePath);
            // Deleting first makes the new bytes replace the old file completely rather than
            // overlay it.
            if (file.exists())
                file.delete();

            fos = new FileOutputStream(file);
            byte[] buffer = new byte[65536];
            int len;
            // Copies in 64 KiB chunks until read reports end of stream with -1.
            while ((len = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            inputStream.close();

            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // These repeat the closes above for the paths where an exception skipped them; closing
            // an already closed Closeable has no effect.
            closeQuietly(fos);
            closeQuietly(inputStream);
        }
        return true;
    }

    /**
     * The path is relative to the root folder; null comes back when the file is missing or cannot
     * be opened, and the caller must close the stream.
     */
    public FileInputStream readFileAsStream(String path) {
        if (!isFileExists(path))
            return null;

        String filePath = getRootDirectory() + "/" + path;
        File file = new File(filePath);
        FileInputStream streamIn = null;
        try {
            streamIn = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return streamIn;
    }

    /**
     * Returns the whole file as text, or null when it is missing or reading fails; an empty file
     * gives "", and any other file ends in "\n".
     */
    public String readFile(String path) {

        if (!isFileExists(path))
            return null;

        String filePath = getRootDirectory() + "/" + path;
        File file = new File(filePath);
        FileInputStream streamIn = null;
        String content = null;
        try {
            streamIn = new FileInputStream(file);

            content = convertStreamToString(streamIn);
            streamIn.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(streamIn);
        }
        return content;
    }

    /**
     * The path is relative to the root folder; false is also returned when building that root
     * throws.
     */
    public boolean isFileExists(String path) {

        try {
            String filePath = getRootDirectory() + "/" + path;
            File file = new File(filePath);
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Three outcomes: an empty new State when the list cannot be loaded, the first State whose id
     * equals the argument, or null when none matches.
     */
    public State getStateById(String id) {

        ArrayList<State> stateList = getStateList();
        if (stateList == null)
            return new State();

        for (State state : stateList) {
            if (state.id.equals(id))
                return state;
        }

        return null;
    }

    /**
     * The index is into the full cached list, so it does not fit a list filtered by
     * getStatesByCountry; use the overload below for that.
     */
    public int getStatePosition(String id) {
        ArrayList<State> stateList = getStateList();
        if (stateList == null)
            return -1;

        for (int i = 0; i < stateList.size(); i++) {
            State state = stateList.get(i);
            if (state.id.equals(id))
            {
                Log.d("BririLor", "state id: " + state.id);
                Log.d("BririLor", "state id: " + i);
                return i;
            }

        }

        return -1;
    }

    public int getStatePosition(ArrayList<State> stateList, String id) {

        if (stateList == null)
            return -1;

        for (int i = 0; i < stateList.size(); i++) {
            State state = stateList.get(i);
            if (state.id.equals(id))
                return i;
        }

        return -1;
    }

    public int getCountryPosition(String id) {

        ArrayList<Country> countryList = getCountryList();
        if (countryList == null)
            return -1;

        for (int i = 0; i < countryList.size(); i++) {
            Country country = countryList.get(i);
            if (country.id.equals(id))
                return i;
        }

        return -1;
    }

    /**
     * Example: entries with id/countryId "0"/any, "5"/"2", "7"/"3" and a countryId of "2" return
     * the "0" and "5" entries, in file order.
     */
    public ArrayList<State> getStatesByCountry(String countryId) {

        ArrayList<State> stateList = getStateList();
        if (stateList == null)
            return new ArrayList<State>();

        ArrayList<State> returnedState = new ArrayList<State>();
        for (State state : stateList) {
            // The entry whose id is "0" is kept for every country.
            if (state.id.equals("0") || state.countryId.equals(countryId))
                returnedState.add(state);
        }

        return returnedState;
    }

    public ArrayList<State> getStateList() {
        if (mStateList == null) {

            String path = "stateId.json";
            String json = readFile(path);
            // A missing or empty file is not cached, so a later call reads the file again once it
            // has been written.
            if (TextUtils.isEmpty(json))
                return null;

            Gson gson = new GsonBuilder().disableHtmlEscaping()
                    .create();
            // For a List type Gson builds an ArrayList, which lets the result go into the
            // ArrayList field.
            mStateList = gson.fromJson(json, new TypeToken<List<State>>() {
            }.getType());
        }

        return mStateList;
    }

    /**
     * Same three outcomes as getStateById: an empty Country, the match, or null.
     */
    public Country getCountryById(String id) {
        ArrayList<Country> countryList = getCountryList();
        if (countryList == null)
            return new Country();

        for (Country country : countryList) {
            if (country.id.equals(id))
                return country;
        }

        return null;
    }

    public Country getCountryByName(String name) {
        ArrayList<Country> countryList = getCountryList();
        if (countryList == null)
            return new Country();

        for (Country country : countryList) {
            // The match is exact and case-sensitive, unlike the ordering in CountryComparator.
            if (country.countryName.equals(name))
                return country;
        }

        return null;
    }

    public State getStateByName(String name) {
        ArrayList<State> stateList = getStateList();
        if (stateList == null)
            return new State();

        for (State state : stateList) {
            if (state.stateName.equals(name))
                return state;
        }

        return null;
    }

    public ArrayList<Country> getCountryList() {
        if (mCountryList == null) {
            // Same load-once pattern as getStateList, reading countryId.json.
            String path = "countryId.json";
            String json = readFile(path);
            if (TextUtils.isEmpty(json))
                return null;

            Gson gson = new GsonBuilder().disableHtmlEscaping()
                    .create();
            this.mCountryList = gson.fromJson(json, new TypeToken<List<Country>>() {
            }.getType());
        }

        return mCountryList;
    }

    public ArrayList<BillType> getBillTypeList() {
        if (mBillTypelist == null) {

            // Same load-once pattern, reading billType.json; getBillTypeById returns an empty
            // BillType when it is missing.
            String path = "billType.json";
            String json = readFile(path);
            if (TextUtils.isEmpty(json))
                return null;
            Gson gson = new GsonBuilder().disableHtmlEscaping()
                    .create();
            mBillTypelist = gson.fromJson(json, new TypeToken<List<BillType>>() {
            }.getType());
        }

        return mBillTypelist;
    }

    public BillType getBillTypeById(String id) {
        ArrayList<BillType> billTypeList = getBillTypeList();
        if (billTypeList == null)
            return new BillType();

        for (BillType billType : billTypeList) {
            if (billType.id.equals(id))
                return billType;
        }

        return null;
    }

    public ArrayList<Bank> getBankList() {

        if (mBankList == null) {

            // Same load-once pattern, reading bank.json; getBankById returns an empty Bank when it
            // is missing.
            String path = "bank.json";
            String json = readFile(path);
            if (TextUtils.isEmpty(json))
                return null;
            Gson gson = new GsonBuilder().disableHtmlEscaping()
                    .create();
            mBankList = gson.fromJson(json, new TypeToken<List<Bank>>() {
            }.getType());
        }

        return mBankList;
    }

    public Bank getBankById(String id) {
        ArrayList<Bank> bankList = getBankList();
        if (bankList == null)
            return new Bank();

        for (Bank bank : bankList) {
            if (bank.id.equals(id))
                return bank;
        }

        return null;
    }

    /**
     * The path is relative to the root folder; a file that does not exist counts as deleted and
     * gives true.
     */
    public boolean deleteFile(String path) {

        try {
            String filePath = getRootDirectory() + "/" + path;
            File file = new File(filePath);
            if (file.exists())
                return file.delete();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Unlike the other file methods, the path is used as given, not under the root folder. A
     * missing path or a plain file gives false, and the first failed deletion stops the walk with
     * the remaining entries left in place.
     */
    public boolean deleteDirectory(String path) {

        try {
            File file = new File(path);
            if (!file.isDirectory())
                return false;

            // A directory is deleted only once it is empty, so its files and subfolders go first.
            for (File child : file.listFiles()) {
                if (!(child.isDirectory() ? deleteDirectory(child.getPath()) : child.delete()))
                    return false;
            }
            if (file.exists())
                return file.delete();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * The label's resource text names the root folder, so a different label points the cache at a
     * different folder.
     */
    public String getApplicationName() {

        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String appName = mContext.getString(packageInfo.applicationInfo.labelRes);
        return appName;
    }

    /**
     * Decodes with the platform default charset and appends "\n" after every line, so "\r\n"
     * endings become "\n"; the stream is left open for the caller.
     */
    public String convertStreamToString(InputStream istr) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(istr));
        StringBuilder sBuffer = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sBuffer.append(line);
            sBuffer.append("\n");
        }
        return sBuffer.toString();
    }

    /**
     * A null argument is ignored, and a failed close is only logged.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

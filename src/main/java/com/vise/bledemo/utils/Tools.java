/*
 * Static file helpers that write a string to a path, find or create the app's log folders on
 * external storage, and read a whole file back as text. getLogPath builds on
 * getAppSdCardDirAbsolutePath, and both report failure by returning an empty string rather than
 * throwing. I/O errors in saveFile and readFile are printed and swallowed.
 */
package com.vise.bledemo.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class Tools {

    public static final void saveFile(String szFilePath, String szCxt) {
        saveFile(szFilePath, szCxt, false);
    }


    /**
     * With append false, opening the stream truncates an existing file, so a null szCxt leaves it
     * empty. Text is encoded with the platform default charset, while readFile decodes as UTF-8.
     */
    public static final void saveFile(String szFilePath, String szCxt, boolean append) {
        File file = new File(szFilePath);

        try (FileOutputStream outStream = new FileOutputStream(file, append)) {

            if (szCxt != null) {
                outStream.write(szCxt.getBytes());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the external storage root plus "/bleLog/" with the trailing slash. It returns ""
     * when storage is not mounted or the folder cannot be made; mkdir creates one level only.
     */
    public static final String getAppSdCardDirAbsolutePath() {
        String szSdCardPath = "";
        String ssPath = "";

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File ss = android.os.Environment.getExternalStorageDirectory();
            ssPath = ss.getAbsolutePath() + "/bleLog/";

            File ssFile = new File(ssPath);
            if (!ssFile.exists()) {
                if (ssFile.mkdir()) {
                    szSdCardPath = ssPath;
                 }
            }
            else {
                szSdCardPath = ssPath;
            }
        }

        return szSdCardPath;
    }

    public static final String getLogPath() {

        String szSdCardPath = "";
        String szAppSdcardPath = getAppSdCardDirAbsolutePath();

        if (!szAppSdcardPath.equals("")) {
            // If the root is /sdcard this yields /sdcard/bleLog/log/, which getLogPath returns as
            // "" when mkdir fails.
            szSdCardPath = szAppSdcardPath + "log/";
            File ssFile = new File(szSdCardPath);

            if (!ssFile.exists()) {
                if (!ssFile.mkdir()) {
                    szSdCardPath = "";
                }
            }
        }

        return szSdCardPath;
    }


    /**
     * Reads one char at a time as UTF-8. Returns "" if the file cannot be opened, and after a read
     * error the text read so far. The finally block closes inputStream, which releases the file.
     */
    public static final String readFile(String tmpFilePath) {
        FileInputStream inputStream = null;
        StringBuffer content = null;

        try {
            inputStream = new FileInputStream(new File(tmpFilePath));
            InputStreamReader inputStreamReader = null;

            try {
                inputStreamReader = new InputStreamReader(inputStream, "utf-8");
                content = new StringBuffer();
                BufferedReader reader = new BufferedReader(inputStreamReader);
                int ch = 0;

                while ((ch = reader.read()) != -1) {
                    content.append((char) ch);
                }
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return (content == null) ? "" : content.toString();

    }
}

/*
 * Holds shared storage paths, ad ids, the last saved bitmap and file helpers. Paths are built by
 * plain concatenation of the external storage root, SDCardPath, a folder and a file name. unzip
 * streams each zip entry through copy, and copy closes only the output side, so the zip stream
 * stays open for the next entry.
 */
package com.torrodor.fontstyleicon.Utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CommonUtilities {
    /** Folders under the external storage root: the fonts live in SDCardPath + AssFonts. */
    public static final String SDCardPath = "/OrMagicFonts/";
    public static final String AssFonts = "Fonts/";

    /** Ad unit and test device ids: placeholders, the ad SDKs here are stand-ins. */
    public static final String BG_Intertitial_KEY = "BG_Intertitial_KEY";
    public static final String BG_Native_KEY = "BG_Native_KEY";
    public static final String AM_INTERTITIAL = "AM_INTERTITIAL";
    public static final String AM_BANNER_ON_HOME = "AM_BANNER_ON_HOME";
    public static final String AM_NATIVE_BIG_HOME = "AM_NATIVE_BIG_HOME";
    public static final String TestDeviceID = "TestDeviceID";
    public static final String TestDeviceFB = "TestDeviceFB";

    /** The last saved drawing. */
    public static Bitmap FinalBitmap;

    public static boolean isFileFound(String folder, String fileName) {
        // For example, folder "Fonts/temp" with file "FineCollege.zip" checks
        // <root>/OrMagicFonts/Fonts/temp/FineCollege.zip.
        return new File(Environment.getExternalStorageDirectory() + SDCardPath + folder + "/" + fileName).exists();
    }

    /** Extracts every entry of zip, folders too, under destDir. */
    public static void unzip(File zip, String destDir) throws IOException {
        File dest = new File(destDir);
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Entry names are resolved against dest as written, so "FineCollege/pr.png" lands
                // in dest/FineCollege/pr.png.
                File file = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parents are made for files too, because a zip need not list a directory
                    // entry before the files inside it.
                    file.getParentFile().mkdirs();
                    // copy closes only the FileOutputStream. If it closed in, the loop's stream
                    // would end after the first file.
                    copy(in, new FileOutputStream(file));
                }
            }
        } finally {
            in.close();
        }
    }

    /** Copies in to out and closes out. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            // On a ZipInputStream, read returns -1 at the end of the current entry, which is what
            // lets unzip call copy once per entry.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }
}

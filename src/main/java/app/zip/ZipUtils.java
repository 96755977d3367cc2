/*
 * Extracts a zip archive into a destination directory one entry at a time. It creates directories
 * as needed and copies each file's bytes through one 4 KB buffer.
 */
package app.zip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    public static void unzip(String unZipfileName, String mDestPath) throws IOException {
        // The trailing slash makes both the path joining and the prefix test work; for example
        // "/data/out" becomes "/data/out/".
        if (!mDestPath.endsWith("/")) {
            mDestPath = mDestPath + "/";
        }
        try (ZipInputStream inZip = new ZipInputStream(new BufferedInputStream(new FileInputStream(unZipfileName)))) {
            ZipEntry zipEntry;
            String szName = "";
            byte[] buffer = new byte[4096];

            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                File out = new File(mDestPath + szName);
                // The canonical form resolves ".." parts, so "../x" under "/data/out/" becomes
                // "/data/x" and fails the prefix test.
                if (!out.getCanonicalPath().startsWith(mDestPath)) {
                    continue;  // skip entries that resolve outside the destination
                }
                if (zipEntry.isDirectory()) {
                    out.mkdirs();
                } else {
                    File fileParent = out.getParentFile();
                    if (!fileParent.exists()) {
                        fileParent.mkdirs();
                    }
                    // FileOutputStream truncates a file that already has the same name.
                    try (FileOutputStream out2 = new FileOutputStream(out)) {
                        int len;
                        // read returns only the current entry's bytes and -1 at the end of the
                        // entry, which ends the loop.
                        while ((len = inZip.read(buffer)) > 0) {
                            out2.write(buffer, 0, len);
                        }
                    }
                }
                inZip.closeEntry();
            }

        } catch (IOException e) {
            // Extraction stops at the first I/O error, which goes on to the caller. Files written
            // before the error stay on disk.
            e.printStackTrace();
            throw e;
        }
    }
}

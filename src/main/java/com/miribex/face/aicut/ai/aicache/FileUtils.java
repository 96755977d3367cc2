package com.miribex.face.aicut.ai.aicache;

import java.io.File;

public class FileUtils {
    /** Deletes a file or a folder with all it holds; true when nothing is left at the path. */
    public static boolean DeleteFolder(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                DeleteFolder(child.getPath());
            }
        }
        return file.delete() || !file.exists();
    }
}

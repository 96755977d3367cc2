package app.core;

import java.io.File;

public class PathHelper {
    /** The folder that holds the file at path, with a trailing slash. */
    public static String resolve(String path) {
        return new File(path).getParent() + "/";
    }
}

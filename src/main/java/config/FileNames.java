package config;

/** Names made safe for files. */
public class FileNames {
    /** Every character other than letters, digits, '.', '_' and '-' becomes '_'. */
    public static String sanitize(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}

package constants;

public class StoreConstants {
    /** The Play Store app. */
    public static final String PLAY_STORE_PACKAGE = "com.android.vending";
}

/*
 * Single-method callback taking no arguments, signalled when an ad has loaded.
 */
package ads2;

public interface AdLoadListener {
    void onAdLoaded();
}

/*
 * Adds to BaseAdListener one method that receives the Activity to show in.
 */
package ads2;

import android.app.Activity;

public interface AdShowListener extends BaseAdListener {
    void showAd(Activity activity);
}

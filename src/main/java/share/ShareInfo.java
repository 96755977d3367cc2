package share;

import android.content.Context;

import com.weldanor.photoeditor.AIeffect.R;

/** The text that goes with a shared picture or video. */
public class ShareInfo {
    public static String getShareText(Context context) {
        return "#" + context.getString(R.string.app_name);
    }
}

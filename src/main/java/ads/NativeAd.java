package ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

/** One ad network's native ad for one unit: loaded once, shown into a layout, then destroyed. */
public abstract class NativeAd {
    public String placementName;
    protected final Context context;
    protected final String unitId;
    protected AdLoadListener loadListener;

    protected NativeAd(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
        this.placementName = unitId;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(unitId);
    }

    /** Keeps the listener; startLoad() starts the request. */
    public void load(Context context, AdLoadListener listener) {
        this.loadListener = listener;
    }

    public abstract void startLoad();

    /** Inflates layoutRes into the container and binds the loaded ad to it. */
    public abstract void show(Activity activity, ViewGroup container, @LayoutRes int layoutRes, AdShowListener listener);

    public abstract void destroy();

    public interface AdLoadListener {
        void onAdLoadFailed(NativeAd nativeAd, int errorCode);

        void onAdLoaded(NativeAd nativeAd);
    }

    public interface AdShowListener {
        void onShowStarted();

        void onAdClick();

        void onAdImpression();

        void onShowSucceeded();

        void onAdClose();
    }
}

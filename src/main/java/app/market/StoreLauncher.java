/*
 * Builds intents that open an app's store page or a given activity, and starts them with
 * fallbacks. openStore asks the package manager whether the store package named in StoreConstants
 * is installed. If it is, openStore sends a market: URI aimed at that package; if not, it sends an
 * untargeted market: URI. Any failure in either case falls back to the web store URL.
 * openComponent starts the named component when its package is installed, and otherwise goes
 * through the market-then-web chain.
 */
package app.market;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import constants.StoreConstants;

/**
 * 打开应用市场
 */
public class StoreLauncher {
    public StoreLauncher() {
    }

    /**
     * Builds an explicit intent for class packagePostfix inside packageName; NEW_TASK lets it
     * start from a non-activity context.
     */
    public static Intent componentIntent(String packageName, String packagePostfix) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(packageName, packagePostfix));
        return intent;
    }


    /**
     * Carries no NEW_TASK flag; the callers in this class add it before starting the intent.
     */
    public static Intent webStoreIntent(String packageName) {
        String url = "http://play.google.com/store/apps/details?id=" + packageName;
        Uri uri = Uri.parse(url);
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static Boolean isPackageInstalled(Context context, String packageName) {
        if(packageName==null){
            return false;
        }
        // getPackageInfo throws NameNotFoundException for an absent package, so the empty catch
        // leaves packageInfo null, which maps to false below.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    // 应用关注页
    public static Intent marketIntent(String packageName) {
        // No package is set, so any installed app that handles the market: scheme may answer.
        String url = "market://details?id=" + packageName;
        return new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
    }

    public static void openStore(Context context, String packageName) {
        try {
            // The install check comes first because an intent locked to an absent package has no
            // handler and startActivity would throw.
            if (isPackageInstalled(context, StoreConstants.PLAY_STORE_PACKAGE)) {
                context.startActivity(marketIntentForStore(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                context.startActivity(marketIntent(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            // Reached when no app handles the market: intent, for example on
            // ActivityNotFoundException; the web URL opens in whatever handles http links.
            try {
                context.startActivity(webStoreIntent(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Throwable e3) {
                // ignore
            }
        } catch (Throwable e) {
            try {
                context.startActivity(webStoreIntent(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Throwable e3) {
                // ignore
            }
        }
    }

    public static void openComponent(Context context, String packageName, String packagePostfix) {
        // Only the store fallback is wrapped in try; an exception from starting the component
        // reaches the caller.
        if (isPackageInstalled(context, packageName)) {

            //active app by componentName
            context.startActivity(componentIntent(packageName, packagePostfix));
        } else {
            try {
                context.startActivity(marketIntent(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            } catch (Exception e) {

                try {
                    context.startActivity(webStoreIntent(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception e2) {
                }
            }
        }
    }

    public static Intent marketIntentForStore(String packageName) {
        String url = "market://details?id=" + packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
        // setPackage restricts resolution to the store package, so no chooser appears.
        intent.setPackage(StoreConstants.PLAY_STORE_PACKAGE);
        return intent;
    }
}

/*
 * Runs the app's subscription billing. Lifecycle events open the store connection, and a finished
 * setup triggers the product and purchase queries, whose results are published as LiveData.
 * Purchases arrive from queryPurchases and from the store's update callback. Both go through
 * processPurchases, which acknowledges new ones and sets purchasedState and App.purchased
 * together. launchBillingFlow starts a purchase, whose outcome comes back through
 * onPurchasesUpdated.
 */
package com.weldanor.photoeditor.AIeffect.bill;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.weldanor.photoeditor.AIeffect.application.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one billing client, tied to the process lifecycle: it connects when the app starts,
 * loads the subscription products and the active purchases, and is the only writer of
 * App.purchased.
 */
public class BillingClientLifecycle implements LifecycleEventObserver, PurchasesUpdatedListener, BillingClientStateListener {
    private static final String TAG = "BillingLifecycle";
    public static final String[] SUBS_PRODUCTS = {"weekly_sub", "yearly_sub"};
    /**
     * Volatile so the double-checked getInstance sees a fully built object; later calls return the
     * first instance and ignore their argument.
     */
    private static volatile BillingClientLifecycle instance;

    /**
     * Keyed by product id; filled after each successful setup.
     */
    public final MutableLiveData<Map<String, ProductDetails>> skusWithSkuDetails = new MutableLiveData<>();
    /** -1 when no subscription is active, 1 when one is, 0 while a restore is asked for. */
    public final MutableLiveData<Integer> purchasedState = new MutableLiveData<>();
    private final Application app;
    private BillingClient billingClient;

    private BillingClientLifecycle(Application app) {
        this.app = app;
    }

    public static BillingClientLifecycle getInstance(Application app) {
        if (instance == null) {
            synchronized (BillingClientLifecycle.class) {
                if (instance == null) instance = new BillingClientLifecycle(app);
            }
        }
        return instance;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Both events call connect: repeated calls build the client once and start a connection
        // only while it isn't ready.
        if (event == Lifecycle.Event.ON_CREATE || event == Lifecycle.Event.ON_START) {
            connect();
        } else if (event == Lifecycle.Event.ON_DESTROY && billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    private void connect() {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(app).setListener(this).enablePendingPurchases().build();
        }
        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
        }
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult result) {
        Log.d(TAG, "setup: " + result.getResponseCode() + " " + result.getDebugMessage());
        // Products and purchases are read only after an OK setup; on failure the LiveData keep
        // their previous values.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            queryProductDetails();
            queryPurchases();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Nothing reconnects here; the next ON_CREATE or ON_START event calls connect again, which
        // restarts the connection because the client is not ready.
        Log.d(TAG, "billing service disconnected");
    }

    private void queryProductDetails() {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : SUBS_PRODUCTS) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id).setProductType(BillingClient.ProductType.SUBS).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (result, detailsList) -> {
                    // The result code is not checked; products the store doesn't return are absent
                    // from the map, so getSkuDetail gives null for them.
                    Map<String, ProductDetails> map = new HashMap<>();
                    for (ProductDetails details : detailsList) map.put(details.getProductId(), details);
                    // postValue works from any thread, which this callback needs.
                    skusWithSkuDetails.postValue(map);
                });
    }

    /** Null until the store has sent the product. */
    public ProductDetails getSkuDetail(String productId) {
        Map<String, ProductDetails> map = skusWithSkuDetails.getValue();
        return map == null ? null : map.get(productId);
    }

    /** The store's response code; -1 (SERVICE_DISCONNECTED) when no store is connected. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (billingClient == null || !billingClient.isReady()) {
            return BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
        }
        // Only the launch code is returned here; the purchase itself is reported later through
        // onPurchasesUpdated.
        return billingClient.launchBillingFlow(activity, params).getResponseCode();
    }

    /** Reads the active subscriptions; without a store it reports none. */
    public void queryPurchases() {
        if (billingClient == null || !billingClient.isReady()) {
            // Without a connected store the user is reported as having no subscription, and
            // App.purchased is left as it was.
            purchasedState.postValue(-1);
            return;
        }
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (result, purchases) -> processPurchases(purchases));
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, List<Purchase> purchases) {
        // Cancellations, errors and a null list are ignored, so the current VIP state stays.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchases(purchases);
        }
    }

    /** A purchased subscription makes the user VIP; unacknowledged ones are acknowledged. */
    void processPurchases(List<Purchase> purchases) {
        boolean active = false;
        for (Purchase purchase : purchases) {
            // Pending and other non-purchased states neither count as active nor get acknowledged.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            active = true;
            if (!purchase.isAcknowledged() && billingClient != null) {
                // The acknowledgement is sent without waiting; its result is only logged.
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(),
                        r -> Log.d(TAG, "acknowledge: " + r.getResponseCode()));
            }
        }
        // Example: [PENDING, PURCHASED] gives 1 and true; an empty list gives -1 and false. Both
        // values are posted on every call, so they stay in step.
        purchasedState.postValue(active ? 1 : -1);
        App.purchased.postValue(active);
    }
}

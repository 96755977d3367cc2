/*
 * Subscription paywall screen offering a weekly and a yearly product through
 * BillingClientLifecycle. Prices fill in when the agent's product-details LiveData emits. Card and
 * free-trial switch clicks set currentOptionProduct and the switch state, which the continue
 * button turns into BillingFlowParams with a chosen offer token before launching the purchase. The
 * screen finishes with RESULT_OK once App.purchased becomes true, and the restore button
 * re-queries purchases, showing a toast when the agent reports state -1.
 */
package com.weldanor.photoeditor.AIeffect.bill;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.weldanor.photoeditor.AIeffect.R;
import com.weldanor.photoeditor.AIeffect.application.App;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillingActivity extends AppCompatActivity implements View.OnClickListener {
    ViewGroup clMonth, clYear;
    TextView tv_offer_tag;
    ImageView switch_offer_tag;
    TextView sku_detail_tag;
    String action_type = "";
    TextView sku_continue;

    /**
     * Key passed to getSkuDetail; starts as the yearly product because the yearly card is selected
     * in onCreate.
     */
    private String currentOptionProduct = "yearly_sub";
    private BillingClientLifecycle subsPurchaseAgent;

    /**
     * Reads the last pricing phase of the last offer (the only offer when there is one) and
     * divides its micros by 52 million. Example: 49,990,000 micros gives 0.9613, which the ".00"
     * pattern formats as ".96", so the text is ≈, the currency code, then .96/week. Null details,
     * no offers or no phases give an empty string.
     */
    public static String getWeeklyPrice(ProductDetails skuDeatil) {
        if (skuDeatil != null) {
            List<ProductDetails.SubscriptionOfferDetails> list = skuDeatil.getSubscriptionOfferDetails();
            if (list != null) {
                if ( list.size()>0 ) {
                    if (list.size() == 1) {
                        List<ProductDetails.PricingPhase> pricingPhaseList = list.get(0).getPricingPhases().getPricingPhaseList();
                        if (pricingPhaseList != null && pricingPhaseList.size() > 0) {
                            // price in micros spread over 52 weeks
                            float x = pricingPhaseList.get(pricingPhaseList.size() - 1).getPriceAmountMicros() * 1.0f / (52 * 1000000);
                            return "≈" + pricingPhaseList.get(pricingPhaseList.size() - 1).getPriceCurrencyCode() + new DecimalFormat(".00").format(x) + "/week";
                        }
                    } else {
                        List<ProductDetails.PricingPhase> pricingPhaseList = list.get(list.size() - 1).getPricingPhases().getPricingPhaseList();
                        if (pricingPhaseList != null && pricingPhaseList.size() > 0) {
                            // price in micros spread over 52 weeks
                            float x = pricingPhaseList.get(pricingPhaseList.size() - 1).getPriceAmountMicros() * 1.0f / (52 * 1000000);
                            String y = new DecimalFormat(".00").format(x);
                            return "≈" + pricingPhaseList.get(pricingPhaseList.size() - 1).getPriceCurrencyCode() + y + "/week";
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns the token of the last offer, or an empty string when there are none; getBillingFp
     * uses it as the default offer.
     */
    private String basePricedOfferToken(List<ProductDetails.SubscriptionOfferDetails> offers) {
        String specialOfferToken = "";
        if (offers != null && offers.size() >0) {
            specialOfferToken = offers.get(offers.size() - 1).getOfferToken();
        }
        return specialOfferToken;
    }

    /**
     * Scans every pricing phase of every offer and keeps the token of the offer holding the lowest
     * price in micros; a phase must be strictly cheaper to win, so on a tie the earlier offer
     * stays. Example: offers with phases [0, 4,990,000] and [4,990,000] give the first offer's
     * token because of its 0-micro phase. Null offers, or no phase below Integer.MAX_VALUE, give
     * an empty string.
     */
    private String leastPricedOfferToken(List<ProductDetails.SubscriptionOfferDetails> offers){
        String specialOfferToken = "";
        if(offers != null){
            long resultPrice = Integer.MAX_VALUE;
            for( ProductDetails.SubscriptionOfferDetails offer: offers){
                for(ProductDetails.PricingPhase pricePhase : offer.getPricingPhases().getPricingPhaseList())
                if(pricePhase.getPriceAmountMicros() < resultPrice){
                    resultPrice = pricePhase.getPriceAmountMicros();
                    specialOfferToken = offer.getOfferToken();
                }
            }
        }
        return specialOfferToken;
    }

    /**
     * Counts a product as having a trial offer whenever it lists two or more offers; zero or one
     * offer, a null list or null details give false.
     */
    public static boolean hasFreeTrial(ProductDetails skuDeatil) {
        if (skuDeatil != null) {
            List<ProductDetails.SubscriptionOfferDetails> list = skuDeatil.getSubscriptionOfferDetails();
            if (list != null) {
                return list.size() > 0 && list.size() != 1;
            }
        }
        return false;
    }

    /**
     * Uses the last offer by default and switches to the cheapest one only when the product has
     * several offers and the free-trial switch is selected.
     */
    private BillingFlowParams getBillingFp(ProductDetails skuDeatil) {
        List<ProductDetails.SubscriptionOfferDetails> list = skuDeatil.getSubscriptionOfferDetails();
        List<BillingFlowParams.ProductDetailsParams> paramList = new ArrayList<>();
        boolean hasFreeTrial = hasFreeTrial(skuDeatil);
        String specialOfferToken =  basePricedOfferToken(list);

        if(hasFreeTrial && switch_offer_tag.isSelected()){
            specialOfferToken = leastPricedOfferToken(list);
        }
        paramList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDeatil).setOfferToken(specialOfferToken).build());
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(paramList).build();
        return billingFlowParams;
    }

    /**
     * Result handling goes through runOnUiThread, which runs it at once on the UI thread and posts
     * it from any other thread, so the toasts always come from the UI thread.
     */
    private void launchSubsPurchase(BillingFlowParams piBillingFlowParams) {
        int responseCode = subsPurchaseAgent.launchBillingFlow(BillingActivity.this, piBillingFlowParams);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleBillingFlowResult(responseCode);
            }
        });
    }

    /**
     * The codes follow BillingClient.BillingResponseCode: 0 is OK and shows nothing, -1 is service
     * disconnected, 1 user canceled, 7 item already owned and -3 service timeout; any other code
     * shows a generic error toast.
     */
    private void handleBillingFlowResult(int resultCode) {
        switch (resultCode) {
            case -1:
                Toast.makeText(this, "Setvice disconnected,please try later", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(this, "User canceled ", Toast.LENGTH_SHORT).show();
                break;
            case 7:
                Toast.makeText(this, "repeated submit", Toast.LENGTH_SHORT).show();
                break;
            case -3:
                Toast.makeText(this, "TimeOut,please try later", Toast.LENGTH_SHORT).show();
                break;
            case 0:
                break;
            default:
                Toast.makeText(this, "Unknown error,please try later", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Picks the offer and phase the same way as getWeeklyPrice, but returns the store's formatted
     * price string, or null when nothing is available.
     */
    public String getBasePrice(ProductDetails skuDeatil) {
        if (skuDeatil != null) {
            List<ProductDetails.SubscriptionOfferDetails> list = skuDeatil.getSubscriptionOfferDetails();
            if (list != null && list.size() > 0) {
                if (list.size() == 1) {
                    List<ProductDetails.PricingPhase> pricingPhaseList = list.get(0).getPricingPhases().getPricingPhaseList();
                    if (pricingPhaseList != null && pricingPhaseList.size() > 0) {
                        return pricingPhaseList.get(pricingPhaseList.size() - 1).getFormattedPrice();
                    }
                } else {
                    List<ProductDetails.PricingPhase> pricingPhaseList = list.get(list.size() - 1).getPricingPhases().getPricingPhaseList();
                    if (pricingPhaseList != null && pricingPhaseList.size() > 0) {
                        return pricingPhaseList.get(pricingPhaseList.size() - 1).getFormattedPrice();
                    }
                }
            }
        }
        return null;
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Selecting the weekly card leaves the free-trial switch as it is, while selecting the
        // yearly card turns the switch off and resets its texts.
        if ( id == R.id.cl_week) {
            clMonth.setSelected(true);
            clYear.setSelected(false);
            currentOptionProduct = "weekly_sub";
        } else if ( id == R.id.cl_year) {
            clYear.setSelected(true);
            clMonth.setSelected(false);
            currentOptionProduct = "yearly_sub";
            tv_offer_tag.setText(R.string.free_trial_tag_off);
            switch_offer_tag.setSelected(false);
            sku_detail_tag.setVisibility(View.GONE);
            sku_continue.setText("Continue");
        } else if ( id == R.id.switch_offer_tag) {
            // Turning the switch on also selects the weekly card and product, and the yearly card
            // turns it off, so the cheapest-offer path in getBillingFp only runs for the weekly
            // product; turning it off keeps the current product.
            if (switch_offer_tag.isSelected()) {
                switch_offer_tag.setSelected(false);
                tv_offer_tag.setText(R.string.free_trial_tag_off);
                sku_detail_tag.setVisibility(View.GONE);
                sku_continue.setText("Continue");
            } else {
                clMonth.setSelected(true);
                clYear.setSelected(false);
                currentOptionProduct = "weekly_sub";
                switch_offer_tag.setSelected(true);
                tv_offer_tag.setText(R.string.free_trial_tag_on);
                sku_detail_tag.setVisibility(View.VISIBLE);
                sku_continue.setText("Start 3-Day Free Trial");
            }
        } else if ( id == R.id.billing_continue) {
            // When the agent has no details for the selected key, a toast is shown instead of
            // starting a purchase.
            ProductDetails productInfo = subsPurchaseAgent.getSkuDetail(currentOptionProduct);
            if (productInfo != null)
                launchSubsPurchase(getBillingFp(productInfo));
            else
                Toast.makeText(BillingActivity.this, "Connect Failure", Toast.LENGTH_SHORT).show();
        } else if ( id == R.id.billing_back) {
            onBackPressed();
        } else if ( id == R.id.billing_restore) {
            // The state is reset to 0 before observing because observe delivers the current value
            // at once; without the reset, a -1 left from an earlier query would raise the toast
            // before the new query runs.
            subsPurchaseAgent.purchasedState.setValue(0);
            subsPurchaseAgent.purchasedState.observe(this, purchaseState);
            subsPurchaseAgent.queryPurchases();
        } else if ( id == R.id.tv_terms) {
            try{
                Uri uri = Uri.parse("http://app.example/TermsofService/");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }catch (Throwable throwable){

            }

        } else if ( id == R.id.tv_policy) {
            try {
                Uri uri =
                        Uri.parse("http://app.example/PrivacyPolicy/");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }catch (Throwable throwable){

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        action_type = getIntent().getStringExtra("from_page");

        subsPurchaseAgent = BillingClientLifecycle.getInstance(getApplication());
        // This observer uses sku_detail_tag and other fields that are assigned later in onCreate;
        // that works because LiveData only delivers once the activity is started, after onCreate
        // returns.
        subsPurchaseAgent
                .skusWithSkuDetails
                .observe(this, new Observer<Map<String, ProductDetails>>() {
                    @Override
                    public void onChanged(Map<String, ProductDetails> skuDetailsMap) {
                        if (skuDetailsMap != null) {
                            try{
                                ProductDetails monthlySkuDetail = subsPurchaseAgent.getSkuDetail("weekly_sub");
                                TextView sku_week = (TextView) findViewById(R.id.tv_week_price);
                                String week_week_price = getBasePrice(monthlySkuDetail);
                                sku_week.setText( week_week_price);
                                ProductDetails yearlySkuDetail = subsPurchaseAgent.getSkuDetail("yearly_sub");
                                String year_price = getBasePrice(yearlySkuDetail);
                                TextView sku_year = (TextView) findViewById(R.id.tv_year_price);
                                sku_year.setText(year_price);
                                ((TextView) findViewById(R.id.year_week_price)).setText(getWeeklyPrice(yearlySkuDetail));

                                // The switch is shown only when the weekly product has several
                                // offers. Each emission resets it to off and fills the detail tag
                                // with the weekly base price followed by the after-trial text.
                                boolean hasFreeTrial = hasFreeTrial(monthlySkuDetail);
                                tv_offer_tag  = findViewById(R.id.tv_offer_tag);
                                switch_offer_tag = findViewById(R.id.switch_offer_tag);
                                if (hasFreeTrial) {
                                    tv_offer_tag.setVisibility(View.VISIBLE);
                                    switch_offer_tag.setVisibility(View.VISIBLE);
                                    tv_offer_tag.setText(R.string.free_trial_tag_off);
                                    switch_offer_tag.setSelected(false);
                                    sku_detail_tag.setText( week_week_price + "/week after free trial ends");
                                } else {
                                    tv_offer_tag.setVisibility(View.GONE);
                                    switch_offer_tag.setVisibility(View.GONE);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }
                });

        // Once the shared purchase flag is true, the screen returns RESULT_OK with billing_result
        // set to true and closes; this also fires at start if the flag is already true.
        App.purchased.observe(this, purchased -> {
            if (purchased != null && purchased) {
                try {
                    Intent intent = new Intent();
                    intent.putExtra("billing_result", true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Observer attached by the restore button; only state -1 shows a message.
        purchaseState = new Observer<Integer>() {
            @Override
            public void onChanged(Integer purchasedState) {
                if (purchasedState == -1)
                    Toast.makeText(BillingActivity.this, "No active subscription found", Toast.LENGTH_LONG).show();
            }
        };
        tv_offer_tag  = findViewById(R.id.tv_offer_tag);;
        switch_offer_tag = findViewById(R.id.switch_offer_tag);
        switch_offer_tag.setOnClickListener(this);
        sku_detail_tag = (TextView) findViewById(R.id.sku_detail_tag);
        sku_continue = (TextView) findViewById(R.id.sku_continue);
        clMonth = (ViewGroup) findViewById(R.id.cl_week);
        clMonth.setOnClickListener(this);
        clYear = (ViewGroup) findViewById(R.id.cl_year);
        clYear.setOnClickListener(this);
        clMonth.setSelected(false);
        clYear.setSelected(true);
        findViewById(R.id.billing_back).setOnClickListener(this);
        findViewById(R.id.billing_restore).setOnClickListener(this);
        findViewById(R.id.tv_terms).setOnClickListener(this);
        findViewById(R.id.tv_policy).setOnClickListener(this);
        findViewById(R.id.billing_continue).setOnClickListener(this);
    }

    Observer<Integer> purchaseState;
}

/*
 * Holds a static premium flag and, in its constructor, creates an anonymous subclass of the Play
 * Billing library's BillingClient. Every overridden method in that subclass does no work. isReady
 * returns false, getConnectionState returns 0, the methods that return a BillingResult return
 * null, and the asynchronous calls return without calling their listeners. The client is held only
 * in a local variable, so it goes out of scope when the constructor returns and no other member
 * can reach it.
 */
package sydarix.com.aya.monetize.premium;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

public class PremiumManager {

    /**
     * The field is static, so the whole app shares one value. Like any boolean field, it is false
     * until something assigns it.
     */
    public static boolean hasPremium;

    public PremiumManager(){

        BillingClient billingClient = new BillingClient() {
            @Override
            public boolean isReady() {
                // Always false, so a caller that checks readiness before making a request never
                // goes on to make it.
                return false;
            }

            @Override
            public void startConnection(@NonNull BillingClientStateListener listener) {

            }

            @Override
            public void endConnection() {

            }

            @Override
            public int getConnectionState() {
                // In Play Billing, connection state 0 is
                // BillingClient.ConnectionState.DISCONNECTED.
                return 0;
            }

            @Override
            public void queryProductDetailsAsync(@NonNull QueryProductDetailsParams queryProductDetailsParams, @NonNull ProductDetailsResponseListener listener) {

            }

            @Override
            public void queryPurchasesAsync(@NonNull QueryPurchasesParams queryPurchasesParams, @NonNull PurchasesResponseListener listener) {

            }

            @Override
            public void queryPurchaseHistoryAsync(@NonNull QueryPurchaseHistoryParams queryPurchaseHistoryParams, @NonNull PurchaseHistoryResponseListener listener) {

            }

            @Override
            public BillingResult isFeatureSupported(String feature) {
                // This returns null instead of a BillingResult, so a caller must null-check before
                // reading a response code.
                return null;
            }

            @Override
            public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
                // Returns null without opening any purchase screen.
                return null;
            }

            @Override
            public void consumeAsync(@NonNull ConsumeParams consumeParams, @NonNull ConsumeResponseListener listener) {

            }

            @Override
            public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams acknowledgePurchaseParams, @NonNull AcknowledgePurchaseResponseListener listener) {

            }

            @Override
            public void querySkuDetailsAsync(@NonNull SkuDetailsParams skuDetailsParams, @NonNull SkuDetailsResponseListener listener) {

            }

            @Override
            public void queryPurchaseHistoryAsync(@NonNull String skuType, @NonNull PurchaseHistoryResponseListener listener) {

            }

            @Override
            public void queryPurchasesAsync(@NonNull String skuType, @NonNull PurchasesResponseListener listener) {

            }

            @Override
            public void launchPriceChangeConfirmationFlow(@NonNull Activity activity, @NonNull PriceChangeFlowParams params, @NonNull PriceChangeConfirmationListener listener) {

            }

            @Override
            public BillingResult showInAppMessages(@NonNull Activity activity, @NonNull InAppMessageParams inAppMessageParams, @NonNull InAppMessageResponseListener listener) {
                // Like the other methods that return a BillingResult, this returns null rather
                // than a result object.
                return null;
            }
        };

    }
}

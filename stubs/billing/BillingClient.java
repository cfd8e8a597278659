/*
 * Stand-in for the app store's in-app billing service, which cannot be reached here. It launches
 * no store screen: every purchase is answered unpaid (RESULT_BILLING_UNAVAILABLE, no purchase),
 * on the main looper, as a store would answer later.
 */
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BillingClient {

    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    public interface PurchaseListener {
        /** sku is the purchased item, or null when nothing was bought. */
        void onPurchaseFinished(int resultCode, String sku);
    }

    private static int answer = RESULT_BILLING_UNAVAILABLE;

    public void launchPurchase(Activity activity, final String sku, final PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(answer, answer == RESULT_OK ? sku : null);
            }
        });
    }
}

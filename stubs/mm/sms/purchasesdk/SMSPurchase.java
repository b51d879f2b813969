// Stand-in for the SMS billing SDK: it sends no SMS and never answers paid (1001).
package mm.sms.purchasesdk;

import android.content.Context;
import android.util.Log;

public class SMSPurchase {
    public static final int INIT_OK = 100;
    public static final int ORDER_UNPAID = 1002;

    private static SMSPurchase instance;

    public static SMSPurchase getInstance() {
        if (instance == null)
            instance = new SMSPurchase();
        return instance;
    }

    public void setAppInfo(String appId, String appKey, int type) {
    }

    public void smsInit(Context context, OnSMSPurchaseListener listener) {
        listener.onInitFinish(INIT_OK);
    }

    public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener) {
        Log.i("SMSPurchase", "order paycode " + paycode);
        listener.onBillingFinish(ORDER_UNPAID, null);
    }

    public static String getReason(int code) {
        switch (code) {
            case INIT_OK:
                return "init ok (stand-in)";
            case ORDER_UNPAID:
                return "not paid (stand-in)";
            default:
                return "unknown code " + code;
        }
    }
}

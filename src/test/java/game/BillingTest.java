/*
 * Billing tests that send JSON requests to the platform's LP_CZ and read its answers from the
 * LayaPlatformCallback log. Before each test the store sells gems at 4990000 micros in USD. A flow
 * stays unpaid unless payNextFlow() is called first. answers() drops the init line and the
 * callback prefix, leaving one JSON answer per line.
 */
package game;

import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BillingTest extends LaunchedActivityTest {
    private static final String CZ = "LP_onCZCallback: ";

    @Before
    public void store() {
        // The product map is static, so adding the same sku before every test replaces the entry
        // rather than duplicating it.
        BillingClient.addProduct("gems", 4990000, "USD");
    }

    private static String pay(String productId) {
        return "{\"sdk\":\"gpa\",\"event\":\"pay\",\"arg\":\"" + productId + "\"}";
    }

    /**
     * The CZ callbacks' JSON that reached the game, in order.
     */
    private static String[] answers() {
        String game = reached("LayaPlatformCallback").replace("LP_InitCallback: 0\n", "");
        // An empty log gives an empty array, where split would give one empty string.
        return game.isEmpty() ? new String[0] : game.replace(CZ, "").split("\n");
    }

    private static JSONObject lastAnswer() throws Exception {
        String[] answers = answers();
        return new JSONObject(answers[answers.length - 1]);
    }

    @Test
    public void paidPurchaseIsReportedAndTracked() throws Exception {
        BillingClient.payNextFlow();
        activity.platform.LP_CZ(pay("gems"));
        idle();
        JSONObject success = lastAnswer();
        assertEquals(200, success.getInt("errCode"));
        assertEquals("gems", success.getString("joyluckProductId"));
        assertEquals("gems", success.getString("googleProductId"));
        assertEquals("game.shell", success.getString("packageName"));
        String orderId = success.getString("googleOrderId");
        JSONObject signed = new JSONObject(success.getString("signedData"));
        assertEquals(orderId, signed.getString("orderId"));
        assertEquals(success.getString("token"), signed.getString("purchaseToken"));
        assertTrue(success.has("signature"));
        // 4990000 micros reads as money=4.99, and the extra field is expected to repeat the
        // success code 200.
        assertEquals("OnPurchase: channel=" + orderId + " ofid=gems money=4.99 product=USD extra=200\n", reached("DataTracking"));
    }

    @Test
    public void unpaidUnknownAndIncompleteRequests() throws Exception {
        activity.platform.LP_CZ(pay("gems"));
        idle();
        // 201 is expected for a flow left unpaid, and 202 for a product the store does not sell.
        assertEquals(201, lastAnswer().getInt("errCode"));
        activity.platform.LP_CZ(pay("unknown"));
        idle();
        assertEquals(202, lastAnswer().getInt("errCode"));
        // Requests missing sdk or event get no answer, so only the two above are counted.
        activity.platform.LP_CZ("{\"event\":\"pay\",\"arg\":\"gems\"}");
        activity.platform.LP_CZ("{\"sdk\":\"gpa\",\"arg\":\"gems\"}");
        idle();
        assertEquals(2, answers().length);
        assertEquals("", reached("DataTracking"));
    }

    @Test
    public void ownedPurchaseIsReportedUntilConsumed() throws Exception {
        BillingClient.payNextFlow();
        activity.platform.LP_CZ(pay("gems"));
        idle();
        String orderId = lastAnswer().getString("googleOrderId");

        activity.platform.LP_CZ("{\"sdk\":\"gpa\",\"event\":\"queryOrders\"}");
        assertEquals(orderId, lastAnswer().getString("googleOrderId"));
        assertEquals("gems", lastAnswer().getString("joyluckProductId"));
        // The count of three means the purchase, the query and this consume of an unknown id each
        // answered, and this answer still carries the owned order.
        activity.platform.LP_CZ("{\"sdk\":\"gpa\",\"event\":\"consumeOrder\",\"arg\":\"GPA.other\"}");
        assertEquals(orderId, lastAnswer().getString("googleOrderId"));
        assertEquals(3, answers().length);

        // Once the real order is consumed, neither this consume nor the next query adds an answer.
        activity.platform.LP_CZ("{\"sdk\":\"gpa\",\"event\":\"consumeOrder\",\"arg\":\"" + orderId + "\"}");
        activity.platform.LP_CZ("{\"sdk\":\"gpa\",\"event\":\"queryOrders\"}");
        assertEquals(3, answers().length);
        // Response code 0 is OK in BillingResponseCode.
        assertTrue(reached("GoogleBilling").contains("onConsumeResponse() responseCode: 0"));
    }
}

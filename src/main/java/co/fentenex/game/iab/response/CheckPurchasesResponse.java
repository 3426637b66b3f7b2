package co.fentenex.game.iab.response;

import java.util.ArrayList;

/**
 * The backend's verdicts on the purchases sent to be checked, a JSON array.
 */
public class CheckPurchasesResponse extends ArrayList<PurchaseItemResponse> {
}

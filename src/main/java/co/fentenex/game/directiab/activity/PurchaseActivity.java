/*
 * Runs the direct in-app purchase screen. It requests a purchase for the SKU in the
 * INTENT_EXTRA_DATA extra, shows the purchase step, opens the payment page through a VIEW intent
 * and, when a result URI arrives, fetches the final purchase by token. A string mode moves from
 * init through purchase and paying to paid, and it decides how Back, onResume and an incoming URI
 * are handled. View and mode updates are posted with runOnUiThread, so they can be triggered from
 * any thread. Only buyProductResponse is kept across recreation.
 */
package co.fentenex.game.directiab.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.fentenex.game.directiab.data.DirectIabStatus;
import co.fentenex.game.directiab.data.PurchaseIntentExtra;
import co.fentenex.game.directiab.helper.RequestHelper;
import co.fentenex.game.directiab.response.BuyProductResponse;
import co.fentenex.game.directiab.response.DirectPurchaseResponse;
import co.fentenex.game.iab.helper.IabHelper;
import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.helper.ResourceHelper;
import co.calnovik.game.core.helper.SharedPrefHelper;
import co.calnovik.game.core.helper.Util;

public class PurchaseActivity extends Activity {

	private static final String TAG = "DPurchaseActivity";

	/**
	 * Current step of the flow. It is not written to the saved instance state, so a recreated
	 * activity starts again at init.
	 */
	private String mode = MODE_INIT;

	private static final String MODE_INIT = "init";
	private static final String MODE_PURCHASE = "purchase";
	private static final String MODE_PAID = "paid";
	private static final String MODE_PAYING = "paying";

	/**
	 * Bundle key under which buyProductResponse is saved in onSaveInstanceState and restored in
	 * onCreate.
	 */
	private String responseKey = "buyProductResponse";

	private PurchaseIntentExtra intentExtra;

	/**
	 * Response of the buy request. Its token builds the payment URL and later fetches the purchase
	 * result.
	 */
	BuyProductResponse buyProductResponse;

	/**
	 * While true, Back presses are ignored entirely.
	 */
	boolean busy = false;

	ViewGroup loadingContainer;
	ViewGroup purchaseContainer;

	TextView purchaseTitle;
	private ImageView purchaseIcon;
	TextView purchasePrice;
	TextView purchaseUser;

	private ViewGroup paymentButton;

	EditText mobileNumberEdit;

	TextView deviceIdTitle;
	TextView deviceIdView;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogHelper.debug(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
		super.onActivityResult(requestCode, resultCode, data);

		// Any result from a launched activity is passed straight through as this activity's own
		// result, and the activity then finishes.
		setResultAndFinish(resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back cancels the purchase in the mobile and purchase modes and steps from code back to
		// mobile. Every other mode uses the default handling.
		if (!busy) {
			if (mode.equals("mobile")) {
				finishCanceled();
			} else if (mode.equals("code")) {
				setMode("mobile");
			} else if (mode.equals(MODE_PURCHASE)) {
				finishCanceled();
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		LogHelper.debug(TAG, "onCreate: " + this);
		super.onCreate(bundle);

		// On Lollipop and later, the window draws its own status bar background and makes the
		// status bar transparent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}

		// Requesting a fixed orientation is skipped on Android 8.0
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			if (getOrientationMetaData().equals("Landscape")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}


		// The layout and view ids are looked up by name at runtime, so the layout must define
		// every name that bindViews uses.
		setContentView(ResourceHelper.getResourceId(this, "activity_purchase", "layout"));

		bindViews();

		setupListeners();

		Intent intent = getIntent();

		// DirectIabManager.getBuyIntent sets this as a PurchaseIntentExtra carrying the caller's
		// package, SKU, type and developer payload.
		intentExtra = (PurchaseIntentExtra) intent.getSerializableExtra("INTENT_EXTRA_DATA");

		// A non-null bundle means the activity was recreated. The response saved earlier is
		// restored so that its token is still available.
		if (bundle != null) {
			buyProductResponse = (BuyProductResponse) bundle.getSerializable(responseKey);
			LogHelper.debug(TAG, "Loaded BuyProductResponse: " + JsonHelper.getGson().toJson(buyProductResponse));
		}

		setLoading(true);

		Uri data = intent.getData();

		// A URI is treated as a payment result. Without one, a new buy request is sent.
		if (data != null) {
			handlePurchaseResult(data);
		} else {
			LogHelper.debug(TAG, "Uri data is null.");
			startPurchaseRequest();
		}
	}

	private void bindViews() {

		loadingContainer = findViewById(ResourceHelper.getResourceId(this, "loading_container", "id"));
		purchaseContainer = findViewById(ResourceHelper.getResourceId(this, "purchase_container", "id"));

		purchaseTitle = findViewById(ResourceHelper.getResourceId(this, "purchase_title", "id"));
		purchaseUser = findViewById(ResourceHelper.getResourceId(this, "purchase_user", "id"));
        purchaseIcon = findViewById(ResourceHelper.getResourceId(this, "purchase_icon", "id"));
		purchasePrice = findViewById(ResourceHelper.getResourceId(this, "purchase_price", "id"));

		paymentButton = findViewById(ResourceHelper.getResourceId(this, "payment_btn", "id"));

		deviceIdView = findViewById(ResourceHelper.getResourceId(this, "device_id", "id"));
		deviceIdTitle = findViewById(ResourceHelper.getResourceId(this, "device_id_title", "id"));
		mobileNumberEdit = findViewById(ResourceHelper.getResourceId(this, "mobile_number_edit", "id"));
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		if (uri != null) {
			LogHelper.debug(TAG, "onNewIntent, handling uri: " + uri);
			setLoading(true);
			handlePurchaseResult(uri);
		} else {
			LogHelper.debug(TAG, "onNewIntent, uri data is null.");
		}
	}

	/**
	 * A result is accepted only while paying; in any other mode the activity finishes without
	 * setting a result. The mode is set to paid first, so a later onResume does not cancel. For
	 * example, ?status=failed or a missing status ends with code 6, as does a missing token.
	 * Otherwise the purchase is fetched by token with PurchaseResultCallback.
	 */
	private void handlePurchaseResult(Uri uri) {
		if (!mode.equals(PurchaseActivity.MODE_PAYING)) {
			LogHelper.error(TAG, "handlePurchaseResult: bad mode = " + mode);
			finish();
			return;
		}

		setMode(MODE_PAID);

		LogHelper.debug(TAG, "Uri: " + uri.toString());

		String status = uri.getQueryParameter("status");
		if (status == null || !status.equals("success")) {
			LogHelper.error(TAG, "status is: " + status);
			finishWithResponseCode(6);
			return;
		}

		if (buyProductResponse == null || buyProductResponse.getToken() == null) {
			LogHelper.error(TAG, "buyProductResponse or token is null");
			finishWithResponseCode(6);
		} else {
			RequestHelper.fetchDirectPurchase(buyProductResponse.getToken(), new PurchaseResultCallback(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		LogHelper.debug(TAG, "onResume() called");

		// Returning here while still paying means the payment page was left without a result
		if (mode.equals(MODE_PAYING)) {
			LogHelper.debug(TAG, "onResume: Canceling payment");
			finishCanceled();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(responseKey, this.buyProductResponse);
		LogHelper.debug(TAG, "Saved BuyProductResponse: " + JsonHelper.getGson().toJson(buyProductResponse));
	}

	/**
	 * Reads co.fentenex.PurchaseOrientation from the application meta-data and defaults to
	 * Landscape when the key is absent. Any other value gives portrait in onCreate.
	 */
	private String getOrientationMetaData() {
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			return appInfo.metaData.getString("co.fentenex.PurchaseOrientation", "Landscape");
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package becomes an IllegalStateException, which stops onCreate.
			throw new IllegalStateException("Failed to load meta-data, NameNotFound: " + e.getMessage());
		}
	}

	private void startPurchaseRequest() {
		// Sends the type, SKU and payload from the launch extra. BuyProductCallback receives the
		// outcome.
		RequestHelper.buyProduct(intentExtra.getType(), intentExtra.getSku(), intentExtra.getDeveloperPayload(), new BuyProductCallback(this));
	}

	/**
	 * Needs buyProductResponse. Without it, a short toast is shown and the activity finishes with
	 * no result set.
	 */
	final void startPayment() {
		if (buyProductResponse == null) {
			Toast.makeText(this, "مشکلی پیش آمد، لطفاً دوباره تلاش کنید.", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			String token = buyProductResponse.getToken();

			String mobile = mobileNumberEdit.getText().toString();

			String url;

			// A number that passes Util.isValidPhone is stored in shared preferences under
			// DirectIab_MobileNumber and added to the URL. Otherwise the URL carries only the
			// token and device id.
			if (Util.isValidPhone(mobile)) {
				SharedPrefHelper.getInstance().saveStringTo(this, "DirectIab_MobileNumber", mobile);
				url = buildPurchaseUrlWithMobile(token, mobile);
			} else {
				url = buildPurchaseUrl(token);
			}

			// The payment page opens in another activity, and the mode switches to paying right
			// after. Coming back without a result URI is then treated as a cancel by onResume.
			openUrl(url);

			setMode(MODE_PAYING);
		}
	}

	/**
	 * Wraps a bare billing response code in a result bundle, such as the code 6 used by the
	 * failure paths here.
	 */
	void finishWithResponseCode(int code) {
		Bundle intentBundle = IabHelper.createResponseBundle(code);
		Intent intent = new Intent();
		intent.putExtras(intentBundle);

		// RESULT_OK is used even for error codes, because the response code inside the bundle
		// carries the outcome.
		postResult(Activity.RESULT_OK, intent);
	}

	/**
	 * Uses the response's own code, and adds the purchase data and the signature only when each
	 * one is non-null.
	 */
	void finishWithBuyProduct(BuyProductResponse buyProductResponse) {
		Bundle resultBundle = IabHelper.createResponseBundle(buyProductResponse.getCode());

		String purchase = buyProductResponse.getPurchaseStr();
		if (purchase != null) {
			resultBundle.putString("INAPP_PURCHASE_DATA", purchase);
		}

		String signature = buyProductResponse.getSignature();
		if (signature != null) {
			resultBundle.putString("INAPP_DATA_SIGNATURE", signature);
		}

		Intent intent = new Intent();
		intent.putExtras(resultBundle);

		postResult(Activity.RESULT_OK, intent);
	}

	void finishWithDirectPurchase(DirectPurchaseResponse directPurchaseResponse) {
		if (directPurchaseResponse == null) {
			LogHelper.error(TAG, "DirectPurchaseResponse is null");
			finishWithResponseCode(6);
			return;
		}
		// Purchase and signature must both be present and the status must be DONE. Any other
		// combination ends with code 6, for example a DONE status with a null signature.
		if (directPurchaseResponse.getPurchase() != null && directPurchaseResponse.getSignature() != null) {
			if (directPurchaseResponse.getStatus() != DirectIabStatus.DONE) {
				LogHelper.debug(TAG, "purchase by token status is " + directPurchaseResponse.getStatus());
				finishWithResponseCode(6);
			} else {
				Intent intent = new Intent();
				// Here the extras are put directly rather than through
				// IabHelper.createResponseBundle, using the code from the response.
				intent.putExtra("RESPONSE_CODE", directPurchaseResponse.getCode());
				intent.putExtra("INAPP_PURCHASE_DATA", directPurchaseResponse.getPurchase());
				intent.putExtra("INAPP_DATA_SIGNATURE", directPurchaseResponse.getSignature());
				postResult(Activity.RESULT_OK, intent);
			}
		} else {
			LogHelper.debug(TAG, "purchase by token result is null");
			finishWithResponseCode(6);
		}

	}

	private void postResult(int resultCode, Intent data) {
		// Hands the result code and intent to ResultRunnable on the UI thread.
		runOnUiThread(new ResultRunnable(this, resultCode, data));
	}

	void setLoading(boolean isLoading) {
		// runOnUiThread runs the runnable at once when already on the UI thread and posts it
		// otherwise, so this can be called from any thread.
		runOnUiThread(new LoadingRunnable(this, isLoading));
	}

	private void openUrl(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private void finishCanceled() {
		// A cancel is reported with RESULT_CANCELED and IabHelper's canceled bundle.
		Bundle intentBundle = IabHelper.createCanceledBundle();
		Intent intent = new Intent();
		intent.putExtras(intentBundle);

		postResult(Activity.RESULT_CANCELED, intent);
	}

	private void setupListeners() {
		paymentButton.setOnClickListener(new PayClickListener(this));

		mobileNumberEdit.setOnEditorActionListener(new EditorActionListener(this));
		mobileNumberEdit.addTextChangedListener(new MobileTextWatcher(this));
	}

	final void showPurchaseStep() {
		// Hides loading and moves to purchase mode, then posts PurchaseStepRunnable.
		setLoading(false);
		setMode(MODE_PURCHASE);

		runOnUiThread(new PurchaseStepRunnable(this));
	}

	final void showAppIcon(){
		try {
			Drawable icon = getPackageManager().getApplicationIcon(getPackageName());
			purchaseIcon.setImageDrawable(icon);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing icon is only logged, and the image view keeps whatever the layout gave it.
			LogHelper.debug(TAG, "Failed to get application icon", e);
		}
	}

	private void setMode(String newMode) {
		// The field changes at once on the calling thread. Only the ModeRunnable update is posted
		// to the UI thread.
		mode = newMode;
		runOnUiThread(new ModeRunnable(this, mode));
	}

	final void setResultAndFinish(int resultCode, Intent data) {
		LogHelper.debug(TAG, "setResultAndFinish() called with: resultCode = [" + resultCode + "]");

		// The lock together with the isFinishing check means only the first of several racing
		// results is set. Later calls only log.
		synchronized (this) {
			if (!isFinishing()) {
				LogHelper.debug(TAG, "Setting result");

				if (data != null) {
					LogHelper.debug(TAG, "data[RESPONSE_CODE] = " + data.getIntExtra("RESPONSE_CODE", -1));
					LogHelper.debug(TAG, "data[INAPP_PURCHASE_DATA] = " + data.getStringExtra("INAPP_PURCHASE_DATA"));
					LogHelper.debug(TAG, "data[INAPP_DATA_SIGNATURE] = " + data.getStringExtra("INAPP_DATA_SIGNATURE"));
				} else {
					LogHelper.error(TAG, "Result intent is null.");
				}

				setResult(resultCode, data);
				finish();
			} else {
				LogHelper.debug(TAG, "Already finishing");
			}
		}

	}

	private String buildPurchaseUrl(String token) {
		String url = "https://sdkapi.gamesdk.example/open/direct-iab/pay?purchaseToken=" + token;
		// For token T and device id D, the query is purchaseToken=T&deviceId=D. The device id
		// comes from the runtime info manager.
		return url + "&deviceId=" + FenteNex.getManager().getRuntimeInfoManager().getDeviceId();
	}

	private String buildPurchaseUrlWithMobile(String token, String mobile) {
		// Appends the number last, for example purchaseToken=T&deviceId=D&mobileNumber=M.
		return buildPurchaseUrl(token) + "&mobileNumber=" + mobile;
	}


}

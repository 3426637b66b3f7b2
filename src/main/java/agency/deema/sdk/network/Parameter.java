/*
 * Collects device, app and location details into a SendParameter for an ad request. getParameter
 * stores the caller's inputs and starts GetPhoneInfo with this object as its
 * GetDeviceInfoListener. Given the advertising id and IP, onFinish fills the model and passes it
 * to the stored onParameterResponse, and errors reported through onError go straight to that same
 * listener.
 */
package agency.deema.sdk.network;

import agency.deema.sdk.models.SendParameter;
import agency.deema.sdk.utils.listeners.onParameterResponse;
import agency.deema.sdk.utils.tools.AppTools;
import agency.deema.sdk.utils.tools.GetDeviceInfoListener;
import agency.deema.sdk.utils.tools.GetPhoneInfo;

import android.app.Activity;
import android.content.Context;

public class Parameter implements GetDeviceInfoListener {

    private Context context = null;
    private String placementId = null;
    /**
     * Defaults to "b", but getParameter always overwrites it with the caller's value.
     */
    private String cType = "b";
    private onParameterResponse parameterResponse;
    private Activity activity;

    public Parameter() {

    }

    /**
     * Drops the result silently when no response listener is set.
     */
    private void onParameter(SendParameter sendOpenRtbModel) {
        if (parameterResponse != null) {
            parameterResponse.processFinish(sendOpenRtbModel);
        }
    }

    public void getParameter(Activity activity, Context context, final String placementId, String cType, final onParameterResponse parameterResponse) {
        // All fields are stored before GetPhoneInfo is created, because onFinish reads them when
        // the device info arrives.
        this.context = context;
        this.placementId = placementId;
        this.parameterResponse = parameterResponse;
        this.activity = activity;
        this.cType = cType;
        new GetPhoneInfo(context, this);

    }

    @Override
    public void onError(String error) {
        parameterResponse.onError(error);
    }

    @Override
    public void onFinish(String aaid, String ip) {

        SendParameter sendOpenRtbModel = new SendParameter();
        sendOpenRtbModel.setC(cType);
        sendOpenRtbModel.setRes("json");
        sendOpenRtbModel.setM("api");
        // The id is trimmed before parsing, so " 42 " becomes 42. A non-numeric or null id throws
        // out of onFinish, and then no result is delivered.
        sendOpenRtbModel.setPlacementId(Integer.parseInt(placementId.trim()));
        sendOpenRtbModel.setIp(ip);
        // Several values are fixed rather than read from the device: ua "okhttp", os "android", an
        // empty city, bid floor 0 and consent "ALL".
        sendOpenRtbModel.setUa("okhttp");
        sendOpenRtbModel.setApp(1);
        sendOpenRtbModel.setName(AppTools.getApplicationName(context));
        sendOpenRtbModel.setBundle(AppTools.getApplicationPackageName(context));
        sendOpenRtbModel.setOs("android");
        sendOpenRtbModel.setMake(AppTools.getDeviceMake());
        sendOpenRtbModel.setModel(AppTools.getDeviceModel());
        sendOpenRtbModel.setW(AppTools.getDeviceWidth(context));
        sendOpenRtbModel.setH(AppTools.getDeviceHeight(context));
        sendOpenRtbModel.setIfa(aaid);
        sendOpenRtbModel.setHwv(AppTools.getDeviceID());
        sendOpenRtbModel.setOsv(AppTools.getOsVersion());
        sendOpenRtbModel.setMacSha1(AppTools.getMacAddress());
        sendOpenRtbModel.setJs(0);
        sendOpenRtbModel.setCarrier(AppTools.getSimOperatorName(context));
        sendOpenRtbModel.setPaid(0);
        sendOpenRtbModel.setVer(AppTools.getAppVersion(context));
        sendOpenRtbModel.setCountry(AppTools.getCountry());
        sendOpenRtbModel.setGeo_type(AppTools.getGeoType(activity));
        sendOpenRtbModel.setCity("");
        sendOpenRtbModel.setLat(AppTools.getLat(activity));
        sendOpenRtbModel.setLon(AppTools.getLon(activity));
        sendOpenRtbModel.setUtcOffset(AppTools.getUtcOffset());
        sendOpenRtbModel.setRegion(AppTools.getRegion(context));
        sendOpenRtbModel.setBidfloor(0);
        sendOpenRtbModel.setGdprConsent("ALL");

        onParameter(sendOpenRtbModel);
    }
}

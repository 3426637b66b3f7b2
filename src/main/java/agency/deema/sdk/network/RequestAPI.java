/*
 * Fetches one kind of ad (banner "b", video "v" or native "n") for a placement. A getResponse
 * method stores its listener and calls getParameter, which uses Parameter to collect device data
 * and turns that data into a query URL with addParameterUrl. It then sends the URL through
 * HttpTools on a worker thread. jsonToModel parses the JSON reply according to cType into a
 * banner, video or native model, and the HTTP reply callbacks run on that worker thread.
 */
package agency.deema.sdk.network;

import agency.deema.sdk.models.SendParameter;
import agency.deema.sdk.models.SuccessBannerResponse;
import agency.deema.sdk.models.SuccessNativeResponse;
import agency.deema.sdk.models.SuccessVideoResponse;
import agency.deema.sdk.utils.listeners.onDeemaResponse;
import agency.deema.sdk.utils.listeners.onParameterResponse;
import agency.deema.sdk.utils.listeners.onRequestBanner;
import agency.deema.sdk.utils.listeners.onRequestNative;
import agency.deema.sdk.utils.listeners.onRequestVideo;
import agency.deema.sdk.utils.tools.VastLog;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestAPI {

    private Activity activity;
    private Context context;
    private String placementId;
    /**
     * Fixed at construction, it selects both the ad kind sent to the server and the parser applied
     * to the reply.
     */
    private String cType;
    /**
     * Only the listener matching cType can receive a success. Errors go to the first non-null
     * listener, checked in the order banner, video, native.
     */
    private onRequestBanner requestBanner;
    private onRequestVideo requestVideo;
    private onRequestNative requestNative;

    public RequestAPI(Activity activity, Context context, String placementId, String cType) {
        this.activity = activity;
        this.context = context;
        this.placementId = placementId;
        this.cType = cType;

    }

    /**
     * The free-text values (app name, device make and model, carrier) are percent-encoded, so
     * '&', '=', '#' or '+' in them stay part of the value; the others are appended as given.
     */
    private String addParameterUrl(SendParameter sendParameter) {
        StringBuilder url = new StringBuilder();
        // Each value follows its key as key=value, and the pairs are joined by '&' with no
        // trailing separator after gdpr_consent.
        url.append("https://ads.example/");
        url.append("?");
        url.append("c=");
        url.append(sendParameter.getC());
        url.append("&");
        url.append("res=");
        url.append(sendParameter.getRes());
        url.append("&");
        url.append("m=");
        url.append(sendParameter.getM());
        url.append("&");
        url.append("placementId=");
        url.append(sendParameter.getPlacementId());
        url.append("&");
        url.append("ip=");
        url.append(sendParameter.getIp());
        url.append("&");
        url.append("ua=");
        url.append(sendParameter.getUa());
        url.append("&");
        url.append("app=");
        url.append(sendParameter.getApp());
        url.append("&");
        url.append("name=");
        url.append(Uri.encode(sendParameter.getName()));
        url.append("&");
        url.append("bundle=");
        url.append(sendParameter.getBundle());
        url.append("&");
        url.append("os=");
        url.append(sendParameter.getOs());
        url.append("&");
        url.append("make=");
        url.append(Uri.encode(sendParameter.getMake()));
        url.append("&");
        // The device model is sent under the key "models", not "model".
        url.append("models=");
        url.append(Uri.encode(sendParameter.getModel()));
        url.append("&");
        url.append("w=");
        url.append(sendParameter.getW());
        url.append("&");
        url.append("h=");
        url.append(sendParameter.getH());
        url.append("&");
        url.append("ifa=");
        url.append(sendParameter.getIfa());
        url.append("&");
        url.append("hwv=");
        url.append(sendParameter.getHwv());
        url.append("&");
        url.append("osv=");
        url.append(sendParameter.getOsv());
        url.append("&");
        url.append("macsha1=");
        url.append(sendParameter.getMacSha1());
        url.append("&");
        url.append("js=");
        url.append(sendParameter.getJs());
        url.append("&");
        url.append("carrier=");
        url.append(Uri.encode(sendParameter.getCarrier()));
        url.append("&");
        url.append("paid=");
        url.append(sendParameter.getPaid());
        url.append("&");
        url.append("ver=");
        url.append(sendParameter.getVer());
        url.append("&");
        url.append("country=");
        url.append(sendParameter.getCountry());
        url.append("&");
        url.append("geo_type=");
        url.append(sendParameter.getGeo_type());
        url.append("&");
        url.append("city=");
        url.append(sendParameter.getCity());
        url.append("&");
        url.append("lat=");
        url.append(sendParameter.getLat());
        url.append("&");
        url.append("lon=");
        url.append(sendParameter.getLon());
        url.append("&");
        url.append("utcoffset=");
        url.append(sendParameter.getUtcOffset());
        url.append("&");
        url.append("region=");
        url.append(sendParameter.getRegion());
        url.append("&");
        url.append("bidfloor=");
        url.append(sendParameter.getBidfloor());
        url.append("&");
        url.append("gdpr_consent=");
        url.append(sendParameter.getGdprConsent());
        return url.toString();
    }

    /**
     * Each call creates a fresh Parameter and runs a full round trip: device data, then the HTTP
     * request, then parsing.
     */
    private void getParameter() {
        Parameter parameter = new Parameter();
        parameter.getParameter(activity, context, placementId, cType, new onParameterResponse() {
            @Override
            public void processFinish(SendParameter sendOpenRtbModel) {
                HttpTools.httpGetURLDeemaByOkhttp(addParameterUrl(sendOpenRtbModel), new onDeemaResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        jsonToModel(jsonObject, cType);
                    }


                    @Override
                    public void onError(String error) {
                        // A null error message is dropped, and then no listener hears about that
                        // failure.
                        if (error != null) {
                            if (requestBanner != null) {
                                requestBanner.onError(error);
                            } else if (requestVideo != null) {
                                requestVideo.onError(error);
                            } else if (requestNative != null) {
                                requestNative.onError(error);
                            }
                        }
                    }

                });
            }

            @Override
            public void onError(String error) {
                // Failures while collecting device data use the same routing as HTTP failures.
                if (error != null) {
                    if (requestBanner != null) {
                        requestBanner.onError(error);
                    } else if (requestVideo != null) {
                        requestVideo.onError(error);
                    } else if (requestNative != null) {
                        requestNative.onError(error);
                    }
                }
            }

        });
    }

    private void jsonToModel(JSONObject jsonObject, String cType) {
        // A cType other than "b", "v" or "n" matches no case, so the reply is ignored and no
        // listener is called.
        switch (cType) {
            case "b":
                jsonToModelTypeB(jsonObject);
                break;

            case "v":
                jsonToModelTypeV(jsonObject);
                break;

            case "n":
                jsonToModelTypeN(jsonObject);
                break;
        }
    }

    private void jsonToModelTypeB(JSONObject jsonObject) {
        // The listener gets onSuccess only if every required key parses, and otherwise gets a
        // single onError.
        SuccessBannerResponse successBannerResponse = new SuccessBannerResponse();
        String error = null;
        try {
            // getString throws when "error" is missing, which leaves error null. That missing
            // key is the only sign of a successful reply. If the key is present, the reply is an
            // error whatever else it contains.
            error = jsonObject.getString("error");
        } catch (JSONException e) {

        }
        if (error == null) {
            // The deal key is optional. When it is missing, the reply is logged as test mode and
            // parsing continues without it.
            try {
                successBannerResponse.setDeal(jsonObject.getString("deal"));
            } catch (JSONException e) {
                VastLog.i("Request", "Banner test mode");
            }
            try {
                // These keys are required. The first missing or mistyped one throws, which skips
                // onSuccess and sends its JSONException message to onError. The price key is
                // "pricing-cpm", with a hyphen.
                successBannerResponse.setPlacementId(jsonObject.getInt("placementId"));
                successBannerResponse.setAdm(jsonObject.getString("adm"));
                successBannerResponse.setWidth(jsonObject.getInt("width"));
                successBannerResponse.setHeight(jsonObject.getInt("height"));
                successBannerResponse.setPricing_cpm(jsonObject.getDouble("pricing-cpm"));
                successBannerResponse.setInstl(jsonObject.getInt("instl"));
                requestBanner.onSuccess(successBannerResponse);
            } catch (JSONException e) {
                e.printStackTrace();
                requestBanner.onError( e.getMessage());
            }

        } else {
            requestBanner.onError(error);
        }
    }

    private void jsonToModelTypeN(JSONObject jsonObject) {
        SuccessNativeResponse successNativeResponse = new SuccessNativeResponse();
        // Uses the same error-key rule as the banner parser. Native replies read only placementId,
        // adm and pricing-cpm, with no deal, width, height or instl.
        String error = null;
        try {
            error = jsonObject.getString("error");
        } catch (JSONException e) {

        }
        if (error == null) {
            try {
                successNativeResponse.setPlacementId(jsonObject.getInt("placementId"));
                successNativeResponse.setAdm(jsonObject.getString("adm"));
                successNativeResponse.setPricing_cpm(jsonObject.getDouble("pricing-cpm"));
                requestNative.onSuccess(successNativeResponse);
            } catch (JSONException e) {
                requestNative.onError(e.getMessage());
            }

        } else {
            requestNative.onError(error);
        }
    }

    private void jsonToModelTypeV(JSONObject jsonObject) {
        SuccessVideoResponse successVideoResponse = new SuccessVideoResponse();
        String error = null;
        try {
             error = jsonObject.getString("error");
        } catch (JSONException e) {

        }
        if (error == null) {
            try {
                // As for banners, a missing deal only marks test mode.
                successVideoResponse.setDeal(jsonObject.getString("deal"));

            } catch (JSONException e) {
                VastLog.i("Request", "Video test mode");

            }

            try {
                successVideoResponse.setPlacementId(jsonObject.getInt("placementId"));
                successVideoResponse.setAdm(jsonObject.getString("adm"));
                successVideoResponse.setPricing_cpm(jsonObject.getDouble("pricing-cpm"));
                // A skip of 1 marks the ad skippable and then requires skipmin, and a skip of 0
                // clears it. Any other number, such as 2, leaves the model's skip settings
                // untouched and still reports success.
                int skip = jsonObject.getInt("skip");
                if (skip == 1) {
                    successVideoResponse.setSkip(true);
                    successVideoResponse.setSkipmin(jsonObject.getInt("skipmin"));
                } else if (skip == 0) {
                    successVideoResponse.setSkip(false);
                }
                requestVideo.onSuccess(successVideoResponse);
            } catch (JSONException e) {
                requestVideo.onError(e.getMessage());
            }

        } else {
            requestVideo.onError(error);
        }
    }

    /**
     * Each getResponse method stores its listener in its own field and starts a request. The
     * fields are never cleared, so on a reused instance an earlier listener can come first in
     * error routing.
     */
    public void getResponseBanner(onRequestBanner response) {
        this.requestBanner = response;
        getParameter();
    }

    public void getResponseNative(onRequestNative requestNative) {
        this.requestNative = requestNative;
        getParameter();
    }

    public void getResponseVideo(onRequestVideo requestVideo) {
        this.requestVideo = requestVideo;
        getParameter();
    }
}

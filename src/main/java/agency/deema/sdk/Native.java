/*
 * Fetches a native ad for a placement, turns its JSON markup into model objects, serializes them
 * to a file in the app cache and passes the file path to Unity. getObject sends the request. On
 * success the markup goes through parseTopToModel, which fills the links and trackers, and then
 * parseAssetsToModel, which reads title and data assets in place and downloads each image on its
 * own thread before joining them all. sendSuccess writes the bytes and sends "OnNative" with the
 * path, while most failures along the way send "OnErrorNative" with a message. The Builder must
 * supply the Context, because the cache directory comes from it.
 */
package agency.deema.sdk;

import agency.deema.sdk.models.SuccessNativeResponse;
import agency.deema.sdk.network.RequestAPI;
import agency.deema.sdk.utils.listeners.onRequestNative;
import agency.deema.sdk.utils.tools.Tools;
import agency.deema.sdk.utils.tools.VastLog;

import android.app.Activity;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Native
{

    private static String TAG = "DeemaSDKLog:Native";

    /**
     * Set only through the Builder and passed unchanged to RequestAPI.
     */
    private String placementId = null;

    private Assets assetsModel = null;
    private Activity activity;
    private Context context;

    private DeemaNativeListener deemaNativeListener;

    /**
     * Filled by parseTopToModel before parseAssetsToModel runs, and parseAssetsToModel reads this
     * field to attach the assets.
     */
    private NativeResponse nativeResponse;
    /**
     * The assets array, kept so that the image threads can look up their own asset by index.
     */
    private JSONArray jsonArray;

    /**
     * Replaced with a new list on each parse and filled by the download threads, so its order
     * follows download completion rather than asset order.
     */
    private List<Image> imageList;



    Native()
    {
        VastLog.i(TAG, "Native runs");
    }

    /**
     * Runs on a worker thread, one per image. An image whose bytes come back null is left out of
     * the assets and reported to Unity, and a missing img.url is reported too.
     */
    private void downloadImage(JSONObject jsonObject, final int index)
    {
        try
        {
            final String url = jsonObject.getJSONObject("img").getString("url");

            byte[] imageBytes = Tools.downloadImageByte(url);

            if (imageBytes != null)
            {
                addImage(imageBytes, index);
            }
            else
            {
                String message = "Media URL is null";

                VastLog.e(TAG, message);
                sendUnityMsg("OnErrorNative", message);
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
            VastLog.e(TAG, e.getMessage());
            sendUnityMsg("OnErrorNative", e.getMessage());
        }
    }


    private void addImage(byte[] bytes, int  index)
    {
        try
        {
            // Rebuilds the model from the stored asset at this index, since only the bytes come
            // back from the download.
            Image imageModel = getImage(jsonArray.getJSONObject(index), bytes);
            // images are downloaded on parallel threads
            synchronized (imageList)
            {
                imageList.add(imageModel);
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
            sendUnityMsg("OnErrorNative", e.getMessage());
        }
    }

    /**
     * Keeps the listener and starts the request; results reach Unity through UnitySendMessage.
     */
    public void getObject(DeemaNativeListener deemaNativeListener)
    {
        this.deemaNativeListener = deemaNativeListener;

        sendRequest();
    }

    private void sendRequest()
    {
        // The Builder's values are passed as they stand, so activity and placementId are still
        // null if their setters never ran.
        RequestAPI requestAPI = new RequestAPI(activity, context, placementId, "n");

        requestAPI.getResponseNative(new onRequestNative() {
            @Override
            public void onError(String message) {

                try
                {
                    // Any exception thrown while reporting the error is dropped.
                    sendUnityMsg("OnErrorNative", message);
                }
                catch (Exception e)
                {
                }
            }

            @Override
            public void onSuccess(SuccessNativeResponse successNativeResponse) {

                try
                {

                    // The ad markup arrives as a JSON string inside the response.
                    JSONObject topJson = new JSONObject(successNativeResponse.getAdm());
                    parseTopToModel(topJson);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    sendUnityMsg("OnErrorNative", e.getMessage());
                }
            }
        });
    }

    private void parseTopToModel(JSONObject topJson)
    {
        NativeResponse nativeResponse = new NativeResponse();
        Links linksModel = new Links();

        try
        {
            // getString, getJSONObject and getJSONArray throw on a missing key. If any of ver,
            // link.url, link.clicktrackers or imptrackers is absent, parsing stops and one error
            // is sent.
            nativeResponse.setVersion(topJson.getString("ver"));

            linksModel.setUrl(topJson.getJSONObject("link").getString("url"));

            linksModel.setClicktrackers(Tools.toStringArray(topJson.getJSONObject("link").getJSONArray("clicktrackers")));

            nativeResponse.setLinks(linksModel);

            nativeResponse.setImptrackers(Tools.toStringArray(topJson.getJSONArray("imptrackers")));
            if (topJson.has("jstracker"))
            {
                nativeResponse.setJstracker(topJson.getString("jstracker"));
            }
            else
            {
                // Without a jstracker key, the literal text "jstracker" is stored.
                nativeResponse.setJstracker("jstracker");
            }

            // Must be assigned before parseAssetsToModel runs, because that method attaches the
            // assets to this field rather than to the local.
            this.nativeResponse = nativeResponse;

            parseAssetsToModel(topJson);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            sendUnityMsg("OnErrorNative", e.getMessage());
        }
    }

    private void parseAssetsToModel(JSONObject topJson)
    {
        try
        {
            JSONArray assetsJsonArray = topJson.getJSONArray("assets");

            this.jsonArray = assetsJsonArray;

            List<Data> dataList = new ArrayList<>();
            imageList = new ArrayList<>();
            List<Thread> imageLoadingThreads = new ArrayList<>();

            if (assetsJsonArray != null)
            {
                assetsModel = new Assets();

                // An asset is classed by the first key it has among title, data and img. One with
                // none of these is skipped, and a later title replaces an earlier one.
                for (int i = 0; i < assetsJsonArray.length(); i ++)
                {
                    final JSONObject jsonObject = assetsJsonArray.getJSONObject(i);
                    if (jsonObject.has("title"))
                    {
                        Title title = getTitle(jsonObject);
                        assetsModel.setTitle(title);
                    }
                    else if (jsonObject.has("data"))
                    {
                        Data data = getData(jsonObject);
                        dataList.add(data);
                    }
                    else if (jsonObject.has("img"))
                    {
                        final int index = i;
                        // Each image downloads on its own thread. A JSON error on a later asset
                        // stops parsing but leaves threads already started running.
                        final Thread threadToDownloadImg = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                downloadImage(jsonObject, index);
                            }
                        });

                        imageLoadingThreads.add(threadToDownloadImg);
                        threadToDownloadImg.start();
                    }
                }

                // Empty arrays are stored rather than null, because Assets reads their lengths
                // when it sizes and serializes the record.
                if (dataList.size() > 0)
                {
                    Data[] dataArray = dataList.toArray(new Data[dataList.size()]);
                    assetsModel.setData(dataArray);
                }
                else
                {
                    Data[] dataArray = new Data[]{};
                    assetsModel.setData(dataArray);
                }

                // wait for all image downloads to finish
                for (int i = 0; i < imageLoadingThreads.size(); i++)
                {
                    // join blocks the thread running onSuccess until every download has ended, so
                    // imageList is complete before it is copied.
                    imageLoadingThreads.get(i).join();
                }


                if (imageList.size() > 0)
                {
                    Image[] imageArray = new Image[imageList.size()];
                    imageArray = imageList.toArray(imageArray);
                    assetsModel.setImage(imageArray);
                }
                else
                {
                    Image[] imageArray = new Image[]{};
                    assetsModel.setImage(imageArray);
                }


                nativeResponse.setAssets(assetsModel);
                sendSuccess(nativeResponse);
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
            sendUnityMsg("OnErrorNative", e.getMessage());
        } catch (InterruptedException e) {
            // An interrupted wait prints the trace and sends nothing to Unity, so neither success
            // nor error is reported.
            e.printStackTrace();
        }
    }

    /**
     * Like getData and getImage, it sends a JSON error to Unity and still returns the partly
     * filled model, so parsing continues with it.
     */
    private Title getTitle(JSONObject jsonObject)
    {
        Title titleModel = new Title();
        try
        {
            titleModel.setId(jsonObject.getString("id"));

            titleModel.setTitle(jsonObject.getJSONObject("title").getString("text"));

            return titleModel;
        } catch (JSONException e) {
            e.printStackTrace();
            sendUnityMsg("OnErrorNative", e.getMessage());
        }

        return titleModel;
    }

    private Data getData(JSONObject jsonObject)
    {
        Data dataModel = new Data();
        try
        {
            dataModel.setId(jsonObject.getString("id"));
            dataModel.setDescription(jsonObject.getJSONObject("data").getString("value"));
        } catch (JSONException e) {
            e.printStackTrace();
            sendUnityMsg("OnErrorNative", e.getMessage());
        }

        return dataModel;
    }

    private Image getImage(JSONObject jsonObject, byte[] imageByte)
    {
        Image imageModel = new Image();
        try
        {
            imageModel.setId(jsonObject.getString("id"));

            JSONObject imgJson = jsonObject.getJSONObject("img");
            // w and h are read as required ints; if either is missing, the bytes stay unset too,
            // since setImageBytes comes after them.
            imageModel.setWidth(imgJson.getInt("w"));
            imageModel.setHeight(imgJson.getInt("h"));
            imageModel.setImageBytes(imageByte);

            if (imageByte == null)
            {
                VastLog.e(TAG, "Media URL is null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sendUnityMsg("OnErrorNative", e.getMessage());
        }
        return imageModel;
    }


    private void sendUnityMsg(String methodName, String message)
    {
        try
        {
            // Unity receives every result through the game object named DeemaMessage, and any
            // Exception from the call is only logged.
            String gameObjectName = "DeemaMessage";
            UnityPlayer.UnitySendMessage(gameObjectName, methodName, message);

        }
        catch (Exception e)
        {
            VastLog.e(TAG, e.getMessage());
        }
    }

    private void sendSuccess(NativeResponse nativeResponse)
    {
        File file = null;
        boolean written = false;
        try
        {
            byte[] bytes = nativeResponse.toByteArray();

            // The file is named by the current time in milliseconds inside the app cache
            // directory, and nothing here deletes it afterwards.
            file = new File(this.context.getCacheDir().getAbsolutePath() + "/" + System.currentTimeMillis());
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(bytes);
            }
            written = true;
        }
        catch (FileNotFoundException ex) {
            sendUnityMsg("OnErrorNative", ex.getMessage());

        }
        catch (IOException ioException) {
            sendUnityMsg("OnErrorNative", ioException.getMessage());
        }
        finally {

            // Unity gets the path only once the whole file is written. file is null here only if
            // serialization or building the cache path threw before the File was created; a failed
            // write has already sent its own error.
            if (written)
            {
                String filePath = file.getAbsolutePath();

                sendUnityMsg("OnNative", filePath);
            }
            else if (file == null)
            {
                sendUnityMsg("OnErrorNative", "Media URL is null");
            }
        }
    }

    /**
     * Holds one Native from construction on, and each build call returns that same instance, so
     * setters called after build still change it.
     */
    public static class Builder
    {
        private Native aNative;

        public Builder(Context context)
        {
            aNative = new Native();
            // The context is required, because sendSuccess reads the cache directory from it.
            aNative.context = context;
        }

        public Native build()
        {
            VastLog.i(TAG, "Build Run!");

            return aNative;
        }

        public Builder setActivity(Activity activity)
        {
            aNative.activity = activity;
            return this;
        }

        public Builder setPlacementId(String placementId)
        {
            aNative.placementId = placementId;
            return this;
        }
    }
}

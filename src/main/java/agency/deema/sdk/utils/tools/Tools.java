/*
 * Static helpers: Java-serialization caching of ad models in app-private files, image download
 * into a byte array, digit replacement, hex and SHA-1 encoding, unit conversions, HTML wrappers
 * for ad markup, end-card type detection and default back-dialog texts. Apart from constants the
 * class holds no state. downloadImageByte relies on inputStreamToByteArray, and sha1Hash relies on
 * bytesToHex, which uses hexArray.
 */
package agency.deema.sdk.utils.tools;

import agency.deema.sdk.DialogConfig;
import agency.deema.sdk.R;
import agency.deema.sdk.models.EndCardType;
import agency.deema.sdk.models.SuccessVideoResponse;
import agency.deema.sdk.models.VastModel;
import agency.deema.sdk.models.VastResource;
import agency.deema.sdk.network.HttpTools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;

public class Tools {
    private static String TAG = "DeemaSDKLog:"+Tools.class.getSimpleName();

    /**
     * Cache file names in app-private storage, passed as fileName.
     */
    public final static String vObj  = "vObj.tmp";
    public final static String rObj  = "rObj.tmp";
    /**
     * Index i holds the uppercase hex digit for value i, and bytesToHex looks up each nibble here.
     */
    protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Returns true only when ACCESS_FINE_LOCATION is currently granted, and does not request the
     * permission.
     */
    static boolean checkPermission(final Activity context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ;
    }

    /**
     * MODE_PRIVATE replaces any existing file of that name. writeObject needs a serializable
     * object graph, otherwise the resulting NotSerializableException, being an IOException, is
     * caught and logged.
     */
    public static void saveObjToFile(Context context, VastModel content, String fileName){
        ObjectOutputStream outputStream = null;
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream = new ObjectOutputStream(fos);
            outputStream.writeObject(content);
            outputStream.close();
            if (fos != null) {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            VastLog.e(TAG,"Cache object error: "+e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            VastLog.e(TAG,"Cache object error: "+e.getMessage());
        }
    }

    /**
     * Behaves like the VastModel overload but prints no stack trace, and getObjFromFile reads the
     * file back under the same fileName.
     */
    public static void saveObjToFile(Context context, SuccessVideoResponse content, String fileName){
        ObjectOutputStream outputStream;
        FileOutputStream fos;
        try {
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream = new ObjectOutputStream(fos);
            outputStream.writeObject(content);
            outputStream.close();
            if (fos != null) {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            VastLog.e(TAG,"Cache object error: "+e.getMessage());
        } catch (IOException e) {
            VastLog.e(TAG,"Cache object error: "+e.getMessage());
        }
    }

    /**
     * Returns null when the file is missing, unreadable or holds an unknown class. The cast to T
     * is unchecked and erased, so a file holding another type fails only where the caller assigns
     * the result, with a ClassCastException.
     */
    public static <T> T getObjFromFile(Context context,String fileName){

        T result=null;
        ObjectInputStream inputStream = null;
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(fileName);
            inputStream = new ObjectInputStream(fis);
            result = (T) inputStream.readObject();
            inputStream.close();
            if (fis != null) {
                fis.close();
            }


        } catch (FileNotFoundException e) {
            e.printStackTrace();
            VastLog.e(TAG,"Get cache object error: "+e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            VastLog.e(TAG,"Get cache object error: "+e.getMessage());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            VastLog.e(TAG,"Get cache object error: "+e.getMessage());
        }
        return result;
    }

    /**
     * Returns null when no stream comes back or an IOException occurs, a read error midway
     * included.
     */
    public static byte[] downloadImageByte(String url) {

        byte[] imageBytes = null;

        try {
            InputStream input = HttpTools.getHttpConnectionByOkHttp(url);

            if (input != null) {
                imageBytes = inputStreamToByteArray(input);

                // Reached only after the whole body has been copied; if inputStreamToByteArray
                // throws, the catch below logs it and the method returns null.
                input.close();
            } else {
                VastLog.e(TAG,"Media file is null");
            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
            VastLog.e(TAG,"Media file is null");
        }

        return imageBytes;
    }

    /**
     * Replaces each ASCII digit with the character at the same index in fa, one digit value per
     * pass, so "305" becomes fa[3] fa[0] fa[5]; other characters stay. A null argument throws
     * NullPointerException.
     */
    public static String convertToFarsi(String stringNumber)
    {
        String[]num={"0","1","2","3","4","5","6","7","8","9"};
        String[]fa={"\u06f0","\u06f1","\u06f2","\u06f3","\u06f4","\u06f5","\u06f6","\u06f7","\u06f8","\u06f9"};

        for(int i=0; i<10; i++)
            stringNumber=stringNumber.replace(num[i],fa[i]);

        return stringNumber;
    }

    /**
     * A read error is logged and thrown on, so a cut-off image is never returned.
     */
    private static byte[] inputStreamToByteArray(InputStream is) throws IOException {

        // Copies in chunks of up to 1024 bytes, and each write uses bytesRead, so a short final
        // chunk adds no stale bytes.
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int bytesRead = 0;
        try {
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
        } catch (Exception ex) {
            VastLog.e(TAG,"Media file is null");
            // Rethrowing the caught Exception compiles with only IOException declared, because
            // Java's precise rethrow sees that nothing else checked can be thrown in the try.
            throw ex;
        }
        return os.toByteArray();
    }

    /**
     * Each byte becomes two uppercase hex characters, high nibble first. Masking with 0xFF maps a
     * negative byte into 0–255, so -81 becomes 175; then 175 >>> 4 = 10 gives 'A' and 175 & 0x0F =
     * 15 gives 'F'.
     */
    public static String bytesToHex(byte[] bytes){
        char[] hexChars = new char[ bytes.length * 2];
        for(int j = 0; j < bytes.length; j++){
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Hashes the UTF-8 bytes with SHA-1 and returns the 20-byte digest as 40 uppercase hex
     * characters; if either checked exception occurs, null is returned.
     */
    public static String sha1Hash(String toHash){
        String hash=null;
        try {
            MessageDigest digest=  MessageDigest.getInstance("SHA-1");
            byte[] bytes = toHash.getBytes("UTF-8");
            digest.update(bytes, 0, bytes.length);
            bytes = digest.digest();
            hash=bytesToHex(bytes);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hash;
    }

    /**
     * COMPLEX_UNIT_MM scales by the display's xdpi divided by 25.4, so 25.4 mm on a screen with an
     * xdpi of 320 gives 320 px.
     */
    public static float  convertMMToPx(float mm, Context context){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,mm, context.getResources().getDisplayMetrics());
    }

    /**
     * Non-digits are copied unchanged; for a digit, charAt(i) - 48 maps '0'–'9' to indices 0–9, so
     * '7' (code 55) selects charsNumber[7].
     */
    public static String arabicToChars(String arabicToText){
        StringBuilder stringBuilder=new StringBuilder();
        char[] charsNumber={'\u0660','\u0661','\u0662','\u0663','\u0664','\u0665','\u0666','\u0667','\u0668','\u0669'};
        for(int i=0;i<arabicToText.length();i++){
            if(Character.isDigit(arabicToText.charAt(i))){
                stringBuilder.append(charsNumber[arabicToText.charAt(i)-48]);
            }else{
                stringBuilder.append(arabicToText.charAt(i));
            }
        }
        return stringBuilder.toString() ;
    }

    /**
     * A null array gives null and an empty array gives a zero-length array; optString reads each
     * index without throwing.
     */
    public static String[] toStringArray(org.json.JSONArray array) {
        if(array==null)
            return null;

        String[] arr=new String[array.length()];
        for(int i=0; i<arr.length; i++) {
            arr[i]=array.optString(i);
        }
        return arr;
    }

    /**
     * Checks the prefixes iframe, image and html in that order and the first match wins, so
     * "image/png" gives IMAGE. A null resource, a null type or any other prefix gives null.
     */
    public static EndCardType getEndCardType(VastResource vastResource)
    {
        if(vastResource!=null&&vastResource.getCreativeType()!=null) {
            if (vastResource.getCreativeType().startsWith("iframe"))
                return EndCardType.IFRAME;
            else if (vastResource.getCreativeType().startsWith("image"))
                return EndCardType.IMAGE;
            else if (vastResource.getCreativeType().startsWith("html"))
                return EndCardType.HTML;
        }
        return null;
    }


    /**
     * body goes in as the %s argument, not as part of the format, so a '%' inside it is kept
     * literally, and a null body shows as "null".
     */
    public static String getHtmlBody(String body)
    {
        return String.format("<html>\n" +
            "<head>\n" +
            "<title>Ads</title>\n" +
            "</head>\n" +
            "\n" +
            "<body>\n" +
            "%s" +
            "</body>\n" +
            "\n" +
            "</html>",body);
    }

    /**
     * width and height are written as CSS px values, so they are bare numbers such as "320". html
     * and body are pinned with position:fixed, and body has no padding or margin.
     */
    public static String getBannerHtmlBody(String body,String width,String height)
    {
        return "<html>\n" +
                "<head>\n" +
                "<title>Ads</title>\n" +
                "<style>\n" +
                "html {\n" +
                "width : "+width+"px;height : "+height+"px;" +
                "" +
                "right : 0;left : 0;top : 0;bottom : 0;position:fixed;display:block}\n" +
                "body {\n" +
                "display:block;" +
                "right : 0;left : 0;top : 0;position:fixed;bottom : 0;padding:0px;\n" +
                "margin:0px;\n" +
                "}\n" +
                "</style></head>\n" +
                "\n" +
                "<body >\n" +
                ""+body+
                "</body>\n" +
                "\n" +
                "</html>";
    }

    /**
     * Unlike getBannerHtmlBody, html and body use display:inline, and the img rule stretches every
     * image to the full frame with no padding or margin.
     */
    public static String getBannerHtmlLowerApi(String body,String width,String height)
    {
        return "<html>"+
            "<head>"+
            "<title>Ads</title>"+
            "<style>"+
            "html {width : "+width+"px;height : "+height+"px;right : 0;left : 0;top : 0;bottom : 0;display:inline;}"+
            "body {display:inline;right : 0;left : 0;top : 0;bottom : 0;padding:0px;margin:0px;}"+
            "img {display:block;width : 100%;height : 100%;position:fixed;right : 0;left : 0;top : 0;bottom : 0;padding :0px;margin:0px;}"+
            "</style></head>"+
            "<body >"+
            body+
            "</body></html>";
    }

    /**
     * mediaFile goes as-is into the img src attribute, and the column flex layout on body centres
     * the full-width image.
     */
    public static String getImageHtmlTag(String mediaFile)
    {
        return "" +
                "<html><head>\n" +
                "<title>Ads</title>\n" +
                "</head>\n" +
                "\n" +
                "<body style=\"display:flex; flex-direction: column; justify-content:center; align-items: center;\"><img width=\"100%\" style=\"display: flex; \" src=\""+mediaFile+"\"</body></html>";
    }

    public static int convertPixelsToDp(int px, Context context){
        // At 480 dpi the ratio is 3, so 300 px becomes 100 dp; at 240 dpi it is 1.5, and at 120
        // dpi 0.75. The result is truncated.
        int dp = (int) (px / (context.getResources().getDisplayMetrics().densityDpi / 160f));
        return dp;
    }

    /**
     * Uses the system Resources density rather than a Context and truncates the result: at density
     * 2.0, 16 dp gives 32 px, and at 1.5, 15 dp gives 22. A null dp throws NullPointerException on
     * unboxing.
     */
    public static int convertDPToPixels(Integer dp) {
        float pixel = dp * Resources.getSystem().getDisplayMetrics().density;
        return (int) pixel;
    }

    /**
     * Fills all four texts from string resources; BackDialog applies each one only when it is
     * non-null and non-empty.
     */
    public static DialogConfig getDialogConfigDefault(Context context){
        DialogConfig dialogConfig= new DialogConfig();
        dialogConfig.setTitle(context.getString(R.string.skip_dialog_title));
        dialogConfig.setDescription(context.getString(R.string.skip_dialog_description));
        dialogConfig.setOkButtonText(context.getString(R.string.skip_dialog_ok_btn));
        dialogConfig.setCancelButtonText(context.getString(R.string.skip_dialog_cancel_btn));
        return dialogConfig;
    }
}

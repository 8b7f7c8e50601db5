/*
 * Builds signed form requests for a camera's HTTP API, reached at a device IP, and sends them
 * asynchronously. Each public operation fills a sorted TreeMap with its own fields. It then calls
 * addCommonParams, which adds an app id, a random value, a timestamp and an MD5 sign computed over
 * the sorted entries and the device secret. The map is sent as a form-encoded or multipart body
 * through the Retrofit Openapi interface. Before each enqueue the method points
 * HostSelectionInterceptor at the IP of the current mDevice, so requests follow setDevice. Results
 * and failures go to the caller's RPCCallback.
 */
package com.sunmi.ipc;

import android.content.Context;
import android.util.Log;

import com.sunmi.ipc.model.IPCameraInfo;
import com.sunmi.ipc.model.RPCResponse;
import com.sunmi.ipc.utils.HttpsUtils;
import com.sunmi.ipc.utils.NetWorkUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import retrofit2.Retrofit;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.FieldMap;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * One instance talks to one device at a time. All requests share mDevice, the interceptor's host
 * and the credentials stored on the device, so setDevice or checkActive changes every request made
 * after it.
 */
public class IPCameraRemoteController {
    private static final String TAG = IPCameraRemoteController.class.getSimpleName();

    private static final String DEFAULT_BASE_URL = "https://ipc.example";

    /**
     * Every request reads this device's IP, app id and secret key. setDevice replaces it, and
     * checkActive rewrites its credentials in place.
     */
    private IPCameraInfo mDevice;
    /**
     * Kept for the SSL setup in the constructor and for looking up this phone's local IP in
     * subscribeEvent.
     */
    private Context mContext;

    private Retrofit mRetrofit;
    private OkHttpClient mHttpClient;

    /**
     * Retrofit-generated implementation of Openapi, created once in the constructor; every public
     * request method builds its Call through it.
     */
    private Openapi mOpenapi;
    /** OkHttp统一Host配置器 **/
    private HostSelectionInterceptor mInterceptor;

    /**
     * Builds one OkHttp client and one Retrofit instance for the lifetime of the controller. The
     * base URL is fixed from the device given here. Later device changes take effect only through
     * the interceptor's host rewrite, not by rebuilding Retrofit.
     */
    public IPCameraRemoteController(Context context, IPCameraInfo device) {
        this.mContext = context;
        this.mDevice = device;

        // 初始化okhttp配置
        mInterceptor = new HostSelectionInterceptor();
        // OkHttp needs the socket factory and its trust manager as a pair, so both come from the
        // same SSLParams object built with the context.
        final HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(context);
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        // An application interceptor runs before OkHttp picks a connection, so the host it writes
        // into the URL is the one actually connected to.
        builder.addInterceptor(mInterceptor);
        builder.hostnameVerifier(HttpsUtils.UnSafeHostnameVerifier);
        // Connect and read each time out after ten seconds. A device that does not answer in time
        // ends the call as a failure reported to the callback, not as a response.
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);

        mHttpClient = builder.build();

        //retrofit配置
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // The scheme and port of every request come from this URL. The interceptor replaces only
        // the host, and all Openapi paths start with a slash, so they resolve from the host root.
        retrofitBuilder.baseUrl("https://" + device.getIp());
        // Gson turns the JSON response body into the RPCResponse type declared on each Openapi
        // method.
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.client(mHttpClient);
        mRetrofit = retrofitBuilder.build();

        mOpenapi = mRetrofit.create(Openapi.class);
    }

    /**
     * Adds the shared fields and then signs everything already in the map. Callers must put their
     * own fields first, or those fields are left out of the sign. The sign is put last, so it is
     * not part of its own input. If MD5 is unavailable, the stack trace is printed and the request
     * goes out without a sign field.
     */
    private void addCommonParams( Map<String,String> body, IPCameraInfo device){

        body.put("app_id", device.getApp_id());
        // Takes six characters, indexes 3 to 8, of the decimal text of Math.random(). For example
        // "0.7263918405" gives "263918".
        body.put("random", String.valueOf(Math.random()).substring(3, 9));
        // Unix time in whole seconds; integer division drops the milliseconds, so 1500999 ms
        // becomes 1500.
        long time = System.currentTimeMillis() / 1000;
        body.put("timestamp", String.valueOf(time));
        try {
            // The sign depends on the map's iteration order. Every caller passes a TreeMap, so
            // keys are hashed in alphabetical order, for example app_id, random, timestamp.
            String sign = calcSign(body, device.getSecret_key());
            body.put("sign", sign);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calc sign of params, sign is computed by MD5 method
     *
     * @param params body param
     * @param appSecurity app security
     * @return sign
     * @throws NoSuchAlgorithmException e
     */
    private String calcSign(Map<String,String> params, String appSecurity)
            throws NoSuchAlgorithmException {
        // Joins entries in map order as "k=v&". For {app_id=a, random=263918, timestamp=1500} with
        // secret S, the hashed text is "app_id=a&random=263918&timestamp=1500&key=S".
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String,String> entry : params.entrySet()) {
            stringBuilder.append(entry.getKey()).append("=").append(entry.getValue())
                    .append("&");
        }
        // An empty map yields an empty sign without hashing. Both private callers put entries
        // first, so they never reach this branch.
        if (stringBuilder.length() == 0) {
            return "";
        }
        stringBuilder.append("key=").append(appSecurity);
        // Only key names are logged; values and the secret stay out of the log.
        Log.i(TAG, "body: " + params.keySet());
        // Java SE platforms must provide MD5, but getInstance still declares the checked
        // exception, hence the throws clause.
        java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
        // getBytes() uses the platform default charset, so non-ASCII values hash as that charset
        // encodes them.
        byte[] byteDigest = md.digest(stringBuilder.toString().getBytes());
        // Signum 1 makes the 16 digest bytes read as a non-negative number, so toString never adds
        // a minus sign.
        BigInteger bigInt = new BigInteger(1, byteDigest);
        String signature = bigInt.toString(16);
        // toString(16) drops leading zero digits. Padding restores the full 32 hex digits, so a
        // digest starting with byte 0x0a becomes "0a..." instead of "a...".
        while (signature.length() < 32) {
            signature = '0' + signature;
        }
        // The final sign is upper-case hex, for example "0A1B...".
        signature = signature.toUpperCase();
        return signature;
    }

    /**
     * Renders a list as a JSON-style array of double-quoted strings, with each element copied in
     * as is. For ["a","b"] the result is the text ["a","b"], and an empty list gives [].
     */
    private String toStringArray(List<String> list) {

        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (String str : list) {
            sb.append("\"" + str + "\",");
        }
        // The guard is needed because, for an empty list, lastIndexOf returns -1 and
        // deleteCharAt(-1) would throw StringIndexOutOfBoundsException.
        if (!list.isEmpty()) {
            sb.deleteCharAt(sb.lastIndexOf(","));
        }
        sb.append("]");

        return sb.toString();
    }

    public IPCameraInfo getDevice() {
        return mDevice;
    }

    /**
     * The next request goes to the new device's IP, through the interceptor, and is signed with
     * its credentials. The Retrofit base URL still holds the constructor's device, but its host is
     * overwritten.
     */
    public void setDevice(IPCameraInfo device) {
        this.mDevice = device;
    }

    /**
     * /openapi/hook/add
     * subscribe notifications on device
     */
    public void subscribeEvent(List<String> eventList , RPCCallback<RPCResponse> callback){
        // Every request body is a TreeMap so that addCommonParams signs the fields in sorted key
        // order.
        Map<String,String> body = new TreeMap<>();
        body.put("event_list",toStringArray(eventList));
        // The callback address is plain http on port 8080, path /msg, at this phone's local IP as
        // reported by NetWorkUtil. The device is given this address for notifications.
        body.put("http_callback","http://" + NetWorkUtil.getLocalIpAddress(mContext) + ":8080/msg");
        // Event fields are put before signing so they are covered by the sign.
        addCommonParams(body,mDevice);
        // The interceptor reads the host when the call actually runs on OkHttp's dispatcher, not
        // here. A later setDevice plus another request can therefore change the host for a call
        // still waiting in the queue.
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.subscribeEvent(body).enqueue(callback);
    }

    /**
     * /openapi/hook/delete
     * unsubscribe notifications on device
     */
    public void unsubscribeEvent(List<String> eventList , RPCCallback<RPCResponse> callback){
        // Uses the same event_list format as subscribeEvent; no callback address is sent.
        Map<String,String> body = new TreeMap<>();
        body.put("event_list",toStringArray(eventList));
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.unsubscribeEvent(body).enqueue(callback);
    }


    /**
     * /openapi/hook/query
     * query if the notifications still left
     */
    public void queryEvent( RPCCallback<RPCResponse<RPCResponse.IPCEventList>> callback){

        // Sends only the common signed fields.
        Map<String,String> body = new TreeMap<>();
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.queryEvent(body).enqueue(callback);
    }


    /**
     * /openapi/device/activate
     * activate device with its sn
     */
    public void activate(String app_id, String secret_key, RPCCallback<RPCResponse> callback){

        // Builds the common fields by hand because it signs with the app_id and secret_key passed
        // in, not the ones stored on mDevice. It also adds sn, the device id. Nothing is stored;
        // checkActive is what saves credentials on the device.
        Map<String, String> body = new TreeMap<>();
        body.put("app_id", app_id);
        body.put("random", String.valueOf(Math.random()).substring(3, 9));
        body.put("sn", mDevice.getDeviceid());
        long time = System.currentTimeMillis() / 1000;
        body.put("timestamp", String.valueOf(time));
        try {
            // The sign covers app_id, random, sn and timestamp in that sorted order.
            String sign = calcSign(body, secret_key);
            body.put("sign", sign);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.activate(body).enqueue(callback);
    }

    /**
     * /openapi/device/getInfo
     * get information from device
     */
    public void getInfo(RPCCallback<RPCResponse<RPCResponse.IpcInfoBean>> callback){
        // Sends only the common signed fields; the same pattern holds for every parameterless
        // getter below.
        TreeMap<String, String> body = new TreeMap<>();
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getInfo(body).enqueue(callback);
    }

    /**
     * /openapi/device/reset
     * reset device
     */
    public void reset(RPCCallback<RPCResponse> callback){
        TreeMap<String, String> body = new TreeMap<>();
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.reset(body).enqueue(callback);
    }

    /**
     * /openapi/device/reboot
     * reboot device
     */
    public void reboot(RPCCallback<RPCResponse> callback){
        TreeMap<String, String> body = new TreeMap<>();
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.reboot(body).enqueue(callback);
    }

    /**
     * Sends only the common fields; the stream address comes back in the LiveAddressBean response.
     */
    public void getLiveStream(RPCCallback<RPCResponse<RPCResponse.LiveAddressBean>> callback){
        TreeMap<String, String> body = new TreeMap<>();
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getLiveStream(body).enqueue(callback);
    }


    /**
     * Copies the caller's map into a TreeMap, so signing sees sorted keys and the caller's map is
     * not modified. Any app_id, random or timestamp the caller supplies is overwritten by
     * addCommonParams.
     */
    public void getRecordList(HashMap<String,String> map, RPCCallback<RPCResponse<RPCResponse.VideoRecordBean>> callback){

        Map<String,String> body = new TreeMap<>();
        for (Map.Entry<String,String> entry: map.entrySet()){
            body.put(entry.getKey(),entry.getValue());
        }
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getRecordList(body).enqueue(callback);
    }

    /**
     * Both counts are sent as decimal strings and signed with the common fields.
     */
    public void getCurVideos(int preceding , int following, RPCCallback<RPCResponse<RPCResponse.CurVideoBean>> callback){
        Map<String,String> body = new TreeMap<>();
        body.put("preceding",String.valueOf(preceding));
        body.put("following",String.valueOf(following));
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getCurVideos(body).enqueue(callback);
    }

    /**
     * The times are passed through unchanged as decimal strings; no unit conversion happens here.
     */
    public void getPlaybackStream(long start_time , long end_time, RPCCallback<RPCResponse<RPCResponse.PlaybackBean>> callback){
        Map<String,String> body = new TreeMap<>();
        body.put("start_time",String.valueOf(start_time));
        body.put("end_time",String.valueOf(end_time));
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getPlaybackStream(body).enqueue(callback);
    }

    public void getSnapshot(RPCCallback<RPCResponse<RPCResponse.SnapshotBean>> callback){
        TreeMap<String,String> body = new TreeMap<>();
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getSnapshot(body).enqueue(callback);
    }



    /**
     * Sends only the common signed fields.
     */
    public void getMemoryCardStatus(RPCCallback<RPCResponse<RPCResponse.ExternalStorageBean>> callback){
        TreeMap<String,String> body = new TreeMap<>();
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getMemoryCardStatus(body).enqueue(callback);

    }

    /**
     * Sends only the common fields; no confirmation step happens here.
     */
    public void formatMemoryCard(RPCCallback<RPCResponse> callback){
        Map<String,String> body = new TreeMap<>();
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.formatMemoryCard(body).enqueue(callback);
    }


    public void getIrMode( RPCCallback<RPCResponse<RPCResponse.IrSettingBean>> callback){
        TreeMap<String,String> body = new TreeMap<>();
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getIrMode(body).enqueue(callback);
    }

    /**
     * The mode is sent as its decimal string without range checks.
     */
    public void setIrMode(int irmode ,RPCCallback<RPCResponse> callback){
        Map<String,String> body = new TreeMap<>();
        body.put("irmode",String.valueOf(irmode));
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.setIrMode(body).enqueue(callback);
    }

    public void getWifiConf(RPCCallback<RPCResponse<RPCResponse.WifiConfBean>> callback){
        TreeMap<String,String> body = new TreeMap<>();
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getWifiConf(body).enqueue(callback);
    }


    /**
     * Signed form request with only the common fields.
     */
    public void getApList(RPCCallback<RPCResponse<RPCResponse.IpcApBean>> callback){
        TreeMap<String,String> body = new TreeMap<>();
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getApList(body).enqueue(callback);
    }

    /**
     * ssid and password are put before signing, so both are covered by the sign.
     */
    public void setWifiConf( String ssid, String password,RPCCallback<RPCResponse> callback){
        Map<String,String> body = new TreeMap<>();
        body.put("ssid",ssid);
        body.put("password",password);
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.setWifiConf(body).enqueue(callback);
    }


    public void getLedSwitch(RPCCallback<RPCResponse<RPCResponse.LedSettingBean>> callback){
        TreeMap<String,String> body = new TreeMap<>();
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getLedSwitch(body).enqueue(callback);
    }


    /**
     * The switch value is sent as its decimal string; no range check happens here.
     */
    public void setLedSwitch( int led_switch ,RPCCallback<RPCResponse> callback){
        Map<String,String> body = new TreeMap<>();
        body.put("led_switch",String.valueOf(led_switch));
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.setLedSwitch(body).enqueue(callback);

    }

    public void getRotation(RPCCallback<RPCResponse<RPCResponse.RotationBean>> callback){
        TreeMap<String,String> body = new TreeMap<>();
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getRotation(body).enqueue(callback);
    }

    /**
     * The rotation value is sent unchecked; getRotationAngles returns what the device accepts.
     */
    public void setRotation(int rotation ,RPCCallback<RPCResponse> callback){
        Map<String,String> body = new TreeMap<>();
        body.put("rotation",String.valueOf(rotation));
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.setRotation(body).enqueue(callback);
    }

    public void getRotationAngles( RPCCallback<RPCResponse<RPCResponse.SupportRotationsBean>> callback){
        TreeMap<String,String> body = new TreeMap<>();
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getRotationAngles(body).enqueue(callback);
    }

    /**
     * The name is put before signing and sent as a form field.
     */
    public void updateName(String name , RPCCallback<RPCResponse> callback){
        Map<String,String> body = new TreeMap<>();
        body.put("name",name);
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.updateName(body).enqueue(callback);
    }

    public void getName(RPCCallback<RPCResponse< RPCResponse.IPCNameBean >> callback){
        TreeMap<String,String> body = new TreeMap<>();
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getName(body).enqueue(callback);
    }

    public void getZoomFocusConf( RPCCallback<RPCResponse<RPCResponse.ZoomFocusBean>> callback){
        TreeMap<String,String> body = new TreeMap<>();
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getZoomFocusConf(body).enqueue(callback);
    }

    /**
     * The zoom level is sent as its decimal string, signed with the common fields.
     */
    public void setZoom(int zoom , RPCCallback<RPCResponse> callback){
        Map<String,String> body = new TreeMap<>();
        body.put("zoom",String.valueOf(zoom));
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.setZoom(body).enqueue(callback);

    }

    /**
     * x and y are sent as separate decimal fields, both covered by the sign.
     */
    public void autoFocus(int x , int y , RPCCallback<RPCResponse> callback){
        Map<String,String> body = new TreeMap<>();
        body.put("x",String.valueOf(x));
        body.put("y",String.valueOf(y));
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.autoFocus(body).enqueue(callback);
    }

    /**
     * The focus value goes out unchanged as a decimal string.
     */
    public void manualFocus(int focus, RPCCallback<RPCResponse> callback){
        Map<String,String> body = new TreeMap<>();
        body.put("focus",String.valueOf(focus));
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.manualFocus(body).enqueue(callback);
    }

    /**
     * Sends only the common signed fields.
     */
    public void resetZoomFocus( RPCCallback<RPCResponse> callback){
        TreeMap<String,String> body = new TreeMap<>();
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.resetZoomFocus(body).enqueue(callback);

    }

    /**
     * Copies the caller's settings into a sorted map before signing, as getRecordList does.
     * Colliding common keys are overwritten.
     */
    public  void setDynamicDetect(HashMap<String,String> map, RPCCallback<RPCResponse> callback){
        Map<String,String> body = new TreeMap<>();
        for (Map.Entry<String,String> entry : map.entrySet()){
            body.put(entry.getKey(),entry.getValue());
        }
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.setDynamicDetect(body).enqueue(callback);
    }

    public void getDynamicDetect( RPCCallback<RPCResponse<RPCResponse.DynamicDetectBean>> callback){
        TreeMap<String,String> body = new TreeMap<>();
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getDynamicDetect(body).enqueue(callback);
    }

    public void getDoorLine( RPCCallback<RPCResponse<RPCResponse.DoorLineBean>> callback){
        TreeMap<String,String> body = new TreeMap<>();
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getDoorLine(body).enqueue(callback);
    }

    /**
     * All five integers become decimal string fields, signed together with the common fields.
     */
    public void setDoorLine( int resolution , int start_x,int start_y,int end_x,int end_y, RPCCallback<RPCResponse> callback){
        Map<String,String> body = new TreeMap<>();
        body.put("resolution",String.valueOf(resolution));
        body.put("start_x",String.valueOf(start_x));
        body.put("start_y",String.valueOf(start_y));
        body.put("end_x",String.valueOf(end_x));
        body.put("end_y",String.valueOf(end_y));
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.setDoorLine(body).enqueue(callback);

    }

    public void getApListWithoutAuth( RPCCallback<RPCResponse<RPCResponse.IpcApBean>> callback){
        TreeMap<String,String> body = new TreeMap<>();
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getApListWithoutAuth(body).enqueue(callback);
    }


    /**
     * Sends the same ssid and password fields as setWifiConf, to the WithoutAuth endpoint.
     */
    public void setWifiConfWithoutAuth( String ssid, String password, RPCCallback<RPCResponse> callback){
        Map<String,String> body = new TreeMap<>();
        addCommonParams(body,mDevice);
        body.put("ssid",ssid);
        body.put("password",password);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.setWifiConfWithoutAuth(body).enqueue(callback);
    }


    /**
     * Sends no request. It only stores the credentials on mDevice, so every later addCommonParams
     * signs with them.
     */
    public void checkActive(String app_id, String secret_key){
        mDevice.setApp_id(app_id);
        mDevice.setSecret_key(secret_key);
    }


    /**
     * Paging values are sent as decimal strings alongside group_name.
     */
    public void getFaceList(String group_name, int page_num , int page_size, RPCCallback<RPCResponse<RPCResponse.FaceRecordListBean>> callback){
        Map<String,String> body = new TreeMap<>();
        body.put("group_name",group_name);
        body.put("page_num",String.valueOf(page_num));
        body.put("page_size",String.valueOf(page_size));
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getFaceList(body).enqueue(callback);
    }

    public void getFace(String faceid, RPCCallback<RPCResponse<RPCResponse.FaceRecordBean>> callback){
        Map<String,String> body = new TreeMap<>();
        body.put("faceid",faceid);
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getFace(body).enqueue(callback);
    }

    /**
     * num is sent as a decimal string with group_name and the common fields.
     */
    public void getFaceByArrival( String group_name, int num, RPCCallback<RPCResponse<RPCResponse.FaceRecordListBean>> callback){
        Map<String,String> body = new TreeMap<>();
        body.put("group_name",group_name);
        body.put("num",String.valueOf(num));
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getFaceByArrival(body).enqueue(callback);
    }

    /**
     * num is derived from the list size. Two ids give faceid_list ["a","b"] and num "2".
     */
    public void deleteFace( String group_name , List<String> faceid_list ,RPCCallback<RPCResponse<RPCResponse.FaceDeleteSubResult>> callback){
        Map<String,String> body = new TreeMap<>();
        body.put("group_name",group_name);
        body.put("faceid_list",toStringArray(faceid_list));
        body.put("num",String.valueOf(faceid_list.size()));
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.deleteFace(body).enqueue(callback);
    }

    /**
     * The map must hold a "pic" entry with a file path. That entry is kept out of the signed
     * fields, and every other entry is signed. With no pic entry, path stays null and new
     * File(null) throws NullPointerException before anything is sent.
     */
    public void addFace(HashMap<String, String > map, RPCCallback<RPCResponse> callback){
        Map<String,String> body = new TreeMap<>();
        Map<String,RequestBody> part= new HashMap<>();
        String path = null;
        for (Map.Entry<String,String> entry : map.entrySet()){
            if (entry.getKey().equals("pic")){
                path = entry.getValue();
            }
            else {
                body.put(entry.getKey(),entry.getValue());
            }
        }
        addCommonParams(body,mDevice);
        // Each signed field, sign included, becomes a text/plain part. HashMap order is harmless
        // here because the sign was already computed from the sorted map.
        for (Map.Entry<String,String> entry : body.entrySet()){
            RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), entry.getValue());
            part.put(entry.getKey(),requestBody);
        }
        File picFile = new File(path);
        // The file is only wrapped here; OkHttp reads it from disk when the request body is
        // written.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), picFile);
        // The multipart field is named "pic" and carries the file's own name as its filename.
        MultipartBody.Part picBody = MultipartBody.Part.createFormData("pic", picFile.getName(), requestFile);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.addFace(part,picBody).enqueue(callback);
    }


    /**
     * Same multipart layout as the map variant, but only group_name and faceid are signed; the
     * picture is never part of the sign.
     */
    public void addFace( String group_name, String filepath, String faceid,RPCCallback<RPCResponse> callback){
        Map<String,String> body = new TreeMap<>();
        Map<String,RequestBody> part = new HashMap<>();
        body.put("group_name",group_name);
        body.put("faceid",faceid);
        addCommonParams(body,mDevice);
        for (Map.Entry<String,String> entry : body.entrySet()){
            RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), entry.getValue());
            part.put(entry.getKey(),requestBody);
        }
        File picFile = new File(filepath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), picFile);
        MultipartBody.Part picBody = MultipartBody.Part.createFormData("pic", picFile.getName(), requestFile);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.addFace(part,picBody).enqueue(callback);

    }

    /**
     * The metric bytes are turned into text with the platform default charset and sent as a signed
     * text part. No picture is attached, so the single-argument addFace endpoint is used.
     */
    public void addFace( String group_name, String faceid, byte[] metric, int metric_attr, RPCCallback<RPCResponse> callback){
        Map<String,String> body = new TreeMap<>();
        Map<String,RequestBody> part= new HashMap<>();
        String metrics = new String(metric);
        body.put("group_name",group_name);
        body.put("faceid",faceid);
        body.put("metric",metrics);
        body.put("metric_attr",String.valueOf(metric_attr));
        addCommonParams(body,mDevice);
        for (Map.Entry<String,String> entry : body.entrySet()){
            RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), entry.getValue());
            part.put(entry.getKey(),requestBody);
        }
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.addFace(part).enqueue(callback);
    }

    /**
     * "pic" is optional here. Without it the request has only text parts. With it, the file is
     * added as an image/jpeg part named "pic".
     */
    public void updateFace( HashMap<String,String> map, RPCCallback<RPCResponse> callback){
        Call<RPCResponse> call;
        String path = null;
        Map<String,String> body = new TreeMap<>();
        Map<String,RequestBody> part= new HashMap<>();
        for (Map.Entry<String,String> entry : map.entrySet()){
            if (entry.getKey().equals("pic")){
                path = entry.getValue();
            }
            else {
                body.put(entry.getKey(),entry.getValue());
            }
        }
        addCommonParams(body,mDevice);
        for (Map.Entry<String,String> entry : body.entrySet()){
            RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), entry.getValue());
            part.put(entry.getKey(),requestBody);
        }
        mInterceptor.setHost(mDevice.getIp());
        // The two updateFace overloads share one path and differ only in the file part.
        if (path == null){
            call = mOpenapi.updateFace(part);
        }
        else {
            File picFile = new File(path);
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), picFile);
            MultipartBody.Part picBody = MultipartBody.Part.createFormData("pic", picFile.getName(), requestFile);
            call = mOpenapi.updateFace(part,picBody);
        }
        call.enqueue(callback);
    }

    public void getFaceInfoItem( String group_name, RPCCallback<RPCResponse<RPCResponse.AttributesBean>> callback){
        Map<String,String> body = new TreeMap<>();
        body.put("group_name",group_name);
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getFaceInfoItem(body).enqueue(callback);
    }

    /**
     * num is the list size, sent with the JSON-style name_list string.
     */
    public void removeFaceInfoItem( String group_name, List<String> name_list, RPCCallback<RPCResponse> callback){
        Map<String,String> body = new TreeMap<>();
        body.put("group_name",group_name);
        body.put("name_list",toStringArray(name_list));
        body.put("num",String.valueOf(name_list.size()));
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.removeFaceInfoItem(body).enqueue(callback);
    }

    /**
     * Same fields as removeFaceInfoItem, sent to the add endpoint.
     */
    public void addFaceInfoItem(String group_name, List<String> name_list, RPCCallback<RPCResponse> callback){
        Map<String,String> body = new TreeMap<>();
        body.put("group_name",group_name);
        body.put("name_list",toStringArray(name_list));
        body.put("num",String.valueOf(name_list.size()));
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.addFaceInfoItem(body).enqueue(callback);
    }

    /**
     * The group name is sent under the key "name" and the text under "description".
     */
    public void addGroup(String group_name , int capacity, String desc, RPCCallback<RPCResponse> callback){
        Map<String,String> body = new TreeMap<>();
        body.put("name",group_name);
        body.put("capacity",String.valueOf(capacity));
        body.put("description",desc);
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.addGroup(body).enqueue(callback);
    }


    /**
     * old_name selects the group to change and name carries its new name; capacity and description
     * are replaced.
     */
    public void updateGroup (String old_group_name , String new_group_name, int capacity, String desc,RPCCallback<RPCResponse> callback){
        Map<String,String> body = new TreeMap<>();
        body.put("old_name",old_group_name);
        body.put("name",new_group_name);
        body.put("capacity",String.valueOf(capacity));
        body.put("description",desc);
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.updateGroup(body).enqueue(callback);
    }

    /**
     * The group is identified by the "name" field.
     */
    public void deleteGroup( String group_name ,RPCCallback<RPCResponse> callback){
        Map<String,String> body = new TreeMap<>();
        body.put("name",group_name);
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.deleteGroup(body).enqueue(callback);
    }

    public void getGroupList( RPCCallback<RPCResponse<RPCResponse.GroupBean>> callback){
        TreeMap<String,String> body  = new TreeMap<>();
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getGroupList(body).enqueue(callback);

    }

    /**
     * Both values are sent as decimal strings, covered by the sign.
     */
    public void updateMigration(int arrive_times ,  int period ,RPCCallback<RPCResponse> callback){
        Map<String,String> body = new TreeMap<>();
        body.put("arrive_times",String.valueOf(arrive_times));
        body.put("period",String.valueOf(period));
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.updateMigration(body).enqueue(callback);
    }


    /**
     * The time range and faceid are signed together with the common fields.
     */
    public void getFaceVisitDetail(long start_time, long end_time, String faceid, RPCCallback<RPCResponse< RPCResponse.VisitDetailBean>> callback){
        Map<String,String> body = new TreeMap<>();
        body.put("start_time",String.valueOf(start_time));
        body.put("end_time",String.valueOf(end_time));
        body.put("faceid",faceid);
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getFaceVisitDetail(body).enqueue(callback);
    }

    /**
     * Copies the caller's filters into a sorted map so they are signed in key order.
     */
    public void getVisitorList(HashMap<String,String> map , RPCCallback<RPCResponse<RPCResponse.VisitorListBean>> callback){
        Map<String,String> body = new TreeMap<>();
        for (Map.Entry<String,String> entry : map.entrySet()){
            body.put(entry.getKey(),entry.getValue());
        }
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getVisitorList(body).enqueue(callback);
    }

    /**
     * The Out, Pass and plain statistics calls send the same three fields and differ only in
     * endpoint and response type.
     */
    public void getPeopleStatOut(long start_time, long end_time, int period, RPCCallback<RPCResponse<RPCResponse.SecondaryPeopleStatsBean>> callback){
        Map<String,String> body = new TreeMap<>();
        body.put("start_time",String.valueOf(start_time));
        body.put("end_time",String.valueOf(end_time));
        body.put("period",String.valueOf(period));
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getPeopleStatOut(body).enqueue(callback);
    }

    public void getPeopleStatPass(long start_time, long end_time, int period, RPCCallback<RPCResponse<RPCResponse.SecondaryPeopleStatsBean>> callback){
        Map<String,String> body = new TreeMap<>();
        body.put("start_time",String.valueOf(start_time));
        body.put("end_time",String.valueOf(end_time));
        body.put("period",String.valueOf(period));
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getPeopleStatPass(body).enqueue(callback);
    }

    public void getPeopleStat(long start_time, long end_time, int period, RPCCallback<RPCResponse<RPCResponse.PeopleStatsBean>> callback){
        Map<String,String> body = new TreeMap<>();
        body.put("start_time",String.valueOf(start_time));
        body.put("end_time",String.valueOf(end_time));
        body.put("period",String.valueOf(period));
        addCommonParams(body,mDevice);
        mInterceptor.setHost(mDevice.getIp());
        mOpenapi.getPeopleStat(body).enqueue(callback);
    }


    /**
     * OkHttp统一Host配置器
     */
    private final class HostSelectionInterceptor implements Interceptor {
        /**
         * Volatile, so an IP written by the calling thread is seen by the OkHttp threads that run
         * intercept.
         */
        private volatile String host;

        /**
         * Reads the host once into a local variable, so the null check and the rewrite see the
         * same value even if setHost runs meanwhile. A null host leaves the request aimed at the
         * base URL host. Otherwise only the host changes: a request to host A at
         * /openapi/device/reboot goes to host B at the same path, scheme and port.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String host = this.host;
            if (host != null) {
                HttpUrl newUrl = request.url()
                        .newBuilder()
                        .host(host)
                        .build();
                Request newRequest = request.newBuilder()
                        .url(newUrl)
                        .build();
                return chain.proceed(newRequest);
            }
            return chain.proceed(request);
        }

        /**
         * Called by every request method just before enqueue; the last value written is the one
         * used by every call executing afterwards.
         */
        public void setHost(String host) {
            this.host = host;
        }
    }

    /**
     * Openapi Service
     */
    private interface Openapi {
        /**
         * /openapi/device/getInfo
         */
        @FormUrlEncoded
        @POST("/openapi/device/getInfo")
        Call<RPCResponse<RPCResponse.IpcInfoBean>> getInfo(@FieldMap Map<String, String> params);

        /**
         * /openapi/device/activate
         */
        @FormUrlEncoded
        @POST("/openapi/device/activate")
        Call<RPCResponse> activate(@FieldMap Map<String, String> params);

        /**
         * /openapi/device/reboot
         */
        @FormUrlEncoded
        @POST("/openapi/device/reboot")
        Call<RPCResponse> reboot(@FieldMap Map<String, String> params);

        /**
         * /openapi/device/reset
         */
        @FormUrlEncoded
        @POST("/openapi/device/reset")
        Call<RPCResponse> reset(@FieldMap Map<String, String> params);




        /**
         * /openapi/media/getLiveStream
         */
        @FormUrlEncoded
        @POST("/openapi/media/getLiveStream")
        Call<RPCResponse<RPCResponse.LiveAddressBean>> getLiveStream(@FieldMap Map<String, String> params);


        /**
         * /openapi/media/getRecordList
         */
        @FormUrlEncoded
        @POST("/openapi/media/getRecordList")
        Call<RPCResponse<RPCResponse.VideoRecordBean>> getRecordList(@FieldMap Map<String, String> params);

        /**
         * /openapi/media/getCurVideos
         */
        @FormUrlEncoded
        @POST("/openapi/media/getCurVideos")
        Call<RPCResponse<RPCResponse.CurVideoBean>> getCurVideos(@FieldMap Map<String, String> params);

        /**
         * /openapi/media/getPlaybackStream
         */
        @FormUrlEncoded
        @POST("/openapi/media/getPlaybackStream")
        Call<RPCResponse<RPCResponse.PlaybackBean>> getPlaybackStream(@FieldMap Map<String, String> params);


        /**
         * /openapi/media/getSnapshot
         */
        @FormUrlEncoded
        @POST("/openapi/media/getSnapshot")
        Call<RPCResponse<RPCResponse.SnapshotBean>> getSnapshot(@FieldMap Map<String, String> params);

        /**
         * /openapi/hook/add
         * subscribe notifications on device
         */
        @FormUrlEncoded
        @POST("/openapi/hook/add")
        Call<RPCResponse> subscribeEvent(@FieldMap Map<String, String> params);


        /**
         * /openapi/hook/delete
         * unsubscribe notifications on device
         */
        @FormUrlEncoded
        @POST("/openapi/hook/delete")
        Call<RPCResponse> unsubscribeEvent(@FieldMap Map<String, String> params);


        /**
         * /openapi/hook/query
         * query if the notifications still left
         */
        @FormUrlEncoded
        @POST("/openapi/hook/query")
        Call<RPCResponse<RPCResponse.IPCEventList>> queryEvent(@FieldMap Map<String, String> params);

        /**
         * Form-encoded endpoints send each map entry as a form field. Retrofit rejects a null
         * value in a FieldMap, so every body entry must be non-null.
         */
        @FormUrlEncoded
        @POST("/openapi/config/getMemoryCardStatus")
        Call<RPCResponse<RPCResponse.ExternalStorageBean>> getMemoryCardStatus(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/openapi/config/formatMemoryCard")
        Call<RPCResponse> formatMemoryCard(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("/openapi/config/getIrMode")
        Call<RPCResponse<RPCResponse.IrSettingBean>> getIrMode(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("/openapi/config/setIrMode")
        Call<RPCResponse> setIrMode(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/openapi/config/getWifiConf")
        Call<RPCResponse<RPCResponse.WifiConfBean>> getWifiConf(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/openapi/config/getApList")
        Call<RPCResponse<RPCResponse.IpcApBean>> getApList(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/openapi/config/setWifiConf")
        Call<RPCResponse> setWifiConf(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("/openapi/config/getLedSwitch")
        Call<RPCResponse<RPCResponse.LedSettingBean>> getLedSwitch(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("/openapi/config/setLedSwitch")
        Call<RPCResponse> setLedSwitch(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("/openapi/config/getRotation")
        Call<RPCResponse<RPCResponse.RotationBean>> getRotation(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/openapi/config/setRotation")
        Call<RPCResponse> setRotation(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("/openapi/config/getRotationAngles")
        Call<RPCResponse<RPCResponse.SupportRotationsBean>> getRotationAngles(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/openapi/config/updateName")
        Call<RPCResponse> updateName(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("/openapi/config/getName")
        Call<RPCResponse<RPCResponse.IPCNameBean>> getName(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("/openapi/config/getZoomFocusConf")
        Call<RPCResponse<RPCResponse.ZoomFocusBean>> getZoomFocusConf(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/openapi/config/setZoom")
        Call<RPCResponse> setZoom(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("/openapi/config/autoFocus")
        Call<RPCResponse> autoFocus(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("/openapi/config/manualFocus")
        Call<RPCResponse> manualFocus(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("/openapi/config/resetZoomFocus")
        Call<RPCResponse> resetZoomFocus(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/openapi/config/setDynamicDetect")
        Call<RPCResponse> setDynamicDetect(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("/openapi/config/getDynamicDetect")
        Call<RPCResponse<RPCResponse.DynamicDetectBean>> getDynamicDetect(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("/openapi/peopleFlow/getDoorLine")
        Call<RPCResponse<RPCResponse.DoorLineBean>> getDoorLine(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("/openapi/peopleFlow/setDoorLine")
        Call<RPCResponse> setDoorLine(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/openapi/config/getApListWithoutAuth")
        Call<RPCResponse<RPCResponse.IpcApBean>> getApListWithoutAuth(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/openapi/config/setWifiConfWithoutAuth")
        Call<RPCResponse> setWifiConfWithoutAuth(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("/openapi/face/getFaceList")
        Call<RPCResponse<RPCResponse.FaceRecordListBean>> getFaceList(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/openapi/face/getFace")
        Call<RPCResponse<RPCResponse.FaceRecordBean>> getFace(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/openapi/face/getFaceByArrival")
        Call<RPCResponse<RPCResponse.FaceRecordListBean>> getFaceByArrival(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/openapi/face/deleteFace")
        Call<RPCResponse<RPCResponse.FaceDeleteSubResult>> deleteFace(@FieldMap Map<String, String> params);

        /**
         * Text-parts-only variant, used by the addFace overload that sends metric bytes instead of
         * a picture.
         */
        @Multipart
        @POST("/openapi/face/addFace")
        Call<RPCResponse> addFace(@PartMap Map<String, RequestBody> params);

        /**
         * Same path as the variant above, with the picture added as one more multipart part.
         */
        @Multipart
        @POST("/openapi/face/addFace")
        Call<RPCResponse> addFace(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part pic);

        /**
         * Used by updateFace when the caller's map has no "pic" entry.
         */
        @Multipart
        @POST("/openapi/face/updateFace")
        Call<RPCResponse> updateFace(@PartMap Map<String, RequestBody> params);

        @Multipart
        @POST("/openapi/face/updateFace")
        Call<RPCResponse> updateFace(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part pic);

        @FormUrlEncoded
        @POST("/openapi/face/getFaceInfoItem")
        Call<RPCResponse<RPCResponse.AttributesBean>> getFaceInfoItem(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/openapi/face/removeFaceInfoItem")
        Call<RPCResponse> removeFaceInfoItem(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/openapi/face/addFaceInfoItem")
        Call<RPCResponse> addFaceInfoItem(@FieldMap Map<String, String> params);

        /**
         * The method name differs from the path: addGroup posts to createGroup.
         */
        @FormUrlEncoded
        @POST("/openapi/face/createGroup")
        Call<RPCResponse> addGroup(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/openapi/face/updateGroup")
        Call<RPCResponse> updateGroup(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/openapi/face/deleteGroup")
        Call<RPCResponse> deleteGroup(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/openapi/face/getGroupList")
        Call<RPCResponse<RPCResponse.GroupBean>> getGroupList(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("/openapi/face/updateMigration")
        Call<RPCResponse> updateMigration(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("/openapi/peopleFlow/getFaceVisitDetail")
        Call<RPCResponse<RPCResponse.VisitDetailBean>> getFaceVisitDetail(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/openapi/peopleFlow/getVisitorList")
        Call<RPCResponse<RPCResponse.VisitorListBean>> getVisitorList(@FieldMap Map<String, String> params);


        @FormUrlEncoded
        @POST("/openapi/peopleFlow/getPeopleStatOut")
        Call<RPCResponse<RPCResponse.SecondaryPeopleStatsBean>> getPeopleStatOut(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/openapi/peopleFlow/getPeopleStatPass")
        Call<RPCResponse<RPCResponse.SecondaryPeopleStatsBean>> getPeopleStatPass(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/openapi/peopleFlow/getPeopleStat")
        Call<RPCResponse<RPCResponse.PeopleStatsBean>> getPeopleStat(@FieldMap Map<String, String> params);

    }
}

/*
 * Keeps the SDK's shared static state (app id, context, cid, token and token lifetime) and drives
 * authentication and reader creation from it. init2 registers a connectivity listener and, when
 * online, starts authenticate, which runs requestAuth on a new thread. A server code of 1 stores
 * cid, token and expiry and schedules refreshTask every minute, which reconnects once the token
 * drops under 1800 seconds. createReader builds an NfcController only while authorized with more
 * than 1800 seconds left. Otherwise wrapCallback chains the callback so that a later successful
 * authentication rebuilds the reader and then notifies the caller. release undoes registration,
 * handlers and credentials.
 */
package com.sunmi.eidlibrary;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sunmi.handler.HandlerHelper;
import com.sunmi.handler.NetworkMonitor;
import com.sunmi.handler.RequestUtils;

import eid.api.NfcController;
import eid.api.ReaderFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public final class EidCore {
    /**
     * One EidReader is shared by all createReader calls. Its controller is swapped through
     * updateEidReader instead of building a new reader, so a caller holding an earlier reference
     * sees the new controller.
     */
    static EidReader reader;
    /**
     * The first authorized createReader call creates this handler, and its lambda captures that
     * call's callback and card type. Later calls reuse it until release clears it.
     */
    private static HandlerHelper cardHandler;
    private static HandlerHelper readHandler;
    /**
     * Receives authentication results as (code, message). wrapCallback temporarily replaces it
     * with a chaining lambda, and dispatchCallback restores the earlier value.
     */
    static EidCall callback;
    private static HandlerHelper refreshHandler;
    static String appId;
    static String token;
    /**
     * Token lifetime in seconds, taken from the server's "expire" field. refreshTask subtracts 60
     * each minute, and 1800 is the threshold for reauthenticating and for refusing to build a
     * controller.
     */
    static int expireSeconds;
    static Context appContext;
    static String host = "testnidocr.eidlink.com";
    static int port = 9989;
    /**
     * The authorization server; tests point it at 127.0.0.1.
     */
    static String authUrl = "https://api.eid-auth.example/api/eid/v1/auth/verify";
    static String cid = "";
    /**
     * Set only from a successful response, so it holds 1 once authorized.
     */
    static int authStatus;
    static String statusMessage = "";
    /**
     * Counts consecutive non-200 responses. Any 200 response resets it to 0, and at 5 requestAuth
     * stops retrying and reports 4003.
     */
    static byte retryCount;

    private static NetworkMonitor.OnNetworkChangeListener connectivityListener = EidCore::onConnectivityChanged;
    /**
     * Posted on refreshHandler 60 seconds after each successful authentication. It reposts itself
     * each minute while the token stays valid.
     */
    private static Runnable refreshTask = new Runnable() {
        @Override
        public final void run() {
            try {
                // This decrement makes expireSeconds track elapsed time. With an expiry of 7200,
                // the 91st run sees 7200 - 5460 = 1740, which is under 1800, so it calls connect
                // instead of reposting.
                EidCore.expireSeconds -= 60;
                // No repost happens on this path. A successful authentication schedules a fresh
                // task after cancelling any pending one.
                if (EidCore.authStatus != 1 || EidCore.expireSeconds < 1800) {
                    EidCore.connect();
                } else if (EidCore.refreshHandler != null) {
                    EidCore.refreshHandler.postDelayed(this, 60000L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Quits any previous latency handler so that only one is alive. The returned Handler is what
     * the latency probe posts READ_CARD_DELAY messages to.
     */
    static Handler createReadHandler(EidCall eidCall) {
        if (null != readHandler) {
            readHandler.quit();
        }
        readHandler = new HandlerHelper(message -> handleDelayMessage(eidCall, message));
        return readHandler.handler;
    }

    static EidReader createReader(int idCardType, EidCall call) {
        NfcController controller = null;
        // Uses a strict > 1800 here while refresh uses < 1800, so at exactly 1800 seconds no
        // controller is built and reauthentication is requested.
        if (EidCore.authStatus == 1 && EidCore.expireSeconds > 1800) {
            if (cardHandler == null) {
                cardHandler = new HandlerHelper(message -> handleReadMessage(call, idCardType, message));
            }
            controller = ReaderFactory.create(cardHandler.handler, EidCore.appContext, EidCore.cid, EidCore.host, EidCore.port, idCardType);
        } else {
            // The controller stays null on this path, so the reader's methods only log until the
            // chained callback rebuilds it after a code of 1.
            wrapCallback(idCardType, call);
        }
        if (null == reader) {
            reader = new EidReader(controller);
        } else {
            reader.updateEidReader(controller);
        }
        return reader;
    }

    /**
     * Requires appContext and appId to be set first, as EidSDK.init does. Without network it sends
     * no request, and the connectivity listener calls connect once the device comes back online,
     * because authStatus is not yet 1.
     */
    static void init2() {
        if (EidCore.appContext == null) {
            throw new RuntimeException("-53007: Context instance is null.");
        }
        if (EidCore.appId == null || EidCore.appId.isEmpty()) {
            throw new RuntimeException("4001: appid is null or Empty");
        }
        if (refreshHandler == null) {
            refreshHandler = new HandlerHelper("refresh_token");
        }
        // The registered flag keeps the connectivity receiver from being registered twice. It
        // stores the application context so that release can unregister the receiver.
        if (!NetworkMonitor.Holder.getInstance().registered) {
            if (EidCore.appContext != null) {
                NetworkMonitor.Holder.getInstance().context = EidCore.appContext.getApplicationContext();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                NetworkMonitor.Holder.getInstance().context.registerReceiver(NetworkMonitor.Holder.getInstance().receiver, intentFilter);
                NetworkMonitor.Holder.getInstance().registered = true;
            }
        }
        NetworkMonitor.Holder.getInstance().listeners.add(EidCore.connectivityListener);
        if (NetworkMonitor.isNetworkAvailable(EidCore.appContext)) {
            authenticate();
        }
    }

    /**
     * Installed by wrapCallback. It runs once per authentication result and then hands control
     * back to the callback that was active before the wrap.
     */
    private static void dispatchCallback(EidCall previousCall, int idCardType, EidCall readerCall, int code, String data) {
        // Restore the previous callback before forwarding the result to it.
        EidCore.callback = previousCall;
        // Code 1 means authentication succeeded, so the reader is rebuilt with a real controller
        // before the caller hears the result.
        if (code == 1) {
            EidCore.createReader(idCardType, readerCall);
        }
        if (previousCall != null) {
            previousCall.onCallData(code, data);
        }
    }

    /**
     * Reconnects only when the network returns and the token is missing or near expiry. Exceptions
     * from connect's precondition checks are swallowed because this runs inside the network
     * monitor's callback.
     */
    private static void onConnectivityChanged(boolean isConnected) {
        try {
            if (isConnected && (authStatus != 1 || expireSeconds < 1800)) {
                connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a reader message into a (type, text) pair for the caller. Every path returns true so
     * the handler treats the message as consumed.
     */
    private static boolean handleReadMessage(EidCall call, int idCardType, Message msg) {
        int type;
        String s;
        switch (msg.what) {
            case EidConstants.READ_CARD_START:
                type = EidConstants.READ_CARD_START;
                s = "开始读卡，请勿移动";
                break;

            case EidConstants.READ_CARD_SUCCESS: {
                type = EidConstants.READ_CARD_SUCCESS;
                // The session token is prefixed to the reader's result with no separator, so token
                // "T" and object "X" give "TX".
                s = EidCore.token + msg.obj;
            }
            break;

            case EidConstants.READ_CARD_FAILED: {
                type = EidConstants.READ_CARD_FAILED;
                switch (msg.arg1) {
                    //IP or domain name is empty.
                    case -53009:

                    //Invalid port.
                    case -53010:

                    //Invalid IP or domain name format.
                    case -53011:
                        // Address and port errors are consumed silently and no callback is made.
                        return true;
                    //CID Error.
                    case -13001:
                    case -13002:
                    case -13003:
                        // A CID error triggers reauthentication with a chained callback, which
                        // rebuilds the reader on success, and reports 4004 to the caller right
                        // away.
                        wrapCallback(idCardType, call);
                        if (call != null) {
                            call.onCallData(4004, "Inner CID Error,Please contact acme technical support.");
                        }
                        return true;
                    default:
                        // A known code yields its table text, for example -53002 gives
                        // "-53002:NFC连接异常". An unknown code such as -99 yields "-99".
                        if (EidConstants.ERROR_CODE.containsKey(msg.arg1)) {
                            s = EidConstants.ERROR_CODE.get(msg.arg1);
                        } else {
                            s = String.valueOf(msg.arg1);
                        }
                        break;
                }
            }
            break;

            // Any other message type is ignored.
            default:
                return true;
        }

        call.onCallData(type, s);
        return true;
    }

    /**
     * Forwards only READ_CARD_DELAY messages. Their arg1 is sent as decimal text, so 35 becomes
     * "35".
     */
    private static boolean handleDelayMessage(EidCall call, Message msg) {
        if (msg.what == EidConstants.READ_CARD_DELAY) {
            call.onCallData(EidConstants.READ_CARD_DELAY, String.valueOf(msg.arg1));
        }
        return true;
    }

    static void release() {
        try {
            if (NetworkMonitor.Holder.getInstance().registered) {
                NetworkMonitor.Holder.getInstance().listeners.clear();
                NetworkMonitor.Holder.getInstance().context.unregisterReceiver(NetworkMonitor.Holder.getInstance().receiver);
                NetworkMonitor.Holder.getInstance().registered = false;
            }
            // Removes the pending refresh before the refresh handler is quit and cleared below.
            cancelRefresh();
            cid = "";
            token = null;
            expireSeconds = 0;
            if (cardHandler != null) {
                cardHandler.quit();
                cardHandler = null;
            }
            if (readHandler != null) {
                readHandler.quit();
                readHandler = null;
            }
            if (refreshHandler != null) {
                refreshHandler.quit();
                refreshHandler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures the callback current at wrap time. Repeated wraps nest, and each level restores its
     * own predecessor when a result arrives.
     */
    private static void wrapCallback(int idCardType, EidCall mCall) {
        final EidCall previous = callback;
        EidCore.callback = (code, data) -> EidCore.dispatchCallback(previous, idCardType, mCall, code, data);
        connect();
    }

    /**
     * Throws on a missing context or appId, just like init2. When offline it posts reconnect every
     * 500 ms through refreshHandler, and this polling repeats until the network is available or
     * release clears the handler.
     */
    static void connect() {
        if (EidCore.appContext == null) {
            throw new RuntimeException("-53007: Context instance is null.");
        }

        if (EidCore.appId == null || EidCore.appId.isEmpty()) {
            throw new RuntimeException("4002: appid is null or Empty,Please initialize the SDK for EidSDKFactory#init(Context context,String appid,EidCall call).");
        }

        if (NetworkMonitor.isNetworkAvailable(EidCore.appContext)) {
            authenticate();
        } else {
            if (refreshHandler != null) {
                refreshHandler.postDelayed(EidCore::reconnect, 500L);
            }
        }
    }

    private static void cancelRefresh() {
        if (refreshHandler != null) {
            refreshHandler.removeCallback(EidCore.refreshTask);
        }
    }

    /**
     * Each call starts a fresh thread, so authentication callbacks run on that thread and not on
     * the caller's.
     */
    private static void authenticate() {
        new Thread(EidCore::requestAuth).start();
    }

    /**
     * Builds the form-encoded request body. A JSON object of device and app identifiers is
     * encrypted, then signed with a digest over the ciphertext, the flag "1", the timestamp, a
     * random number and a digest of a fixed constant. Any exception results in an empty string.
     */
    private static String buildAuthParams() {
        try {
            StringBuffer stringBuffer = new StringBuffer();
            JSONObject jSONObject = new JSONObject();
            // On API 26 and later the serial comes from Build.getSerial(); on older versions it
            // comes from the system property.
            jSONObject.put("msn", Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : SystemProperties.get("ro.serialno"));
            TelephonyManager telephonyManager = (TelephonyManager) EidCore.appContext.getSystemService("phone");
            String imei;
            if (Build.VERSION.SDK_INT >= 26) {
                if (telephonyManager != null) {
                    imei = telephonyManager.getImei();
                } else {
                    imei = "";
                }
            } else if (telephonyManager != null) {
                imei = telephonyManager.getDeviceId();
            } else {
                imei = "";
            }
            if (imei == null) {
                imei = "";
            }

            jSONObject.put("imei", imei);
            jSONObject.put("appid", appId);
            jSONObject.put("package_name", EidCore.appContext.getPackageName());
            // The app name is read from the application's label resource.
            jSONObject.put("app_name", EidCore.appContext.getString(EidCore.appContext.getApplicationInfo().labelRes));
            jSONObject.put("model", Build.MODEL);
            // All spaces are removed from the JSON text before encryption, including any spaces
            // inside values.
            String params = RequestUtils.encrypt(jSONObject.toString().replace(" ", ""));
            StringBuilder timeStampBuilder = new StringBuilder();
            timeStampBuilder.append(RequestUtils.getTimestamp());
            String timeStampStr = timeStampBuilder.toString();
            String random = "";
            // Appends one random decimal digit per pass until there are six, such as "048213".
            // Leading zeros survive because the value is built as text.
            while (random.length() < 6) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(random);
                stringBuilder.append((int) (Math.random() * 10.0d));
                random = stringBuilder.toString();
            }

            // The signed string must use the same values and order that are sent in the body
            // below, or the signature will not match.
            String signSource = params + "1" + timeStampStr + random + RequestUtils.digest("SIGN_SALT_PLACEHOLDER");
            String sign = RequestUtils.digest(signSource);
            String timeZone = RequestUtils.getTimeZone();
            String language = RequestUtils.getLanguage(EidCore.appContext);

            // Only params is URL-encoded. The other fields are appended as they are.
            return stringBuffer.append("params=")
                    .append(URLEncoder.encode(params, "UTF-8"))
                    .append("&isEncrypted=")
                    .append("1")
                    .append("&timeStamp=")
                    .append(timeStampStr)
                    .append("&randomNum=")
                    .append(random)
                    .append("&sign=")
                    .append(sign)
                    .append("&timeZone=")
                    .append(timeZone)
                    .append("&language=")
                    .append(language).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return "";
    }

    private static void requestAuth() {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(authUrl).openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setConnectTimeout(8000);
            httpURLConnection.setReadTimeout(8000);
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            // The connection is opened before the body is built, so if buildAuthParams fails an
            // empty body is sent.
            httpURLConnection.connect();
            String authParams = buildAuthParams();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(httpURLConnection.getOutputStream(), "UTF-8"));
            bufferedWriter.write(authParams);
            bufferedWriter.flush();
            bufferedWriter.close();
            int responseCode = httpURLConnection.getResponseCode();
            httpURLConnection.getResponseMessage();
            if (responseCode == 200) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"));
                // Only the first line of the response is parsed as JSON.
                String readLine = bufferedReader.readLine();
                bufferedReader.close();
                EidCore.retryCount = 0;
                try {
                    JSONObject jSONObject = new JSONObject(readLine);
                    int mCode = jSONObject.getInt("code");
                    //noinspection ConstantConditions
                    String mMsg = jSONObject.getString("msg");
                    if (mCode == 1) {
                        JSONObject dataObject = jSONObject.getJSONObject("data");
                        // Cancels any pending refresh so that exactly one refreshTask is scheduled
                        // after this success.
                        cancelRefresh();

                        EidCore.cid = dataObject.getString("cid");
                        EidCore.token = dataObject.getString("token");
                        EidCore.expireSeconds = dataObject.getInt("expire");
                        EidCore.authStatus = mCode;
                        mMsg = statusMessage = "init success";

                        if (refreshHandler == null) {
                            refreshHandler = new HandlerHelper("refresh_token");
                        }

                        refreshHandler.postDelayed(refreshTask, 60000L);
                    }
                    // The callback gets the server code and message for every parsed response. On
                    // success the message is replaced by "init success".
                    if (EidCore.callback != null) {
                        EidCore.callback.onCallData(mCode, mMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (!NetworkMonitor.isNetworkAvailable(EidCore.appContext) || null == refreshHandler || retryCount >= 5) {
                Log.e("EidCore", "4003, Network connection abnormal.");
                if (EidCore.callback != null) {
                    EidCore.callback.onCallData(4003, "Network connection abnormal.");
                }
            } else {
                ++retryCount;
                refreshHandler.postDelayed(EidCore::authenticate, 500L);
            }
            // Reached only when no exception was thrown above.
            httpURLConnection.disconnect();
        } catch (UnknownHostException e) {
            Log.e("EidCore", "4002, Resolving domain name exceptions.");
            if (EidCore.callback != null) {
                EidCore.callback.onCallData(4002, "Resolving domain name exceptions.");
            }
        } catch (Exception e2) {
            Log.e("EidCore", "4003, Network connection abnormal.");
            if (EidCore.callback != null) {
                EidCore.callback.onCallData(4003, "Network connection abnormal.");
            }
        }
    }

    /**
     * Runs from a handler post and swallows exceptions from connect's precondition checks, which
     * would otherwise escape onto the handler thread.
     */
    private static void reconnect() {
        try {
            connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

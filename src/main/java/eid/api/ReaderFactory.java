package eid.api;

import android.content.Context;
import android.os.Handler;

import eid.nfc.EidCardReader;

public class ReaderFactory {
    /**
     * 创建读卡器
     * @param callback 用于监听消息，告知应用程序识别结果
     * @param context 上下文
     * @param accessKey 访问密钥
     * @param nidocrIp 网图服务器IP
     * @param nidocrPort 网图服务器端口
     * @param timeoutMs 请求网图服务器超时时间
     */
    public static NfcController create(Handler callback, Context context, String accessKey, String nidocrIp, int nidocrPort, int timeoutMs) {
        // This always returns the same shared object, so a second call reconfigures that object
        // instead of adding a reader.
        return EidCardReader.create(callback, context, accessKey, nidocrIp, nidocrPort, timeoutMs);
    }
}

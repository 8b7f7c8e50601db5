/*
 * Wraps a native card-reader library and adds a hex-string command channel and a card/SAM
 * authentication on top of it. The native methods work on raw byte arrays. SP_SendCommand_ASC
 * turns a hex command string into bytes, sends it, checks for a trailing 90 00 status and returns
 * the rest as lowercase hex. SP_cpu_slt_apdu_asc_cmd copies that hex string's ASCII bytes into a
 * caller buffer. IRK_Auth resets the SAM slot and then the CPU card slot, and hands the card's ATR
 * hex to AuthenticateUKMF, which runs commands on both slots and compares the two cryptograms. The
 * object holds no mutable state, so its Parcelable form writes nothing and rebuilds a fresh
 * instance.
 */
package com.mireto.lib;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

public class ReaderJni implements Parcelable {
    static {
        // Runs once when the class is initialised, before any native method can be called; if the
        // library cannot be found, class initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("TZX_A");
    }

    /**
     * Slot numbers passed as bySlot; the card commands go to CPU_CARD and the SAM commands to
     * SAM1_CARD.
     */
    final private byte CPU_CARD = 0x20;
    final private byte SAM1_CARD = 0x21;

    /**
     * Commands are written as hex text, two characters per byte, and converted by AsciiToHex
     * before sending; the five-byte header is ten characters, which is why the builders below copy
     * 10 characters of a header.
     */
    final String SELECT_MF = "00A40000023F00";
    final String SELECT_DDF1 = "00A4010002DDF1";
    final String SELECT_DF01 = "00A4000002DF01";
    final String SELECT_DF0A = "00A4000002DF0A";
    final String SELECT_EF05 = "00A4020002EF05";
    final String SELECT_EF06 = "00A4020002EF06";
    final String SELECT_EF0C = "00A4020002EF0C";
    final String SELECT_MF_NAME = "00A404000F7378312E73682EC9E7BBE1B1A3D5CF";
    final String SELECT_MF_AID = "00A4040006D15600000500";
    final String READ_RECORD01 = "00B2010000";
    final String READ_RECORD07 = "00B2070000";
    final String READ_RECORDDA = "00B2DA0000";
    final String GET_RANDOM = "0084000008";
    final String DELIVERY_KEY_DF0A = "BFDE288110";
    final String DELIVERY_KEY_MF_EF0C = "BFDE485018";
    final String DELIVERY_KEY_MF_EF0CU = "BFDE484F183333303630307378";
    final String DELIVERY_KEY_MF_UKMF = "BFDE481218";
    /**
     * Header for the key import sent to the SAM in AuthenticateUKMF; its last byte, 0x20,
     * announces the 32 data bytes (64 hex characters) that follow it.
     */
    final String DELIVERY_KEY_IRK = "BFDE670820";
    /**
     * Header whose length byte 08 matches the 16 hex characters of card random appended after it.
     */
    final String CIPHER_DATA = "80FA000008";
    final String CIPHER_DATA_IRK = "80FA000018";
    final String EXTERNAL_AUTH_MF = "0082000410";

    /**
     * **************************************************************************************
     * **************************************NATIVE_INTERFACE********************************
     * **************************************************************************************
     */
    public native int SP_GetLibVer(byte[] pLibVer);

    public native int SP_ReaderOpen(Activity activity, byte[] pReaderType);

    public native int SP_ReaderClose();

    public native int SP_ReaderStatus(byte bySlot, byte[] pbySlotStatus);

    public native int SP_IRKAuth();

    /**
     * Callers in this class treat a nonzero return as failure; on success the ATR is written into
     * pATR and its length into pLenATR[0].
     */
    public native int SP_ResetCard(byte bySlot, byte[] pATR, int[] pLenATR);

    /**
     * Callers pass the byte count in wDataLen and read the response length back from
     * lpLenResponse[0].
     */
    public native int SP_SendCommand(byte bySlot, long wDataLen, byte[] lpData,
                                     byte[] lpResponse, int[] lpLenResponse);

    public native int SP_ReadIDInfo(byte[] PersonName, byte[] PersonSex, byte[] PersonFolk,
                                    byte[] PersonBirthDay, byte[] PersonCode, byte[] PersonAddress
    );

    public native int SP_ReadSicardBasicInfo(byte[] BasicInfo, byte[] pBMP);

    public native int GZ_ReadPersonInfo(byte[] PersonName, byte[] PersonSex, byte[] PersonFolk,
                                        byte[] PersonBYear, byte[] PersonCode, byte[] PersonAddress
    );

    public native int GZ_ReadCardInfo(byte[] CardSN,
                                      byte[] UseStartDate, byte[] UseStopDate, byte[] UseTime,
                                      byte[] CardInfo, byte[] DeadLine, byte[] UpdateTimes);


    public ReaderJni(){

    }
    /**
     * Returns 0 when the card's internal-auth response matches the SAM's cipher of the same
     * random, and 1 when they differ. Returns -1 if the select fails, -2 if get-random or internal
     * auth fails, -3 if the SAM select fails, -4 if the key import fails and -5 if the cipher
     * fails. randomA holds ATR hex characters and needs at least 34 of them, since characters 18
     * to 33 are read.
     */
    int AuthenticateUKMF(byte[] randomA)
    {
        int iRet = 1;
        int i = 0;
        byte[] sw = new byte[1];
        byte[] temp=new byte[64];
        byte[] ukmfData = new byte[512];
        byte[] icData = new byte[512];
        byte[] othData = new byte[56];

        clear_byte_array(temp);

        if (SP_cpu_slt_apdu_asc_cmd(CPU_CARD, SELECT_MF_NAME, sw, temp) != 0) {
            return -1;
        }

        clear_byte_array(othData);
        // othData receives the card random as lowercase hex text; its first 16 characters (8
        // bytes) are used in every later command.
        if (SP_cpu_slt_apdu_asc_cmd(CPU_CARD, GET_RANDOM, sw, othData) != 0) {
            return -2;
        }

        // 44 characters = 10 header + 16 + 16 random + "01". The header's length byte 0x11 = 17
        // matches 8 + 8 + 1 data bytes.
        byte[] internal_auth_buff = new byte[44];
        byte[] temp_p1 = "0088000011".getBytes();
        for (i = 0; i < 10; i++) {
            internal_auth_buff[i] = temp_p1[i];
        }

        // the 16-character random is sent twice
        for (i = 0; i < 16; i++) {
            internal_auth_buff[i + 10] = othData[i];
        }
        for (i = 0; i < 16; i++) {
            internal_auth_buff[i + 26] = othData[i];
        }

        // ASCII '0' and '1', giving a final data byte 0x01.
        internal_auth_buff[42] = 0x30;
        internal_auth_buff[43] = 0x31;

        clear_byte_array(ukmfData);
        if (SP_cpu_slt_apdu_asc_cmd(CPU_CARD, new String(internal_auth_buff), sw, ukmfData) != 0) {
            return -2;
        }

        clear_byte_array(temp);

        if (SP_cpu_slt_apdu_asc_cmd(SAM1_CARD, "00A4040006D15600000590", sw, temp) != 0) {
            return -3;
        }

        // 74 characters = 10 header + 16 ATR + 32 constant + 16 random. The 64 data characters
        // equal the 0x20 bytes announced in the header.
        byte[] security_key_import_buff = new byte[74];

        byte[] temp_interface = DELIVERY_KEY_IRK.getBytes();
        for (i = 0; i < 10; i++) {
            security_key_import_buff[i] = temp_interface[i];
        }

        for (i = 0; i < 16; i++) {
            security_key_import_buff[i + 10] = randomA[i + 18];// 信息(长度为16)
        }

        temp_interface = "35333031303073783533303030307368".getBytes();

        for (i = 0; i < 32; i++) {
            security_key_import_buff[i + 26] = temp_interface[i];// UKMF(长度为32)
        }

        for (i = 0; i < 16; i++) {
            // Starts at 58, just after the 32 constant characters that end at index 57.
            security_key_import_buff[i + 42 + 16] = othData[i];
        }


        clear_byte_array(temp);

        if (SP_cpu_slt_apdu_asc_cmd(SAM1_CARD, new String(security_key_import_buff), sw, temp) != 0) {
            return -4;
        }

        // 26 characters = 10 header + 16 random characters (8 bytes), matching the header's length
        // byte 08.
        byte[] cipher_buff = new byte[26];

        temp_interface = CIPHER_DATA.getBytes();
        for (i = 0; i < 10; i++) {
            cipher_buff[i] = temp_interface[i];
        }

        for (i = 0; i < 16; i++) {
            cipher_buff[i + 10] = othData[i];
        }
        clear_byte_array(icData);

        if (SP_cpu_slt_apdu_asc_cmd(SAM1_CARD, new String(cipher_buff), sw, icData) != 0) {
            return -5;
        }

        // Both buffers are 512 bytes, zero-filled before use and written as lowercase hex, so
        // equal cryptograms give equal strings, trailing zeros included.
        if (new String(icData).equals(new String(ukmfData))) {
            iRet = 0;
        }

        return iRet;

    }
    /**
     * Both slots must be reset first; an empty string from either reset aborts with -1 for the SAM
     * and -2 for the card. Only the card's ATR is used afterwards.
     */
    public int IRK_Auth()
    {
        String cSam;
        String cUkmf;

        cSam=sp_cpu_reset_asc(SAM1_CARD,0);
        if(cSam.isEmpty()){
            return -1;
        }
        cUkmf=sp_cpu_reset_asc(CPU_CARD,0);
        if(cUkmf.isEmpty()){
            return -2;
        }
        return AuthenticateUKMF(cUkmf.getBytes());
    }

    /**
     * mode is not read. The ATR buffer holds up to 64 bytes, and an empty string signals reset
     * failure.
     */
    String sp_cpu_reset_asc(byte bySlot, int mode) {
        int[] iLen = new int[1];
        byte[] atr = new byte[64];
        if (SP_ResetCard(bySlot, atr, iLen) != 0) {
            return "";
        }
        return bytesToHexString_bylen(atr, iLen[0]);
    }

    /**
     * Writes two uppercase hex digits per byte for the first leng bytes, for example 0x0A becomes
     * "0A". leng must not exceed bArray.length.
     */
    public static final String bytesToHexString_bylen(byte[] bArray,int leng) {
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTmp;
        int i;
        for (i = 0; i < leng; i++) {
            sTmp = Integer.toHexString(0xFF & bArray[i]);
            if (sTmp.length() < 2)
                sb.append(0);
            sb.append(sTmp.toUpperCase());
        }
        return sb.toString();
    }
    /**
     * Rejects commands longer than 128 hex characters (64 bytes). On success lpRsp is zeroed and
     * then gets the response hex as ASCII bytes; -1 is returned if that text does not fit. On any
     * failure lpRsp is left as it was. sw is not written.
     */
    int SP_cpu_slt_apdu_asc_cmd(byte bySlot, String lpCmd, byte[] sw, byte[] lpRsp) {
        int iRet;
        String[] lpARsp=new String[1];
        byte[] lpCache;
        int i;
        if (lpCmd.length() > 128) /*长度最大为64字节,否则返回错误*/
        {
            return -1;
        }
        iRet=SP_SendCommand_ASC(bySlot,lpCmd,lpARsp);
        if(iRet==0)
        {
            lpCache=lpARsp[0].getBytes();
            if (lpCache.length > lpRsp.length)
            {
                return -1;
            }
            clear_byte_array(lpRsp);
            for (i=0;i<lpCache.length;i++)
            {
                lpRsp[i]=lpCache[i];
            }
            return iRet;

        }
        return iRet;
    }

    /**
     * Converts each pair of hex characters, of either case, into one byte; for example "9A" gives
     * 0x9A. An odd trailing character is ignored. A character that is not a hex digit leaves its
     * nibble at the value from the previous pair, or 0 on the first pair. out must hold length/2
     * bytes.
     */
    public static int AsciiToHex(String sb, byte[] out) {
        int i;
        byte h1 = 0;
        byte h0 = 0;
        int c1, c2;

        byte[] ass = sb.getBytes();

        for (i = 0; i < (sb.length() / 2); i++) {
            c1 = ass[(2 * i)];
            c2 = ass[(2 * i + 1)];
            if ((c1 >= 'a') && (c1 <= 'f')) {
                h1 = (byte) (c1 - 'a' + 10);
            }

            if ((c1 >= 'A') && (c1 <= 'F')) {
                h1 = (byte) (c1 - 'A' + 10);
            }

            if ((c1 >= '0') && (c1 <= '9')) {
                h1 = (byte) (c1 - '0');
            }

            if ((c2 >= 'a') && (c2 <= 'f')) {
                h0 = (byte) (c2 - 'a' + 10);
            }

            if ((c2 >= 'A') && (c2 <= 'F')) {
                h0 = (byte) (c2 - 'A' + 10);
            }

            if ((c2 >= '0') && (c2 <= '9')) {
                h0 = (byte) (c2 - '0');
            }

            out[i] = (byte) (h1 * 16 + h0);
        }

        return 0;
    }

    /**
     * Produces lowercase hex. A zero is prepended when the byte's high nibble is 0, so 0x05 gives
     * "05" and 0x90 gives "90".
     */
    String get_recv_data_str(byte[] lpByte, int dwByteLen) {
        int i;
        StringBuffer sb = new StringBuffer();
        for (i = 0; i < dwByteLen; i++) {
            if(((char)lpByte[i]&0xF0)==0){
                sb.append('0');
            }
            sb.append(Integer.toHexString((char) lpByte[i] & 0xFF));
        }
        return sb.toString();
    }

    int clear_byte_array(byte[] lpByte) {
        int i;
        for (i = 0; i < lpByte.length; i++) {
            lpByte[i] = 0;
        }
        return 0;
    }

    /**
     * The command may be at most 100 bytes and the response at most 64. A transport failure or an
     * out-of-range length returns -1. A response ending in 90 00 returns 0 with those two bytes
     * removed. Any other status returns -2 with the full response including the status, and a
     * response under two bytes returns -3.
     */
    public int SP_SendCommand_ASC(byte bySlot, String lpCmd, String[] lpRsp) {
        int iRet;
        byte[] lpDataSrc = new byte[100];
        byte[] lpDataDst = new byte[64];
        int[] iLen=new int[1];

        AsciiToHex(lpCmd, lpDataSrc);
        iRet = SP_SendCommand(bySlot, (lpCmd.length()) / 2, lpDataSrc, lpDataDst, iLen);

        if (iRet != 0) {
            return (-1);
        }

        if (iLen[0] < 0 || iLen[0] > lpDataDst.length) {
            return (-1);
        }

        get_recv_data_str(lpDataDst, iLen[0]);

        if (iLen[0] >= 2) {
            if ((lpDataDst[iLen[0] - 2] == (byte) 0x90) && (lpDataDst[iLen[0] - 1] == 0x00)) {
                iLen[0] = iLen[0] - 2;
            } else {    //返回错误
                iRet = -2;
            }
        } else {
            iRet = -3;
        }
        lpRsp[0] = get_recv_data_str(lpDataDst, iLen[0]);

        return (iRet);
    }

    /**
     * Separate reader interface addressed by the icd handle rather than by the SP_ slot calls
     * above.
     */
    public native int ic_init(Activity activity, int port, long baud);

    public native int ic_exit(int icd);

    public native int lib_ver(byte[] RCODE);

    public native int srd_ver(int icd, int snr, byte[] data);

    public native int set_baud(int icd, int baud);

    public native short rf_cpu_trn(int icd, byte[] pcbdata, byte[] inf);

    public native int receive_cmd(int icd, byte[] snr);

    public native int get_status(int icd, int[] state);

    public native int srd_4442(int icd,int adr,int len, byte[] rdata);

    public native int ser_102(int icd,int adr,int len,int ib);

    public native int rsct_4442(int icd,int[] num);

    public native int wsc_102(int icd,int adr,byte[] wdata);

    public native int rsct_4428(int icd,int[] num);

    public native int rsc_4428(int icd,int adr,byte[] rdata);

    public native int rsc_4442(int icd,int adr,byte[] rdata);

    public native int prd_4442(int icd, int adr, byte[] data);

    public native int pwr_4442(int icd, int mima, int adr, byte[] rdata);

    public native int wsc_4442(int icd,int adr,byte[] wdata);

    public native int psnl_102(int icd);

    public native int swr_4442(int icd,int adr,int len,byte[] wdata);

    public native int chk_4442(int icd);

    public native int wsc_4428(int icd,int adr,byte[] wdata);

    public native int csc_4428(int icd,int adr,byte[] cdata);

    public native int pwr_4428(int icd,int addr,int mima,byte[] wpsw);

    public native int csc_102(int icd,int adr,byte[] cdata);

    public native int wrwpb_4428(int icd,int adr,int len,byte[] rdata);

    public native int rdwpb_4428(int icd,int adr,int len,byte[] rdata);

    public native int csc_4442(int icd,int adr,byte[] cdata);

    public native int clrpr_102(int icd, int mima);

    public native int cpu_slt_reset(int icd, int cpu, int[] lenAtr, byte[] atr);

    public native int cpu_slt_apdu(int icd, int cpu, int llen, byte[] apdu,
                                   int[] snr_len, byte[] snr);

    public native int rsct_102(int icd, int[] num);

    public native int rsc_102(int icd, int adr, byte[] rdata);

    public native int cesc_102(int icd, int adr, int ireg, byte[] creg);

    public native int resc_102(int icd, int adr, int ireg, byte[] creg);

    public native int srd_102(int icd, int adr, int len, int signal, byte[] rdata);

    public native int srd_24c01a(int icd, int adr, int len, byte[] rdata);

    public native int swr_102(int icd, int adr, int len, int signal, byte[] wdata);

    public native int fakefus_102(int icd, int mima);

    public native int wesc_102(int icd, int adr, int ireg, byte[] creg);

    public native int chk_102(int icd);

    public native int swrSC_102(int icd, int reg, int miama, int mima_now, byte[] mima_new);

    public native int clrrd_102(int icd, int signal);

    public native int cpu_slt_protocol(int icd, int cpu, int llen, byte[] apdu,
                                       int[] snr_len, byte[] snr);

    public native int srd_24c64(int icd, int adr, int len, byte[] rdata);

    public native int swr_24c64(int icd, int adr, int len, byte[] wdata);

    public native int swr_24c01a(int icd, int adr, int len, byte[] wdata);

    public native int chk_24c01a(int icd);

    public native int srd_24c16(int icd, int adr, int len, byte[] rdata);

    public native int swr_24c16(int icd, int adr, int len, byte[] wdata);

    public native int chk_24c16(int icd);

    public native int chk_24c64(int icd);

    public native int srd_4428(int icd, int adr, int len, byte[] rdata);

    public native int swr_4428(int icd, int adr, int len, byte[] wdata);

    public native int chk_4428(int icd);

    public native int srd_24c04(int icd, int nimadd, int len, byte[] rdata);

    public native int swr_24c04(int icd, int nimadd, int len, byte[] wdata);

    public native int chk_24c04(int icd);

    public native int srd_24c08(int icd, int nimadd, int len, byte[] rdata);

    public native int swr_24c08(int icd, int adr, int len, byte[] wdata);

    public native int chk_24c08(int icd);

    public native int srd_24c02(int icd, int nimadd, int len, byte[] rdata);

    public native int swr_24c02(int icd, int nimadd, int len, byte[] wdata);

    public native int resct_102(int icd, int[] num);

    public native int chk_24c02(int icd);

    public native int set_cpusam_para(int icd, int model, int len, int time);

    public native int send_cmd(int icd, byte cmd1, byte cpu, byte[] sendbuf);

    /**
     * No fields are written, so unparcelling just creates a new instance. This is enough because
     * every field is a constant.
     */
    public static final Parcelable.Creator<ReaderJni> CREATOR = new Parcelable.Creator<ReaderJni>() {
        @Override
        public ReaderJni createFromParcel(Parcel in) {
            return new ReaderJni();
        }

        @Override
        public ReaderJni[] newArray(int size) {
            return new ReaderJni[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

}

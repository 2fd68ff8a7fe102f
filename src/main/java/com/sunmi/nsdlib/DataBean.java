/*
 * Builds and parses one framed message: a JSON object with a uuid and a Base64 payload, optionally
 * DES-encrypted, behind a header holding type, message id, encryption flag and a 16-bit length,
 * then a checksum and two trailer bytes. The encoding constructor fills result and sets state from
 * encode(). The decoding constructor and addResult hand raw bytes to decode(), which finds the
 * frame start, checks length, trailer and checksum, then extracts the fields. addResult lets bytes
 * that arrive in pieces be appended and decoded again, reusing the startIndex and endOffset left
 * by the previous attempt.
 */
package com.sunmi.nsdlib;

import android.util.Base64;

import com.sunmi.nsdlib.cons.NsdCts;
import com.sunmi.nsdlib.utils.BytesUtil;
import com.sunmi.nsdlib.utils.CheckSumUtil;
import com.sunmi.nsdlib.utils.DesUtil;
import com.sunmi.nsdlib.utils.LogUtil;

import org.json.JSONObject;

/**
 * Des: 数据协议(JSON格式，加密用DES)
 * 包头0x01(1) + type(1) + msgId(1) + isEncode(1) + dataLen(2) + 数据帧0x02(1)
 * + data数据区 + 校验和(2) + 0x03 + 0x04
 */

public class DataBean {

    /**
     * Seven header bytes plus two checksum bytes plus ETX and EOT, so a frame with an empty
     * payload is exactly 11 bytes.
     */
    public static final int MIN_LEN = 11;//最小数据帧长度

    public static final int CHECK_OFFSET = 2;//校验数据起始偏移量

    public int dataLen; //负载长度

    public byte[] result;//数据源

    public int state;//状态

    public byte type; //消息类型

    public boolean isEncode;//是否加密

    public byte msgId; //消息ID

    public String id; //消息uuid

    public byte[] data; //负载 base64加密

    /**
     * Position of the SOH found by the last decode; it persists across addResult calls, so
     * scanning resumes there instead of at zero.
     */
    private int startIndex;//起始解析地址

    /**
     * Number of bytes in result after this frame's EOT, such as the start of a following frame.
     */
    private int endOffset;//结尾偏移量

    public DataBean(byte[] res) {
        result = res;
        state = decode();
        LogUtil.d(this.getClass().getSimpleName(), "decode:" + toString());
    }

    public DataBean(byte type, byte msgId,boolean encode, String uuid, byte[] data) {
        this.type = type;
        this.msgId = msgId;
        this.isEncode = encode;
        this.id = uuid;
        this.data = data;
        state = encode();
        LogUtil.d(this.getClass().getSimpleName(), "encode:" + toString());
    }

    /**
     * Merges the new bytes onto the buffer and decodes the whole buffer again; ERR_LEN means the
     * declared frame is longer than what has arrived so far.
     */
    public int addResult(byte[] res) {
        result = BytesUtil.byteMerger(result, res);
        state = decode();
        LogUtil.d(this.getClass().getSimpleName(), "decode:" + toString());
        return state;
    }

    private int encode() {
        byte[] res = null;
        try {

            JSONObject json = new JSONObject();
            json.put("uuid", id);
            if(null == data || data.length == 0){
                json.put("data","");
            }else {
                json.put("data",Base64.encodeToString(data, Base64.DEFAULT));
            }
            if(isEncode){
                res = DesUtil.encode(json.toString().getBytes());
            }else {
                res = json.toString().getBytes();
            }
            if (res != null) {
                dataLen = res.length;
                // For a 20-byte JSON body this gives 31 bytes: payload at 7..26, two checksum
                // bytes at 27..28, ETX at 29 and EOT at 30.
                result = new byte[res.length + MIN_LEN];
                result[0] = NsdCts.SOH;
                result[1] = type;
                result[2] = msgId;
                result[3] = (byte)(isEncode?1:0);
                // The length is stored big-endian in two bytes, so only its low 16 bits survive;
                // for example 300 becomes 0x01, 0x2C.
                result[4] = (byte) ((dataLen >> 8) & 0xFF);
                result[5] = (byte) (dataLen & 0xFF);
                result[6] = NsdCts.STX;
                System.arraycopy(res, 0, result, 7, res.length);
                CheckSumUtil.lrcCheckSum(result, CHECK_OFFSET);
                result[result.length - 2] = NsdCts.ETX;
                result[result.length - 1] = NsdCts.EOT;
            } else {
                return NsdCts.ERROR;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return NsdCts.ERROR;
        }
        return NsdCts.SUCCESS;
    }

    private int decode() {
        if (result == null) {
            return NsdCts.ERROR;//解析失败
        }
        return decode(startIndex, endOffset);
    }

    private int decode(int startOffset, int endOffset) {
        this.startIndex = startOffset;
        this.endOffset = endOffset;

        try {
            if (result == null) {
                return NsdCts.ERROR;//解析失败
            }

            // Fails early when fewer than MIN_LEN bytes lie between startIndex and the trailing
            // offset.
            if (result.length - startIndex - this.endOffset < MIN_LEN) {
                return NsdCts.ERROR;
            }
            // Advances startIndex until it sits on an SOH whose byte six places later is STX. It
            // returns ERR_STX if an SOH is too close to the end for that check, and ERR_SOH if the
            // buffer runs out.
            do{
                if ((result[startIndex]&0xff) == NsdCts.SOH){
                    if(startIndex+6 >= result.length){
                        return NsdCts.ERR_STX;
                    }
                    if((result[startIndex+6]&0xff) == NsdCts.STX ){
                        break;
                    }
                }
                if(startIndex+1 < result.length) {
                    startIndex++;
                }else{
                    return NsdCts.ERR_SOH;
                }
            }while (true);


            if (result[startIndex] == NsdCts.SOH && result[startIndex+6] == NsdCts.STX) {
                type = result[startIndex+1];
                msgId = result[startIndex+2];
                isEncode = result[startIndex+3] == 0x01 ? true:false;
                // Big-endian length; for example bytes 0x00, 0x14 give 20.
                dataLen = ((result[startIndex+4]&0xff) << 8) + (result[startIndex+5]&0xff);
            }
            // The declared frame runs past the buffered bytes, so more data is needed through
            // addResult.
            if(startIndex+MIN_LEN+dataLen > result.length){
                return NsdCts.ERR_LEN;
            }
            // With startIndex 0, dataLen 20 and a 40-byte buffer, endOffset becomes 9, so EOT is
            // checked at index 30 rather than at the buffer's last byte.
            if(startIndex+MIN_LEN+dataLen < result.length){
                this.endOffset = result.length-(startIndex+MIN_LEN+dataLen);
            }

            if ((result[result.length - this.endOffset - 1]&0xff) != NsdCts.EOT) {
                return NsdCts.ERR_EOT;
            }
            if ((result[result.length - this.endOffset - 2]&0xff) != NsdCts.ETX ) {
                return NsdCts.ERR_ETX;
            }
            if ( !CheckSumUtil.checkCheckSum(result, startIndex, this.endOffset+2, MIN_LEN)) {
                return NsdCts.ERR_CHK;
            } else {
                // The payload is extracted only when the frame spans exactly from startIndex to
                // the trailing offset; otherwise SUCCESS is returned with id and data left as they
                // were.
                if (dataLen + MIN_LEN == result.length - startIndex - this.endOffset) {
                    byte[] tmp = new byte[dataLen];
                    System.arraycopy(result, startIndex+7, tmp, 0, dataLen);
                    if(isEncode){
                        tmp = DesUtil.decode(tmp);
                    }
                    // The JSON must contain both uuid and data; getString throws on a missing key,
                    // and that ends as ERROR below.
                    JSONObject json = new JSONObject(new String(tmp));
                    id = json.getString("uuid");
                    String dataStr = json.getString("data");
                    if(null == dataStr || dataStr.isEmpty()){
                        data = new byte[0];
                    }else {
                        data = Base64.decode(dataStr, Base64.DEFAULT);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in DES, JSON or Base64 decoding collapses into the single ERROR code.
            return NsdCts.ERROR;
        }
        return NsdCts.SUCCESS;
    }

    @Override
    public String toString() {
        return "DataBean{\nstartIndex=" + startIndex +
                "\nendOffset=" + endOffset +
                "\nstate=" + state +
                "\ntype=" + type +
                "\nisEncode=" + isEncode +
                "\ndataLen=" + dataLen +
                "\nuuid='" + id + '\'' +
                "\ndata=0x" + BytesUtil.ByteArrToHex(data) +
                "\nresult=0x" + BytesUtil.ByteArrToHex(result) +
                "\n}";
    }

}

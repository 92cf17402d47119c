/*
 * Wraps the Android NFC tasks this app needs: checking for NFC hardware, checking whether NFC is
 * switched on, sending the user to settings to enable it, and reading or writing NDEF text and tag
 * IDs from the intents that tag discovery delivers. handleNfc chains hasNfc and then NfcCheck.
 * Only when both pass does it run the caller's callback, or show a hint dialog when no callback is
 * given. readNFCFromTag decodes the first record through parse, and readNFCId hex-encodes the tag
 * UID through ByteArrayToHexString. Everything is static and no state is kept between calls.
 */
package com.dordavio.camera.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Parcelable;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.dordavio.camera.app.App;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class NfcUtil {


    /**
     * 检查手机是否有nfc功能
     */
    public static boolean hasNfc() {
        //可以判断手机有没有nfc模块功能
        return App.getInstance().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_NFC);
    }

    /**
     * 检查手机nfc功能是否开启
     */
    public static boolean NfcCheck(Context context) {
        // A null context is reported as NFC not enabled.
        if (null == context) {
            return false;
        }
        NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        // A missing manager or a device without an adapter counts as not enabled instead of
        // throwing.
        NfcAdapter adapter = (manager != null ? manager.getDefaultAdapter() : null);
        return adapter != null && adapter.isEnabled();
    }

    public static void handleNfc(Context context, NfcCallback callback) {
        // hasNfc queries the application-wide package manager, while NfcCheck and the dialogs use
        // the context passed in; building an AlertDialog needs a context that can show windows,
        // such as an Activity.
        if (hasNfc()) {
            if (!NfcCheck(context)) {
                Dialog dialog = new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage("需要在设置中开启NFC功能")
                        .setPositiveButton("前往开启", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This opens the system NFC settings only; nothing here rechecks
                                // the state afterwards, so the caller must invoke handleNfc again
                                // once the user returns.
                                context.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
            } else {
                if (callback != null) {
                    // The callback runs only when NFC hardware exists and is switched on.
                    callback.callback();
                } else {
                    // Without a callback, the user is told that touching the phone's back to the
                    // card is enough once NFC is on.
                    Dialog dialog = new AlertDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage("开启NFC功能后无需点击此按钮，只需将手机背面接触小云感应卡即可触发应用")
                            .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    dialog.show();
                }
            }
        } else {
            // Devices without NFC hardware get only a short toast, and no dialog or callback.
            ToastUtil.showShortToast("手机不支持nfc功能哦~");
        }
    }

    public static String readNFCFromTag(Intent intent) throws UnsupportedEncodingException {
        String info = "";
        // This extra is present only on intents that carry NDEF data; otherwise the method returns
        // the empty string, whereas parse returns null for records it rejects.
        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawMsgs != null) {
            // Only the first message and its first record are read; any further messages or
            // records are ignored.
            NdefMessage msg = (NdefMessage) rawMsgs[0];
            NdefRecord[] records = msg.getRecords();
            NdefRecord record = records[0];
            if (record != null) {
                info = parse(record);
            }
        }
        return info;
    }

    public static String parse(NdefRecord record) {
        short tnf = record.getTnf();
        // Only well-known text records are decoded, and every other type yields null.
        if (tnf != NdefRecord.TNF_WELL_KNOWN) {
            return null;
        }
        if (!Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
            return null;
        }

        try {
            byte[] payload = record.getPayload();
            /*
             * payload[0] contains the "Status Byte Encodings" field, per the
             * NFC Forum "Text Record Type Definition" section 3.2.1. bit7 is
             * the Text Encoding Field. if (Bit_7 == 0): The text is encoded
             * in UTF-8 if (Bit_7 == 1): The text is encoded in UTF16 Bit_6 is
             * reserved for future use and must be set to zero. Bits 5 to 0
             * are the length of the IANA language code.
             */
            String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8"
                    : "UTF-16";
            // Example: a status byte of 0x02 has bit 7 clear, so the text is UTF-8 with a two-byte
            // language code in bytes 1–2, and the text runs from index 3 to the end of the
            // payload.
            int languageCodeLength = payload[0] & 0077;
            @SuppressWarnings("unused")
            String languageCode = new String(payload, 1, languageCodeLength,
                    StandardCharsets.US_ASCII);
            String text = new String(payload, languageCodeLength + 1,
                    payload.length - languageCodeLength - 1, textEncoding);
            return text;

        } catch (Exception e) {
            // Any decoding failure, such as a payload shorter than its declared language-code
            // length, surfaces as an IllegalArgumentException carrying no message or cause.
            throw new IllegalArgumentException();
        }
    }

    /**
     * 修改NFC内容
     *
     * @param firstRecord 写入的NFC内容
     * @param i           带有Tag的Intent
     */
    public static void writeNFCToTag(String firstRecord, Intent i) throws IOException, FormatException {

        Tag myTag = i.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        Ndef ndef = Ndef.get(myTag);
        // connect must come before writeNdefMessage, and the finally block closes the connection
        // even when the write throws.
        ndef.connect();
        try {
            // A null language lets createTextRecord use the default locale's language; the tag's
            // whole message is replaced by this single text record, which parse can read back.
            NdefRecord[] records = {NdefRecord.createTextRecord(null, firstRecord)};
            NdefMessage message = new NdefMessage(records);
            ndef.writeNdefMessage(message);
        } finally {
            ndef.close();
        }
    }

    public static String readNFCId(Intent intent) throws UnsupportedEncodingException {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // Each UID byte becomes two uppercase hex digits, for example {0x04, 0xA1} gives "04A1".
        return ByteArrayToHexString(tag.getId());
    }

    /**
     * 将字节数组转换成十六进制字符串
     *
     * @param bytes 字节数组
     * @return 十六进制字符串
     */
    private static String ByteArrayToHexString(byte[] bytes) {
        String[] HexChar = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
                "A", "B", "C", "D", "E", "F"};
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns a signed byte such as -95 into 161, so both nibble indexes stay within
            // 0–15; 161 gives "A" then "1".
            int hexVar = bytes[i] & 0xFF;
            hexString.append(HexChar[(hexVar >> 4) & 0x0F]);
            hexString.append(HexChar[hexVar & 0x0F]);
        }
        return hexString.toString();
    }

    /**
     * Action that handleNfc runs once it has confirmed NFC is present and enabled.
     */
    public interface NfcCallback {
        void callback();
    }
}

/*
 * Classifies the text encoding of an SMS PDU from its raw bytes and converts user-data bytes
 * between UTF-16 and KSC5601. dataCoding walks the PDU in field order with the nested PduParser
 * cursor: it skips the service-centre address, reads the first octet, and sends control to the
 * deliver or status-report parser by message type. Those parsers skip or read the fields ahead of
 * the data coding scheme so the cursor lands on it. getDataCoding then maps the scheme byte to one
 * of the ENCODING_ constants. The three getUserData methods are independent charset conversions.
 */
package com.kt.olleh.manager.util;

import android.telephony.PhoneNumberUtils;
import android.text.format.Time;

import java.io.UnsupportedEncodingException;

public class SmsUtils {
    /**
     * Result codes from dataCoding; ENCODING_UNKNOWN is returned when the type, scheme or optional
     * fields give no answer.
     */
    public static final int ENCODING_UNKNOWN = 0;
    public static final int ENCODING_7BIT = 1;
    public static final int ENCODING_8BIT = 2;
    public static final int ENCODING_16BIT = 3;
    public static final int ENCODING_KSC5601 = 4000;

    /**
     * The PDU must start with the service-centre address; reading past the array end throws
     * ArrayIndexOutOfBoundsException, which is not caught here.
     */
    public static final int dataCoding(byte[] content) {
        PduParser p = new PduParser(content);

        // The result is discarded, but the call is needed to move the cursor past the length byte
        // and address bytes.
        p.getSCAddress(); // servicecentreaddress => no need
        int firstByte = p.getByte();
        // The low two bits select the parser: 0x04 gives 0 (deliver path), 0x06 gives 2 (status
        // report), and 0x01 gives 1, which falls to default and returns 0.
        int mti = (firstByte & 0x3);

        if (Logger.isVerboseEnabled()) {
            Logger.v(SmsUtils.class, "FirstByte: " + firstByte + ", mti: " + mti);
        }

        int dataCoding = 0;

        switch (mti) {
            case 0:
            case 3: // reserved
                dataCoding = parseSmsDeliver(p, firstByte);
                break;
            case 2:
                dataCoding = parseSmsStatusReport(p, firstByte);
                break;
            default:
                if (Logger.isWarnEnabled()) {
                    Logger.w(SmsUtils.class, "Unsupported message type");
                }
                break;
        }

        if (Logger.isVerboseEnabled()) {
            Logger.v(SmsUtils.class, "DataCoding: " + dataCoding);
        }

        return dataCoding;
    }

    /**
     * Java's "utf-16" decoder honours a byte-order mark and reads big-endian when there is none;
     * on UnsupportedEncodingException the empty string is returned.
     */
    public static final String getUserDataUCS2(byte[] contents) {
        String ret = "";

        try {
            ret = new String(contents, "utf-16");
        } catch (UnsupportedEncodingException ex) {
            if (Logger.isErrorEnabled()) {
                Logger.e(SmsUtils.class, "Implausible UnsupportedEncodingException",
                        ex);
            }
        }

        return ret;
    }

    /**
     * Returns the empty string if the runtime has no KSC5601 charset.
     */
    public static final String getUserDataKSC5601(byte[] contents) {
        String ret = "";

        try {
            ret = new String(contents, "KSC5601");
        } catch (UnsupportedEncodingException ex) {
            if (Logger.isErrorEnabled()) {
                Logger.e(SmsUtils.class, "Implausible UnsupportedEncodingException",
                        ex);
            }
        }

        return ret;
    }

    /**
     * Decodes as UTF-16, then re-encodes in KSC5601; returns null, not an empty array, when either
     * charset is unsupported.
     */
    public static final byte[] getUserDataUCS2ToKSC5601(byte[] contents) {
        byte[] ret = null;

        try {
            ret = new String(contents, "utf-16").getBytes("KSC5601");
        } catch (UnsupportedEncodingException ex) {
            if (Logger.isErrorEnabled()) {
                Logger.e(SmsUtils.class, "Implausible UnsupportedEncodingException",
                        ex);
            }

        }

        return ret;
    }

    /**
     * Expects the cursor just after the first octet; it leaves the cursor right after the scheme
     * byte, and no timestamp or user-data bytes are read.
     */
    private static int parseSmsDeliver(PduParser p, int firstByte) {
        int dcs = 0;
        p.getAddress(); // originatingaddress => no need
        int protocolIdentifier = p.getByte();

        if (Logger.isVerboseEnabled()) {
            Logger.v(SmsUtils.class, "Pduarser CUR: " + p.cur);
        }

        int dataCodingScheme = p.getByte();

        if (Logger.isVerboseEnabled()) {
            Logger.v(SmsUtils.class, "Protocol identifier: 0x"
                    + Integer.toHexString(protocolIdentifier)
                    + ", Data coding scheme: " + dataCodingScheme);
        }

        // Bit 6 of the first octet is the user-data-header flag, so 0x44 gives true and 0x04 gives
        // false.
        final boolean hasUserDataHeader = ((firstByte & 0x40) == 0x40);
        dcs = getDataCoding(p, hasUserDataHeader, dataCodingScheme);
        return dcs;
    }

    /**
     * The fixed fields are read in order: reference, recipient address, two seven-byte timestamps,
     * status. Then an optional parameter-indicator octet decides which of protocol identifier,
     * scheme and user data follow.
     */
    private static int parseSmsStatusReport(PduParser p, int firstByte) {
        int dcs = ENCODING_UNKNOWN;
        int messageRef = p.getByte();

        if (Logger.isVerboseEnabled()) {
            Logger.v(SmsUtils.class, "Message Ref: " + messageRef);
        }

        p.getAddress(); // recipientaddress
        long scTimeMillis = p.getSCTimestampMillis();

        if (Logger.isVerboseEnabled()) {
            Logger.v(SmsUtils.class, "scTimeMillis: " + scTimeMillis);
        }

        long dischargeTimeMillis = p.getSCTimestampMillis();

        if (Logger.isVerboseEnabled()) {
            Logger.v(SmsUtils.class, "DischargeTimeMillis: " + dischargeTimeMillis);
        }

        long status = p.getByte();

        if (Logger.isVerboseEnabled()) {
            Logger.v(SmsUtils.class, "Status: " + status);
        }

        // Optional parameters
        int dataCodingScheme = 0;
        int protocolIdentifier = 0;

        // A PDU that ends after the status byte returns ENCODING_UNKNOWN.
        if (p.moreDataPresent()) {
            int extraParams = p.getByte();
            int moreExtraParams = extraParams;

            // Bit 7 marks another indicator octet; those are read only to advance the cursor, and
            // only the first octet's flags are used below.
            while ((moreExtraParams & 0x80) != 0) {
                // We only know how to parse a few extra parameters, all
                // indicated in the first TP-PI octet
                moreExtraParams = p.getByte();
            }
            if ((extraParams & 0x01) != 0) {
                protocolIdentifier = p.getByte();
            }
            if ((extraParams & 0x02) != 0) {
                dataCodingScheme = p.getByte();
            }
            // If the user-data flag is set without the scheme flag, the scheme stays 0 and is
            // classified as ENCODING_7BIT.
            if ((extraParams & 0x04) != 0) {
                // user data present
                dcs = getDataCoding(p, ((firstByte & 0x40) == 0x40),
                        dataCodingScheme);
            }
        }
        if (Logger.isVerboseEnabled()) {
            Logger.v(SmsUtils.class, "Protocol identifier: 0x"
                    + Integer.toHexString(protocolIdentifier)
                    + " Data coding scheme: " + dataCodingScheme);
        }

        return dcs;
    }

    /**
     * The result depends only on the bits of dataCodingScheme; the cursor is not moved.
     */
    private static int getDataCoding(PduParser p, boolean hasUserDataHeader,
            int dataCodingScheme) {

        int dcs = ENCODING_UNKNOWN;

        // General coding group (bit 7 clear): 0x08 has bits 3-2 equal to 2 and gives
        // ENCODING_16BIT, 0x00 gives ENCODING_7BIT, 0x04 gives ENCODING_8BIT.
        if ((dataCodingScheme & 0x80) == 0) {
            boolean userDataCompressed = 0 != (dataCodingScheme & 0x20);

            // Bit 5 marks compressed text; for example 0x20 leaves the result at ENCODING_UNKNOWN.
            if (userDataCompressed) {
                if (Logger.isVerboseEnabled()) {
                    Logger.v(SmsUtils.class, "4 - Unsupported SMS data coding scheme (compression) " + (dataCodingScheme & 0xff));
                }
            } else {
                switch ((dataCodingScheme >> 2) & 0x3) {
                    case 1:
                        if (Logger.isWarnEnabled()) {
                            Logger.w(SmsUtils.class, "1 - Unsupported SMS data coding scheme " + (dataCodingScheme & 0xff));
                        }
                        dcs = ENCODING_8BIT;
                        break;
                    case 0: // default alphabet
                        dcs = ENCODING_7BIT;
                        break;
                    case 2: // UCS2 16bit BigEndian
                        dcs = ENCODING_16BIT;
                        break;
                    // case 3: reserved
                    default:
                        if (Logger.isWarnEnabled()) {
                            Logger.w(SmsUtils.class, "1 - Unsupported SMS data coding scheme " + (dataCodingScheme & 0xff));
                        }
                        dcs = ENCODING_8BIT;
                        break;
                }
            }
        } else if ((dataCodingScheme & 0xf0) == 0xf0) {
            // data coding group
            if ((dataCodingScheme & 0x04) == 0) {
                dcs = ENCODING_7BIT;
            } else {
                dcs = ENCODING_8BIT;
            }
        } else if ((dataCodingScheme & 0xf0) == 0xc0
                || (dataCodingScheme & 0xf0) == 0xd0
                || (dataCodingScheme & 0xf0) == 0xe0) {
            if ((dataCodingScheme & 0xf0) == 0xe0) {
                dcs = ENCODING_16BIT; // e0의 경우 UCS-16 BE 를 의미한다. parsing가능 하도록 2byte모드 설정
            } else {
                dcs = ENCODING_7BIT;
            } // use data
        } else {
            if (Logger.isWarnEnabled()) {
                Logger.w(SmsUtils.class, "3 - Unsupported SMS data coding scheme "
                        + (dataCodingScheme & 0xff));
            }
            dcs = ENCODING_KSC5601;
        }
        return dcs;
    }

    /*
     * 참고 Reply-Path bit: bit7 in the first SMS-DELIVER or SMS-SUBMIT octet
     * User-Data-Header-Indicator: bit6 in the first SMS-DELIVER or SMS-SUBMIT
     * octet
     */
    private static class PduParser {
        /**
         * Raw PDU plus the read cursor; every getter advances cur, so calls must follow the PDU's
         * field order.
         */
        byte pdu[];
        int cur;

        PduParser(byte[] pdu) {
            this.pdu = pdu;
            cur = 0;
        }

        /**
         * The length byte counts the type-of-address octet plus the digit bytes, and a length of 0
         * yields null.
         */
        String getSCAddress() {
            String ret;
            int len = getByte();
            if (len == 0) {
                ret = null;
            } else {
                // Parse SC-address
                try {
                    ret = PhoneNumberUtils.calledPartyBCDToString(pdu, cur, len);
                } catch (RuntimeException tr) {
                    if (Logger.isDebugEnabled()) {
                        Logger.d(SmsUtils.class, "Invalid SC Address: ", tr);
                    }
                    ret = null;
                }
            }
            // The cursor moves by len even when decoding throws, so later fields stay aligned.
            cur += len;
            return ret;
        }

        int getByte() {
            // Masking gives 0-255 instead of a sign-extended negative value.
            return pdu[cur++] & 0xff;
        }

        // roughly parse address field

        void getAddress() {
            // The length is in semi-octets; for example 11 digits give (11+1)/2 = 6 digit bytes
            // plus the length and type bytes, so 8 bytes are skipped.
            int addressLength = pdu[cur] & 0xff;
            // addressLength 는 number of useful semioctets 임. 즉 해당값은 실질 nunber가 조정될경우 변동. F에 관해서는 항상 고려되어야 한다.
            // byte로 치환 얻기위해 1/2로 해주고 소수이 성분은 1byte로 보는 것.
            // Length 영역 1byte Type 영역 1byte 로 + 2 해줌.
            int lengthBytes = 2 + (addressLength + 1) / 2;

            cur += lengthBytes;
        }

        /**
         * Reads seven BCD bytes (year through second, then zone) and returns epoch milliseconds in
         * UTC.
         */
        long getSCTimestampMillis() {
            // TP-Service-Centre-Time-Stamp
            int year = gsmBcdByteToInt(pdu[cur++]);
            int month = gsmBcdByteToInt(pdu[cur++]);
            int day = gsmBcdByteToInt(pdu[cur++]);
            int hour = gsmBcdByteToInt(pdu[cur++]);
            int minute = gsmBcdByteToInt(pdu[cur++]);
            int second = gsmBcdByteToInt(pdu[cur++]);

            // For the timezone, the most significant bit of the
            // least significant nibble is the sign byte
            // (meaning the max range of this field is 79 quarter-hours,
            // which is more than enough)

            byte tzByte = pdu[cur++];

            // Mask out sign bit.
            int timezoneOffset = gsmBcdByteToInt((byte) (tzByte & (~0x08)));

            // Bit 3 of the raw byte is the sign: 0x63 gives 36 quarter-hours (+9 h), so 9 hours
            // are subtracted from the local time.
            timezoneOffset = ((tzByte & 0x08) == 0) ? timezoneOffset
                    : -timezoneOffset;

            Time time = new Time(Time.TIMEZONE_UTC);

            // Two-digit years pivot at 90: 99 becomes 1999 and 24 becomes 2024.
            time.year = year >= 90 ? year + 1900 : year + 2000;
            // android.text.format.Time months are zero-based.
            time.month = month - 1;
            time.monthDay = day;
            time.hour = hour;
            time.minute = minute;
            time.second = second;

            // Timezone offset is in quarter hours.
            return time.toMillis(true)
                    - (timezoneOffset * 15 * 60 * 1000);
        }

        boolean moreDataPresent() {
            return (pdu.length > cur);
        }

        // Decodes a byte holding two BCD digits with swapped nibbles
        public static int gsmBcdByteToInt(byte b) {
            int ret = 0;

            if ((b & 0xf0) <= 0x90)
                ret = (b >> 4) & 0xf;

            if ((b & 0xf) <= 0x9)
                ret += (b & 0xf) * 10;

            return ret;
        }

    }

}

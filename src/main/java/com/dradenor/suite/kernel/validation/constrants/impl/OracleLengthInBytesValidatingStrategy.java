/*
 * Checks whether a string fits a length limit counted in bytes as an Oracle column would store it,
 * with the byte encoding chosen from the database's VARCHAR and NVARCHAR character sets.
 * validateInternal sends NCHAR values to the NVARCHAR check and all others to the VARCHAR check.
 * When the database defaults to NCHAR, a VARCHAR value must pass both checks. Byte counts come
 * from encoding the value with the Java charset mapped from the Oracle charset name, and the
 * superclass's isValueLengthInBounds compares them to the limit. The NVARCHAR check briefly
 * overwrites the max in the shared validating parameters.
 */
package com.dradenor.suite.kernel.validation.constrants.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

public class OracleLengthInBytesValidatingStrategy extends AbstractLengthInBytesValidatingStrategy {
    private static Logger log = Log.getLogger(OracleLengthInBytesValidatingStrategy.class);
    private OracleDbParameters oracleDbParameters;

    public final static String DEFAULT_JAVA_UTF_ENCODING_FOR_VARCHAR = "UTF-8";
    public final static String DEFAULT_JAVA_UTF_ENCODING_FOR_NVARCHAR = "UTF-16BE";

    /**
     * Keys are compared case-insensitively, so "al32utf8" matches "AL32UTF8", and a charset name
     * found here marks the database as Unicode. Lookups expect non-null names, because this
     * comparator cannot compare null.
     */
    private final static Map<String, String> oracleUtfCharsetToJavaCharset = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    static {
        oracleUtfCharsetToJavaCharset.put("AL24UTFFSS", "UTF-8");
        oracleUtfCharsetToJavaCharset.put("UTF8", "UTF-8");
        oracleUtfCharsetToJavaCharset.put("AL32UTF8", "UTF-8");
        oracleUtfCharsetToJavaCharset.put("AL16UTF16", "UTF-16BE");
    }

    public OracleLengthInBytesValidatingStrategy(LengthInBytesValidatingParameters validatingParameters, OracleDbParameters oracleDbParameters) {
        super(validatingParameters);
        this.oracleDbParameters = oracleDbParameters;
    }

    protected boolean validateInternal(String value) {
        return validatingParameters.isNChar() ? validateForNVarchar(value) : validateForVarchar(value);
    }

    private boolean validateForVarchar(String value) {
        boolean result;
        if (!oracleDbParameters.isDefaultNChar()) {
            // A VARCHAR charset that is not in the map is not encoded at all; the value goes to
            // validateCharEqByte instead.
            if (!isUnicodeDb()) {
                result = super.validateCharEqByte(value);
            } else {
                result = validateUsingUtfVarCharEncoding(value);
            }
        } else {
            result = validateVarcharWhenNVarOptionEnabled(value);
        }
        return result;
    }

    private boolean validateForNVarchar(String value) {
        return validateUsingUtfNVarCharEncoding(value);
    }

    private boolean isUnicodeDb() {
        return oracleUtfCharsetToJavaCharset.containsKey(oracleDbParameters.getVarcharCharset());
    }

    private boolean validateUsingUtfVarCharEncoding(String value) {
        String javaUtfEncoding = oracleUtfCharsetToJavaCharset.containsKey(oracleDbParameters.getVarcharCharset()) ? oracleUtfCharsetToJavaCharset.get(oracleDbParameters.getVarcharCharset()) : DEFAULT_JAVA_UTF_ENCODING_FOR_VARCHAR;
        return validateUsingUtf(value, javaUtfEncoding);
    }

    private boolean validateUsingUtfNVarCharEncoding(String value) {
        // The value must first pass validateCharEqByte against the configured max. Only then is
        // its encoded size checked against a fixed limit of 4000 bytes; for example, "abc" in
        // UTF-16BE is 6 bytes, well within 4000.
        if (validateCharEqByte(value)) {
            String javaUtfEncoding = oracleUtfCharsetToJavaCharset.containsKey(oracleDbParameters.getNvarcharCharset()) ? oracleUtfCharsetToJavaCharset.get(oracleDbParameters.getNvarcharCharset()) : DEFAULT_JAVA_UTF_ENCODING_FOR_NVARCHAR;
            int max = validatingParameters.getMax();
            validatingParameters.setMax(4000);
            boolean result = validateUsingUtf(value, javaUtfEncoding);
            // The configured max is put back so that later checks on the same parameters object
            // see it again.
            validatingParameters.setMax(max);
            return result;
        } else {
            return false;
        }
    }

    private boolean validateVarcharWhenNVarOptionEnabled(String value) {
        // Runs the same VARCHAR check as the non-NCHAR path, then also requires the NVARCHAR check
        // to pass.
        boolean vcValid = isUnicodeDb() ? validateUsingUtfVarCharEncoding(value) : super.validateCharEqByte(value);
        if (vcValid && validateUsingUtfNVarCharEncoding(value)) {
            return true;
        } else // nvchar value exceed length in chars or value not valid
        {
            return false;
        }
    }

    private boolean validateUsingUtf(String value, String javaUtfEncoding) {
        int lenInCharsX2 = value.length() * 2;
        int lenInBytes;
        try {
            lenInBytes = value.getBytes(javaUtfEncoding).length;
        } catch (UnsupportedEncodingException e) {
            log.error("Unsupported encoding='" + javaUtfEncoding + "', 4 bytes for one char will be used.", e);
            // lenInCharsX2 * 2 counts four bytes per char, so a 10-char value is treated as 40
            // bytes.
            lenInBytes = lenInCharsX2 * 2;
        }
        return super.isValueLengthInBounds(lenInBytes);
    }

    /**
     * Holds the Oracle VARCHAR and NVARCHAR charset names and whether NCHAR is the default, all
     * fixed at construction.
     */
    public static class OracleDbParameters {
        private String varcharCharset;
        private String nvarcharCharset;
        private boolean defaultNChar;

        public OracleDbParameters(String varcharCharset, String nvarcharCharset, boolean defaultNChar) {
            this.defaultNChar = defaultNChar;
            this.nvarcharCharset = nvarcharCharset;
            this.varcharCharset = varcharCharset;
        }

        public String getVarcharCharset() {
            return varcharCharset;
        }

        public String getNvarcharCharset() {
            return nvarcharCharset;
        }

        public boolean isDefaultNChar() {
            return defaultNChar;
        }
    }

}

/*
 * Builds the shared-secret authentication sent with each contract search. For a user id it formats
 * the current time and hashes user, host, source, date, algorithm and secret with the configured
 * digest. It Base64-encodes that digest into a token and packs the token with the plain fields
 * into a credential. The settings come from Spring properties, and the date formatter is built
 * lazily once, then cloned per use.
 */
package com.dradenor.suite.adapter.ecm.module.client;

import com.dicarta.webservices.types.common.Authentication;
import com.dicarta.webservices.types.common.Credential;
import com.dicarta.webservices.types.common.SharedSecretCredential;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;
import org.springframework.beans.factory.annotation.Value;

public class EcmTokenGenerator {

    private static Logger log = Log.getLogger(EcmTokenGenerator.class);

    @Value("${adapter.ecm.token.host}")
    private String host;

    @Value("${adapter.ecm.token.source}")
    private String source;

    @Value("${adapter.ecm.token.dateFormat}")
    private String dateFormatString;

    @Value("${adapter.ecm.token.algorithm}")
    private String algorithm;

    @Value("${adapter.ecm.token.secret}")
    private String secret;


    public static final String DEFAULT_ALGORITHM = "SHA-512";
    /**
     * This pattern is used when the configured one cannot build a formatter. It gives the full
     * month name, a two-digit day, a four-digit year, then 12-hour time with an AM/PM marker.
     */
    public static final String DEFAULT_DATE_FORMAT = "MMMMMMMM dd, yyyy hh:mm:ss aa";

    private SimpleDateFormat dateFormat;

    public Authentication createSharedSecretAuthentication(String userId) {
        Credential credential = new Credential();
        credential.setSharedSecret(createSharedSecretCredential(userId));
        Authentication auth = new Authentication();
        auth.setUser(userId);
        auth.setCredential(credential);
        return auth;
    }

    private SharedSecretCredential createSharedSecretCredential(String userId) {
        SharedSecretCredential cred = new SharedSecretCredential();

        // The date is formatted once and the same string goes into both the credential and the
        // hash, so the token matches the date sent even if the clock moves in between.
        String dateStr = getDateFormat().format(new Date());

        cred.setDate(dateStr);

        cred.setHost(host);
        cred.setAlgorithm(algorithm);
        cred.setSource(source);
        cred.setAlgorithm(algorithm);

        String token = generateSharedSecretToken(userId, host, source, dateStr, algorithm, secret);
        cred.setToken(token);

        return cred;
    }

    private String generateSharedSecretToken(String user, String host, String source, String dateStr, String algorithm, String secret) {
        MessageDigest md = null;
        try {
            // If the configured algorithm is unavailable, a SHA-512 digest is used instead. The
            // configured name is still what goes into the hash input and the credential.
            md = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            log.error("Can't instantiate MessageDigest for algorithm: '" + algorithm + "'. '" + DEFAULT_ALGORITHM + "' will be used as default", e);
            try {
                md = MessageDigest.getInstance(DEFAULT_ALGORITHM);
            } catch (NoSuchAlgorithmException ex) {
                throw new RuntimeException(ex);
            }
        }
        // Fields are joined by single ':' bytes, and a null user, host, source or date adds
        // nothing. For example, user "u" with a null host starts the input as "u::". getBytes()
        // uses the platform default charset. Algorithm and secret are not null-checked, so both
        // must be set.
        md.reset();
        if (user != null) {
            md.update(user.getBytes());
        }
        md.update((byte) ':');
        if (host != null) {
            md.update(host.getBytes());
        }
        md.update((byte) ':');
        if (source != null) {
            md.update(source.getBytes());
        }
        md.update((byte) ':');
        if (dateStr != null) {
            md.update(dateStr.getBytes());
        }
        md.update((byte) ':');
        md.update(algorithm.getBytes());
        md.update((byte) ':');
        md.update(secret.getBytes());

        byte[] digestBytes = md.digest();
        // Non-chunked encoding yields a single line. A 64-byte SHA-512 digest becomes 88
        // characters: 22 groups of four, with the last group padded.
        String token = ECMBase64.encodeBase64String(digestBytes);

        if (log.isInfoEnabled()) {
            log.info("For " +
                    "  user='" + user +
                    '\'' +
                    ", host='" + host + '\'' +
                    ", source='" + source + '\'' +
                    ", date=" + dateStr +
                    ", algorithm='" + algorithm + '\'' +
                    ", dateFormat='" + getDateFormat().toLocalizedPattern() + '\'' +
                    "  - token generated");
        }

        return token;
    }


    /**
     * Lazy and cached. SimpleDateFormat is not thread-safe, so each caller gets its own copy of
     * the cached formatter.
     */
    private synchronized SimpleDateFormat getDateFormat() {
        // Pattern errors, including a null pattern, are caught only on first use, and after that
        // the fallback formatter stays cached.
        if (dateFormat == null) {
            try {
                dateFormat = new SimpleDateFormat(dateFormatString);
            } catch (Exception e) {
                log.error("Wrong date pattern: '" + dateFormatString + "'. Will be used: '" + DEFAULT_DATE_FORMAT + "'", e);
                dateFormat = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
            }
        }
        return (SimpleDateFormat) dateFormat.clone();
    }

    public static class ECMBase64 {
        public static String encodeBase64String(final byte[] input) {
            String result = new String(Base64.encodeBase64(input, false));
            return result;
        }

        /**
         * Swaps '+' and '/' for '-' and '_' after standard encoding, keeping any '=' padding.
         */
        public static String encodeBase64URLSafeString(final byte[] input) {
            String result = new String(Base64.encodeBase64(input, false));
            result = result.replaceAll("\\+", "-").replaceAll("/", "_");
            return result;
        }

        /**
         * A null input throws, and the input's bytes come from the platform default charset.
         */
        public static byte[] decodeBase64(final String input) {
            byte[] result = Base64.decodeBase64(input.getBytes());
            return result;
        }
    }
}

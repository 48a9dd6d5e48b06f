/*
 * Resolves the request character encoding from application configuration, falling back to UTF-8,
 * and applies it to a request only when that request has none yet.
 */
package com.dradenor.suite.common.util;

import com.dradenor.suite.common.config.ApplicationConfigurationProperties;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;

public class EncodingUtils {
    private static Logger log = Log.getLogger(EncodingUtils.class);
    
    public static final String REQUEST_CHARACTER_ENCODING = "UTF-8";
    
    public static String getRequestCharacterEncoding() {
        // Preset so that, if the configuration lookup throws, UTF-8 is still returned; otherwise
        // the configured value is returned as is.
        String encoding = REQUEST_CHARACTER_ENCODING;
        
        try {
            encoding = ApplicationConfigurationProperties.getInstance().getString("request.characterEncoding"); //$NON-NLS-1$
        } catch (Exception ex) {
            log.error("Exception during resolving request character encoding. " +
                    "Default '"+REQUEST_CHARACTER_ENCODING+"' will be used", ex);
        }
        
        return encoding;
    }
    
    public static void setRequestCharacterEncodingIfNotExist(HttpServletRequest request)
        throws UnsupportedEncodingException {

        // Null requests are ignored, and an encoding already present on the request is left
        // untouched.
        if (request != null && request.getCharacterEncoding() == null) {
            request.setCharacterEncoding(getRequestCharacterEncoding());
        }
    }
}

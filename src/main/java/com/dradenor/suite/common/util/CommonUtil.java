/*
 * Static helpers that read configuration values from system properties or environment variables.
 * They also hold a Spring application context and fall back to the current web application context
 * when none was set.
 */
package com.dradenor.suite.common.util;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import org.springframework.context.ApplicationContext;
import org.springframework.util.StringUtils;
import org.springframework.web.context.ContextLoader;

public class CommonUtil {

    public static String getSystemProperty(String systemProperty) {
        if (StringUtils.hasText(systemProperty)) {
            String value = System.getProperty(systemProperty);
            if (value == null) {
                value = System.getenv(systemProperty);
                // When neither source has the name and it contains dots, the lookup repeats with
                // underscores: app.db.url becomes app_db_url, and the recursion ends because the
                // new name has no dots.
                if (value == null && systemProperty.contains(".")) {
                    systemProperty = systemProperty.replace('.','_');
                    value = getSystemProperty(systemProperty);
                }
            }
            return value;
        }else{
            // Reached for a null, empty or whitespace-only name: nothing is looked up and null is
            // returned.
            logger.error("Value for property '" + systemProperty + "' is not found.");
            return null;
        }
    }

    public static void setApplicationContext(ApplicationContext applicationContext) {
        CommonUtil.applicationContext = applicationContext;
    }

    public static ApplicationContext getCtx() {
        return applicationContext != null ? applicationContext : (ApplicationContext) ContextLoader.getCurrentWebApplicationContext();
    }

    private static ApplicationContext applicationContext;
    protected final static Logger logger = Log.getLogger(CommonUtil.class);

}

/*
 * Supplies values for Spring's profile-value test conditions from the application configuration
 * singleton, so test enablement follows configured keys.
 */
package com.dradenor.suite.common.test;

import com.dradenor.suite.common.config.ApplicationConfigurationProperties;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import org.springframework.test.annotation.ProfileValueSource;

public class SpringProfileValueSource implements ProfileValueSource {
    protected final Logger logger = Log.getLogger(getClass());

    @Override
    public String get(final String key) {
        // Fetched on each call, so the current singleton answers; getString's result for a missing
        // key goes to Spring unchanged.
        ApplicationConfigurationProperties config = ApplicationConfigurationProperties.getInstance();
        return config.getString(key);
    }

}

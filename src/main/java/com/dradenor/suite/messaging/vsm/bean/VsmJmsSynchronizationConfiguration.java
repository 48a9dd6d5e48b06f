/*
 * A Spring component that reads two properties at startup and turns them into typed settings. One
 * is the synchronization mode; the other is a list of entities excepted from single mode. Spring
 * calls both setters with resolved @Value properties while building the bean. Bad input never
 * stops startup: an unknown mode falls back to the default and unknown entities are skipped, and
 * each case logs a warning.
 */
package com.dradenor.suite.messaging.vsm.bean;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("vsmJmsSynchronizationConfiguration")
public class VsmJmsSynchronizationConfiguration {

    private static Logger log = Log.getLogger(VsmJmsSynchronizationConfiguration.class);

    /**
     * SINGLE_CHANNEL is used when the mode property is null or names no VsmJmsSynchronizationMode
     * constant.
     */
    public static final VsmJmsSynchronizationMode JMS_SYNCHRONIZATION_MODE_DEFAULT = VsmJmsSynchronizationMode.SINGLE_CHANNEL;

    /**
     * This stays null until Spring calls setVsmJmsSynchronizationMode.
     */
    private VsmJmsSynchronizationMode vsmJmsSynchronizationMode;

    /**
     * The getter returns this list itself, so changes made by callers affect this bean.
     */
    private List<VsmSynchronizationEntity> singleModeExceptionEntities = new ArrayList<>();

    @Autowired
    public void setSingleModeExceptionEntities(@Value("${messaging.vsm.synchronisation.single.exception}") String entities) {
        // Clearing first means a repeated call replaces the list instead of appending to it.
        singleModeExceptionEntities.clear();
        // Commons-lang split returns null for null input and treats adjacent commas as one
        // separator, so "a,,b" gives two tokens.
        String[] split = StringUtils.split(entities, ",");
        if (split != null) {
            for (String entityStr : split) {
                if (StringUtils.isNotEmpty(entityStr)) {
                    try {
                        // Tokens are upper-cased but not trimmed, so "region" matches a REGION
                        // constant while " region" with a leading space fails valueOf.
                        singleModeExceptionEntities.add(VsmSynchronizationEntity.valueOf(entityStr.toUpperCase()));
                    } catch (IllegalArgumentException e) {
                        // An unknown name is logged and skipped, and the loop goes on with the
                        // remaining tokens.
                        log.warn(e.getMessage(), e);
                    }
                }
            }
        }
    }

    @Autowired
    public void setVsmJmsSynchronizationMode(@Value("${messaging.vsm.synchronisation.mode}") String mode) {
        // A null property falls back to the default directly, with no warning.
        if (mode == null) {
            this.vsmJmsSynchronizationMode = JMS_SYNCHRONIZATION_MODE_DEFAULT;
        } else {
            try {
                // The value is upper-cased, so "multiple_channels" selects MULTIPLE_CHANNELS; an
                // empty string fails valueOf and reaches the catch block.
                this.vsmJmsSynchronizationMode = VsmJmsSynchronizationMode.valueOf(mode.toUpperCase());
            } catch (IllegalArgumentException e) {
                // The default is assigned before the warning is built, so the message names the
                // mode that is actually in use.
                this.vsmJmsSynchronizationMode = JMS_SYNCHRONIZATION_MODE_DEFAULT;
                log
                        .warn(new StringBuilder("Wrong vsm jms synchronization mode, default will be used (")
                                .append(this.vsmJmsSynchronizationMode).append(")").toString(), e);
            }
        }
    }

    public VsmJmsSynchronizationMode getVsmJmsSynchronizationMode() {
        return vsmJmsSynchronizationMode;
    }

    public List<VsmSynchronizationEntity> getSingleModeExceptionEntities() {
        return singleModeExceptionEntities;
    }
}

package com.dradenor.suite.modules.md.domain.components;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

public enum OwnershipClassificationGender {

    MALE,
    FEMALE;

    /**
     * Used to warn when a name does not match any gender.
     */
    private static Logger logger = Log.getLogger(OwnershipClassificationGender.class);

    /**
     *  Translates strings into ownership classification gender.
     * @param genderName String to be translated into supplier gender.
     * @return Calculated supplier gender, or null if none matches.
     */
    public static OwnershipClassificationGender get(final String genderName) {
        // Case is ignored, so "male" and "MALE" both match; null matches nothing.
        for (final OwnershipClassificationGender gender: OwnershipClassificationGender.values()) {
            if (gender.name().equalsIgnoreCase(genderName)) {
                return gender;
            }
        }
        // Unknown names, including null, are logged and yield null rather than an exception.
        logger.warn("Could not find supplier gender for string: " + genderName);
        return null;
    }
}

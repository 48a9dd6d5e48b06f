/*
 * Holds shared string constants for VSM conversion code: a data source value, entity labels and an
 * admin name.
 */
package com.dradenor.suite.messaging.vsm.conversion;

public class VsmCommonConstants {

    public static final String NG_DATASOURCE_VALUE = "SLM";
    public static final String NG_ACCOUNT = "User";
    public static final String NG_PERSON = "Contact";
    public static final String ADMIN = "admin";

}

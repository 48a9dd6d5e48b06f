/*
 * Defines event type strings, each equal to its own constant name. There are four created/updated
 * pairs under the MD prefix, plus one CLEARING_SYNCHRO_REQUEST value and one
 * CLEARING_SYNCHRO_RESPONCE value.
 */
package com.dradenor.suite.messaging.bean;

public class KernelEventType {

    //MD
    public static final String MD_SUPPLIER_CREATED = "MD_SUPPLIER_CREATED";
    public static final String MD_SUPPLIER_UPDATED = "MD_SUPPLIER_UPDATED";
    public static final String MD_EXTUSER_CREATED = "MD_EXTUSER_CREATED";
    public static final String MD_EXTUSER_UPDATED = "MD_EXTUSER_UPDATED";
    public static final String MD_REGION_CREATED = "MD_REGION_CREATED";
    public static final String MD_REGION_UPDATED = "MD_REGION_UPDATED";
    public static final String MD_MATERIALGROUP_CREATED = "MD_MATERIALGROUP_CREATED";
    public static final String MD_MATERIALGROUP_UPDATED = "MD_MATERIALGROUP_UPDATED";

    //synchro suite to clearing types
    public static final String CLEARING_SYNCHRO_REQUEST = "CLEARING_SYNCHRO_REQUEST";

    //synchro clearing to suite types
    public static final String CLEARING_SYNCHRO_RESPONCE = "CLEARING_SYNCHRO_RESPONCE";

}

/*
 * String constants for VSM event types, grouped by entity: supplier, material group, region,
 * account, organization and account group. Each value is spelled the same as its constant name, so
 * a type can be matched by name or by value.
 */
package com.dradenor.suite.messaging.vsm.bean;

public class VsmEventType {

    /**
     * The supplier group sets the four-step pattern that each of the next four groups follows: a
     * request, an external update, a synchronization success and a synchronization failure.
     */
    public static final String VSM_REQUEST_SUPPLIER = "VSM_REQUEST_SUPPLIER";
    public static final String VSM_SUPPLIER_EXTERNALLY_UPDATED = "VSM_SUPPLIER_EXTERNALLY_UPDATED";
    public static final String VSM_SUPPLIER_SYNCHRONIZED_SUCCESS = "VSM_SUPPLIER_SYNCHRONIZED_SUCCESS";
    public static final String VSM_SUPPLIER_SYNCHRONIZED_FAILURE = "VSM_SUPPLIER_SYNCHRONIZED_FAILURE";

    /**
     * For material groups the success and failure payload classes in this package carry no UUID,
     * which differs from the account and organization events.
     */
    public static final String VSM_REQUEST_MATERIAL_GROUP = "VSM_REQUEST_MATERIAL_GROUP";
    public static final String VSM_MATERIAL_GROUP_EXTERNALLY_UPDATED = "VSM_MATERIAL_GROUP_EXTERNALLY_UPDATED";
    public static final String VSM_MATERIAL_GROUP_SYNCHRONIZED_SUCCESS = "VSM_MATERIAL_GROUP_SYNCHRONIZED_SUCCESS";
    public static final String VSM_MATERIAL_GROUP_SYNCHRONIZED_FAILURE = "VSM_MATERIAL_GROUP_SYNCHRONIZED_FAILURE";

    /**
     * These region constants match VsmRegionExternallyUpdatedEventData and
     * VsmRegionSynchronizedFailureEventData in this package.
     */
    public static final String VSM_REQUEST_REGION = "VSM_REQUEST_REGION";
    public static final String VSM_REGION_EXTERNALLY_UPDATED = "VSM_REGION_EXTERNALLY_UPDATED";
    public static final String VSM_REGION_SYNCHRONIZED_SUCCESS = "VSM_REGION_SYNCHRONIZED_SUCCESS";
    public static final String VSM_REGION_SYNCHRONIZED_FAILURE = "VSM_REGION_SYNCHRONIZED_FAILURE";

    /**
     * For accounts and organizations, the success and failure payloads carry an entity UUID.
     */
    public static final String VSM_REQUEST_ACCOUNT = "VSM_REQUEST_ACCOUNT";
    public static final String VSM_ACCOUNT_EXTERNALLY_UPDATED = "VSM_ACCOUNT_EXTERNALLY_UPDATED";
    public static final String VSM_ACCOUNT_SYNCHRONIZED_SUCCESS = "VSM_ACCOUNT_SYNCHRONIZED_SUCCESS";
    public static final String VSM_ACCOUNT_SYNCHRONIZED_FAILURE = "VSM_ACCOUNT_SYNCHRONIZED_FAILURE";

    public static final String VSM_REQUEST_ORGANIZATION = "VSM_REQUEST_ORGANIZATION";
    public static final String VSM_ORGANIZATION_EXTERNALLY_UPDATED = "VSM_ORGANIZATION_EXTERNALLY_UPDATED";
    public static final String VSM_ORGANIZATION_SYNCHRONIZED_SUCCESS = "VSM_ORGANIZATION_SYNCHRONIZED_SUCCESS";
    public static final String VSM_ORGANIZATION_SYNCHRONIZED_FAILURE = "VSM_ORGANIZATION_SYNCHRONIZED_FAILURE";

    /**
     * The account group block has only the externally-updated, success and failure constants, with
     * no request constant.
     */
    public static final String VSM_ACCOUNT_GROUP_EXTERNALLY_UPDATED = "VSM_ACCOUNT_GROUP_EXTERNALLY_UPDATED";
    public static final String VSM_ACCOUNT_GROUP_SYNCHRONIZED_SUCCESS = "VSM_ACCOUNT_GROUP_SYNCHRONIZED_SUCCESS";
    public static final String VSM_ACCOUNT_GROUP_SYNCHRONIZED_FAILURE = "VSM_ACCOUNT_GROUP_SYNCHRONIZED_FAILURE";
}

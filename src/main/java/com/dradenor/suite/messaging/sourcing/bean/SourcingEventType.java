/*
 * String constants naming sourcing event kinds: externally updated, synchronized with success or
 * with failure, and a data request. Each value is the same text as its constant's name.
 */
package com.dradenor.suite.messaging.sourcing.bean;

public class SourcingEventType {

    public final static String SOURCING_SOURCINGDATA_EXTERNALLY_UPDATED = "SOURCING_SOURCINGDATA_EXTERNALLY_UPDATED";

    public final static String SOURCING_SOURCINGDATA_SYNCHRONIZED_SUCCESS = "SOURCING_SOURCINGDATA_SYNCHRONIZED_SUCCESS";
    public final static String SOURCING_SOURCINGDATA_SYNCHRONIZED_FAILURE = "SOURCING_SOURCINGDATA_SYNCHRONIZED_FAILURE";

    public final static String SOURCING_REQUEST_SOURCINGDATA = "SOURCING_REQUEST_SOURCINGDATA";
}

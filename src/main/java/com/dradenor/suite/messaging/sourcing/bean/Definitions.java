/*
 * Holds the XML namespace used by every sourcing payload type name.
 */
package com.dradenor.suite.messaging.sourcing.bean;

public class Definitions {

    public static final String MESSAGING_SOURCING_NAMESPACE = "http://vendor.example/suite/messaging/sourcing";

}

package com.dradenor.suite.messaging.qlf.bean;

/**
 * Definitions for the Qlf Messaging system
 */
public class Definitions {

    /**
     * XML namespace shared by every Qlf message bean's schema type; changing it changes the wire
     * format all consumers parse.
     */
    public static final String MESSAGING_QLF_NAMESPACE = "http://vendor.example/suite/messaging/qlf";
}

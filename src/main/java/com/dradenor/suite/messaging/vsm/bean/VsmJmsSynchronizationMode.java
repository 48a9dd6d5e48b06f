/*
 * The two ways VSM JMS synchronization can run; VsmJmsSynchronizationConfiguration uses
 * SINGLE_CHANNEL as its default.
 */
package com.dradenor.suite.messaging.vsm.bean;

public enum VsmJmsSynchronizationMode {

    SINGLE_CHANNEL, MULTIPLE_CHANNELS

}

/*
 * Lists the kinds of VSM entities that a synchronization event can target.
 */
package com.dradenor.suite.messaging.vsm.bean;

public enum VsmSynchronizationEntity {
    
    REGION,
    CATEGORY,
    SUPPLIER,
    ORGANIZATION,
    USERGROUP,
    USER;

}

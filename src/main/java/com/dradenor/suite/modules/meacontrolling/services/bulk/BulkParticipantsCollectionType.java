/*
 * Three tags, work, added and deleted, for the participant collections handled in bulk.
 */
package com.dradenor.suite.modules.meacontrolling.services.bulk;

public enum  BulkParticipantsCollectionType {
    WORK,
    ADDED,
    DELETED

}

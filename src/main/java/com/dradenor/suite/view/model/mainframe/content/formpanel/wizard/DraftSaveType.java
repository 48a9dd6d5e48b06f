/*
 * Distinguishes how a wizard draft save was triggered.
 */
package com.dradenor.suite.view.model.mainframe.content.formpanel.wizard;

public enum DraftSaveType {
    UNKNOWN, DRAFT_SAVE, SAVE_AND_NEXT
}

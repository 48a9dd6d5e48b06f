/*
 * Empty class with no fields or methods; it currently contributes no behaviour.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab;

public class DtoWorkflowOpenTasksBox {
}

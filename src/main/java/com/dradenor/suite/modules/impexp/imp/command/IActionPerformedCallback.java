/*
 * A command invokes this once with its result when it has finished.
 */
package com.dradenor.suite.modules.impexp.imp.command;

/**
 * Told the result when a command (or a process thread) has finished.
 */
public interface IActionPerformedCallback {

    void actionPerformed(IImportActionResult commandResult);
}

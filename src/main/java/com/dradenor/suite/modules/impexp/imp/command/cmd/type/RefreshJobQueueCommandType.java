package com.dradenor.suite.modules.impexp.imp.command.cmd.type;

import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;

/**
 * Обновить очередь заданий.
 */
public class RefreshJobQueueCommandType extends ImpExpCommandType {
}

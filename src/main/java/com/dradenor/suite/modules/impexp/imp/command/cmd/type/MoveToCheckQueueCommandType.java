package com.dradenor.suite.modules.impexp.imp.command.cmd.type;

import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;

/**
 * Переместить команду в очередь на проверку.
 */
public class MoveToCheckQueueCommandType extends ImpExpCommandType {
}

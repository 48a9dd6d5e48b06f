package com.dradenor.suite.modules.impexp.imp.command.cmd.type;

import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;

/**
 * Остановить выполнение команды.
 */
public class StopCommandType extends ImpExpCommandType {
}

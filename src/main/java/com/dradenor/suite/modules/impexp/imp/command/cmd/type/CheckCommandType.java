package com.dradenor.suite.modules.impexp.imp.command.cmd.type;

import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;

/**
 * Фаза проверки данных.
 */
public class CheckCommandType extends ImpExpCommandType {
}

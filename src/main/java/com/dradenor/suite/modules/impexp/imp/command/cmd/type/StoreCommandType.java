package com.dradenor.suite.modules.impexp.imp.command.cmd.type;

import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;

/**
 * Фаза сохранения доменных объектов. На этом этапе происходит фактическое сохранение/обновление доменных объектов.
 * */
public class StoreCommandType extends ImpExpCommandType {
}

package com.dradenor.suite.modules.impexp.exp.command.cmd.type;

import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;

/**
 * @see ExportCommandTypeUtil for need
 */

public class ExportCommandType extends ImpExpCommandType {
    //abstract methods implementation
    //nothing need
}

package com.dradenor.suite.modules.impexp.imp.command.cmd.type;

import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;

/**
 * Фаза - сохранение файлов архива/загружаемых пользователем файлов.
 */
public class SaveCommandType extends ImpExpCommandType {

}

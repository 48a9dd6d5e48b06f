/*
 * Marker interface with no members; ImpExpCommandType implements it.
 */
package com.dradenor.suite.modules.impexp.imp.command.cmd;

public interface IImpExpCommandType {

}

/*
 * Abstract root of command types; toString shows the concrete subclass, e.g.
 * "ImpExpCommandType{CheckCommandType}".
 */
package com.dradenor.suite.modules.impexp.imp.command.cmd;

public abstract class ImpExpCommandType implements IImpExpCommandType {

    @Override
    public String toString() {
        return new StringBuilder("ImpExpCommandType{")
                .append(this.getClass().getSimpleName())
                .append('}')
                .toString();
    }
}

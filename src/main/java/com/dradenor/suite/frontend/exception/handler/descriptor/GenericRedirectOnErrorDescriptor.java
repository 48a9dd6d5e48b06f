/*
 * Describes how to react to an error: a redirect URL taken from a generic redirect only when that
 * redirect asks for a URL redirect, plus an optional custom command. Either part may be null, and
 * the no-argument constructor leaves both null.
 */
package com.dradenor.suite.frontend.exception.handler.descriptor;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.IGenericRedirect;

public class GenericRedirectOnErrorDescriptor implements IRedirectOnErrorDescriptor {

    private IGenericRedirect genericRedirect;

    private ICommand customHandlingCommand;

    public GenericRedirectOnErrorDescriptor(IGenericRedirect genericRedirect, ICommand customHandlingCommand) {
        this.genericRedirect = genericRedirect;
        this.customHandlingCommand = customHandlingCommand;
    }

    public GenericRedirectOnErrorDescriptor(IGenericRedirect genericRedirect){
        this(genericRedirect, null);
    }

    public GenericRedirectOnErrorDescriptor(ICommand customHandlingCommand){
        this(null, customHandlingCommand);
    }

    public GenericRedirectOnErrorDescriptor(){
    }

    @Override
    public String getRedirectUrl() {
        // Yields null when no generic redirect is set or its URL-redirect flag is off, even if
        // that redirect holds a URL.
        return getGenericRedirect() != null && getGenericRedirect().isUseRedirectToUrl() ?
                getGenericRedirect().getRedirectUrl() : null;
    }

    @Override
    public ICommand getCustomHandlingCommand() {
        return this.customHandlingCommand;
    }

    protected IGenericRedirect getGenericRedirect() {
        return genericRedirect;
    }

}

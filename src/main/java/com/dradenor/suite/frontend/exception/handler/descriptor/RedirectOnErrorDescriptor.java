/*
 * Error descriptor holding a fixed redirect URL or a custom command, which its getters return
 * unchanged.
 */
package com.dradenor.suite.frontend.exception.handler.descriptor;

import com.dradenor.suite.common.util.ICommand;

public class RedirectOnErrorDescriptor implements IRedirectOnErrorDescriptor {

    private String redirectUrl;

    private ICommand customHandlingCommand;

    /**
     * Each one-argument constructor sets one field and leaves the other null, so a descriptor
     * built this way carries either a URL or a command.
     */
    public RedirectOnErrorDescriptor(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public RedirectOnErrorDescriptor(ICommand customHandlingCommand){
        this.customHandlingCommand = customHandlingCommand;
    }

    public RedirectOnErrorDescriptor(){
    }

    @Override
    public String getRedirectUrl() {
        return redirectUrl;
    }

    @Override
    public ICommand getCustomHandlingCommand() {
        return this.customHandlingCommand;
    }
}

/*
 * Contract for error descriptors: an optional redirect URL and an optional custom handling
 * command.
 */
package com.dradenor.suite.frontend.exception.handler.descriptor;

import com.dradenor.suite.common.util.ICommand;

public interface IRedirectOnErrorDescriptor {

    String getRedirectUrl();

    ICommand getCustomHandlingCommand();

}

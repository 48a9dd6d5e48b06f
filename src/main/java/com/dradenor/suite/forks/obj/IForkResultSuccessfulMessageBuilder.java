/*
 * Builds the text shown when a fork finishes successfully; it takes no inputs.
 */
package com.dradenor.suite.forks.obj;

public interface IForkResultSuccessfulMessageBuilder {

    String buildMessage();

}

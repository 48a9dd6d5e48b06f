/*
 * Wraps a completed message so that running its command first runs an optional extra command and
 * then the message's own command. A message that is not completed is returned unchanged.
 */
package com.dradenor.suite.forks.frontend.msgs;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.mainframe.components.messages.IBackgroundActionMessage;

public class CompletedBackgroundActionMessageDecoratorBuilder {
  private ICommand actionExecutable;
  
  public CompletedBackgroundActionMessageDecoratorBuilder setActionExecutable(ICommand actionExecutable) {
    this.actionExecutable = actionExecutable;
    return this;
  }
  
  public IBackgroundActionMessage buildMessage(final IBackgroundActionMessage message) {
    Preconditions.checkNotNull(message);
    if(message.isActionCompleted()) {
      return new BackgroundActionMessageDecorator(
          message,
          new ICommand() {
            @Override
            public void execute() {
              // The field is read when the command runs, so a later setActionExecutable call also
              // affects decorators already built; when it is null, only the original command runs.
              if(actionExecutable != null) {
                actionExecutable.execute();
              }
              
              // The original command is fetched at execution time and must be non-null.
              message.getActionExecutable().execute();
            }
          }
      );
    }
    
    return message;
  }
}

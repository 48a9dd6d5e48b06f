package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.form;

/**
 * Interface for form close actions handler.
 */
public interface IFormCloseHandler {

  /**
   * When forceClose is true, close is requested without the usual checks.
   */
  public void handleClose( final boolean forceClose );

}

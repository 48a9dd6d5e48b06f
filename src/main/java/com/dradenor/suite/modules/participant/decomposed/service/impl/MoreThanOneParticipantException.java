/*
 * An infrastructure exception with a translatable label, raised when a single participant was
 * expected for a role; the role text is appended to the message.
 */
package com.dradenor.suite.modules.participant.decomposed.service.impl;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;

  public class MoreThanOneParticipantException extends InfrastructureException {


    public MoreThanOneParticipantException(String role) {
      super(new TranslatableLabel("More than one participant found. Can not return single participant for the role " + role, false));
    }
  }

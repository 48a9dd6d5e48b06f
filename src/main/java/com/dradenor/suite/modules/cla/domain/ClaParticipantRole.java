package com.dradenor.suite.modules.cla.domain;

import com.dradenor.suite.modules.participant.IParticipantRole;

/**
 * Enumeration for technical id of available roles inside participant in CLA module
 */
public enum ClaParticipantRole implements IParticipantRole {
  /**
   * Responsible for evaluation process for participant.
   */
  RESPONSIBLE,
  /**
   * Can manage participant register data.
   */
  ADMINISTRATOR,
  /**
   * Can browse evaluation data of participant.
   */
  VIEWER
}

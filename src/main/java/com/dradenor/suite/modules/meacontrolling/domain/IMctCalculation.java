/*
 * Accessors for planned and actual start and end dates, plus a time status and a measure status,
 * which an implementer holds together as one calculation.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

import java.util.Date;

public interface IMctCalculation {
  Date getPlannedStartDate();
  void setPlannedStartDate(Date plannedStartDate);

  Date getActualStartDate();
  void setActualStartDate(Date actualStartDate);

  Date getPlannedEndDate();
  void setPlannedEndDate(Date plannedEndDate);

  Date getActualEndDate();
  void setActualEndDate(Date actualEndDate);


  MctTimeStatus getTimeStatus();
  void setTimeStatus(MctTimeStatus timeStatus);

  MctMeasureStatus getStatus();
  void setStatus(MctMeasureStatus status);
}

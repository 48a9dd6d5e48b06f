/*
 * Abstract segment that holds a list of table infos. It extends EntitySegmentDTO as a raw type, so
 * callers such as TotalTableInfoService cast the elements and suppress unchecked warnings.
 */
package com.dradenor.suite.modules.restws.segments.dto;

import java.util.List;

public abstract class SegmentContainerDTO<TI extends SegmentTableInfo> extends EntitySegmentDTO {
  public abstract void setSegmentTableInfoList(List<TI> segmentTableInfoList);

  public abstract List<TI> getSegmentTableInfoList();

}

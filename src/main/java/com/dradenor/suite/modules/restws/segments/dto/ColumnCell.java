/*
 * Abstract XML-mapped base for one table cell. It holds a resource id, info tags, a position index
 * and resource links, and each subclass supplies how the cell value is stored.
 * TotalTableInfoService tells the subtypes apart with instanceof: EmptyColumnCell marks padding,
 * and LinkColumnCell decides how many row links are kept.
 */
package com.dradenor.suite.modules.restws.segments.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.link.IResourceLinkAware;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "abstractCellColumn")
@XmlType(name = "abstractCellColumn", namespace = "http://vendor.example/suite/segments")
public abstract class ColumnCell extends AbstractRestObject implements IResourceLinkAware {
  private String resourceId;
  /**
   * Unlike the links in EntitySegmentDTO, these lists have no initial value and stay null until
   * they are set.
   */
  private List<Object> infoTags;
  private int positionIndex;
  /**
   * Each link is written as a repeated link element.
   */
  @XmlElements({@XmlElement(name = "link")})
  private List<ResourceLink> links;

  @Override
  public List<ResourceLink> getLinks() {
    return links;
  }

  @Override
  public void setLinks(List<ResourceLink> links) {
    this.links = links;
  }

  public List<Object> getInfoTags() {
    return infoTags;
  }

  public void setInfoTags(List<Object> infoTags) {
    this.infoTags = infoTags;
  }

  public int getPositionIndex() {
    return positionIndex;
  }

  public abstract String getCellValue();

  public abstract void setCellValue(String cellValue);

  public String getResourceId() {
    return resourceId;
  }

  public void setResourceId(String resourceId) {
    this.resourceId = resourceId;
  }

  public void setPositionIndex(int positionIndex) {
    this.positionIndex = positionIndex;
  }
}

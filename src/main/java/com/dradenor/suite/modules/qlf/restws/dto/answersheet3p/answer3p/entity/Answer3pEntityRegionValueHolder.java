/*
 * Entity answer value for a region, country or state. type holds the level as a Region3pType, code
 * and parentCode are strings, and keyAttrRegion carries key attributes typed by their common base
 * class. The three scalar fields are nillable; the key-attribute element takes its name from its
 * runtime class.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity;

import com.dradenor.suite.modules.restws.md.region.dto.BaseKeyAttrRegion;
import com.dradenor.suite.modules.restws.md.region.dto.KeyAttrCountry;
import com.dradenor.suite.modules.restws.md.region.dto.KeyAttrRegion;
import com.dradenor.suite.modules.restws.md.region.dto.KeyAttrState;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Answer 3p entity region value holder
 * 
 */
@XmlType(name = "answer3pEntityRegionValueHolder",
    namespace = "http://vendor.example/suite/restws")
public class Answer3pEntityRegionValueHolder extends BaseAnswer3pEntityValueHolder {
  /**
   * Region3pType.fromMdRegion can return null, and a null value here is written as an element
   * marked xsi:nil="true".
   */
  @XmlElement(nillable = true)
  private Region3pType type;
  @XmlElement(nillable = true)
  private String code;
  @XmlElement(nillable = true)
  private String parentCode;
  /**
   * The runtime class chooses the element: a KeyAttrCountry is written as keyAttrCountry, and a
   * KeyAttrState as keyAttrState. Nothing here ties this choice to the value of type, so keeping
   * the two consistent is up to the caller.
   */
  @XmlElements({@XmlElement(name = "keyAttrRegion", type = KeyAttrRegion.class),
      @XmlElement(name = "keyAttrCountry", type = KeyAttrCountry.class),
      @XmlElement(name = "keyAttrState", type = KeyAttrState.class)})
  private BaseKeyAttrRegion keyAttrRegion;

  public Answer3pEntityRegionValueHolder() {
  }

  public Region3pType getType() {
    return type;
  }

  public void setType(Region3pType type) {
    this.type = type;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getParentCode() {
    return parentCode;
  }

  public void setParentCode(String parentCode) {
    this.parentCode = parentCode;
  }

  public BaseKeyAttrRegion getKeyAttrRegion() {
    return keyAttrRegion;
  }

  public void setKeyAttrRegion(BaseKeyAttrRegion keyAttrRegion) {
    this.keyAttrRegion = keyAttrRegion;
  }

  @Override
  public String toString() {
    // The key attributes appear under the label baseKeyAttrRegion, while the field and getter are
    // named keyAttrRegion.
    return "Answer3pEntityRegionValueHolder{"
        + "type=" + type
        + ", code='" + code + '\''
        + ", parentCode='" + parentCode + '\''
        + ", baseKeyAttrRegion=" + keyAttrRegion
        + '}';
  }
}

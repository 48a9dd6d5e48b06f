/*
 * Abstract common supertype of the entity answer value holders under PositionAware3pValue. It adds
 * no fields, so only concrete subclasses are created.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity;

import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.PositionAware3pValue;

import javax.xml.bind.annotation.XmlType;

/**
 * Base answer 3p entity value holder
 * 
 */
@XmlType(name = "baseAnswer3pEntityValueHolder",
    namespace = "http://vendor.example/suite/restws")
public abstract class BaseAnswer3pEntityValueHolder extends PositionAware3pValue {
  public BaseAnswer3pEntityValueHolder() {
  }
}

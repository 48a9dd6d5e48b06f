/*
 * JAXB-mapped value that holds the list of sub-answer definitions of a complex answer and inherits
 * from PositionAware3pValue; the list is written as one wrapper element with one child per
 * definition.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.complex;

import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.PositionAware3pValue;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * Complex sub answer 3p container
 * 
 */
@XmlType(name = "complexSubAnswer3pContainer",
    namespace = "http://vendor.example/suite/restws")
public class ComplexSubAnswer3pContainer extends PositionAware3pValue {
  /**
   * JAXB writes the list as subAnswers containing repeated subAnswerDefinition elements; a null
   * list leaves the wrapper out, while an empty list gives an empty wrapper.
   */
  @XmlElementWrapper(name = "subAnswers")
  @XmlElement(name = "subAnswerDefinition")
  private List<ComplexSubAnswer3pDefinition> subAnswers;

  public ComplexSubAnswer3pContainer() {
  }

  public List<ComplexSubAnswer3pDefinition> getSubAnswers() {
    return subAnswers;
  }

  public void setSubAnswers(List<ComplexSubAnswer3pDefinition> subAnswers) {
    this.subAnswers = subAnswers;
  }

  @Override
  public String toString() {
    // Prints only the list, not any fields inherited from PositionAware3pValue.
    return "ComplexSubAnswer3pContainer{"
        + "subAnswers=" + subAnswers
        + '}';
  }
}

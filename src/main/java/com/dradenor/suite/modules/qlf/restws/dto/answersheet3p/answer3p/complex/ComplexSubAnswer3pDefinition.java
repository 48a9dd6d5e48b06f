/*
 * Pairs one sub-question with the sub-answer given to it, so that a complex container can hold a
 * list of such pairs; either side may be null and is then simply not set.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.complex;

import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.SubQuestion3p;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Complex sub answer3p definition
 * 
 */
@XmlType(name = "complexSubAnswer3pDefinition",
    namespace = "http://vendor.example/suite/restws")
public class ComplexSubAnswer3pDefinition extends AbstractRestObject {
  /**
   * No names are given, so the XML elements take the field names subQuestion and subAnswer.
   */
  @XmlElement
  private SubQuestion3p subQuestion;
  @XmlElement
  private SubAnswer3p subAnswer;

  public ComplexSubAnswer3pDefinition() {
  }

  public SubQuestion3p getSubQuestion() {
    return subQuestion;
  }

  public void setSubQuestion(SubQuestion3p subQuestion) {
    this.subQuestion = subQuestion;
  }

  public SubAnswer3p getSubAnswer() {
    return subAnswer;
  }

  public void setSubAnswer(SubAnswer3p subAnswer) {
    this.subAnswer = subAnswer;
  }

  @Override
  public String toString() {
    // Delegates to the toString of both parts, so the output nests their text.
    return "ComplexSubAnswer3pDefinition{"
        + "subQuestion=" + subQuestion
        + ", subAnswer=" + subAnswer
        + '}';
  }
}

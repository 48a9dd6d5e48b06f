/*
 * Holds the single value of one sub-answer, typed as the common BaseAnswer3pValueContainer. The
 * XmlElements mapping links each concrete container class to its own element name. On marshalling,
 * the value's runtime class picks the element written; on unmarshalling, the element name read
 * picks which class is built.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.complex;

import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pAttachmentValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pDateValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pEntityValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pNumberValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pPossibleAnswerValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pTextValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.BaseAnswer3pValueContainer;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Sub answer3p
 * 
 */
@XmlType(name = "subAnswer3p",
    namespace = "http://vendor.example/suite/restws")
public class SubAnswer3p extends AbstractRestObject {
  /**
   * For example, an Answer3pNumberValueContainer is written as number, and a date element read
   * back becomes an Answer3pDateValueContainer. A new value container class needs its own entry
   * here to receive an element name. Only one of the six elements is present at a time, since the
   * field holds one value.
   */
  @XmlElements({@XmlElement(name = "text", type = Answer3pTextValueContainer.class),
      @XmlElement(name = "number", type = Answer3pNumberValueContainer.class),
      @XmlElement(name = "date", type = Answer3pDateValueContainer.class),
      @XmlElement(name = "possibleAnswer", type = Answer3pPossibleAnswerValueContainer.class),
      @XmlElement(name = "entity", type = Answer3pEntityValueContainer.class),
      @XmlElement(name = "attachment", type = Answer3pAttachmentValueContainer.class)})
  private BaseAnswer3pValueContainer answer3pValueContainer;

  public SubAnswer3p() {
  }

  public BaseAnswer3pValueContainer getAnswer3pValueContainer() {
    return answer3pValueContainer;
  }

  public void setAnswer3pValueContainer(BaseAnswer3pValueContainer answer3pValueContainer) {
    this.answer3pValueContainer = answer3pValueContainer;
  }

  @Override
  public String toString() {
    // The output shows the container's own toString, not which element name it maps to.
    return "SubAnswer3p{"
        + "answer3pValueContainer=" + answer3pValueContainer
        + '}';
  }
}

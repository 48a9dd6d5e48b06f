/*
 * Marker constraint for free-text answers, written as an empty textConstraint element.
 */
package com.dradenor.suite.modules.data.sti.dto;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "textConstraint")
public class StiTextDto extends StiAnswerConstraintDto {

}

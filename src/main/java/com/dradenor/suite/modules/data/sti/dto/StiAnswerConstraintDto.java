package com.dradenor.suite.modules.data.sti.dto;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Base class for StiAnswerConstraint Dtos.
 * 
 * 
 */
@XmlRootElement(name = "stiAnswerConstraint")
public abstract class StiAnswerConstraintDto {

}

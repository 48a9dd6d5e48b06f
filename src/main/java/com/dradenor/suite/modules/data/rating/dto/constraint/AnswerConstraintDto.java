package com.dradenor.suite.modules.data.rating.dto.constraint;

import com.dradenor.suite.modules.data.dto.IEntityDto;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Base class for the DTOs of the different types of {@link IAnswerConstraint}.
 *
 */
@XmlRootElement(name = "answerConstraint")
public class AnswerConstraintDto implements IEntityDto {

	/**
	 * Public no-argument constructor so that JAXB can instantiate this type and its subclasses
	 * while unmarshalling.
	 */
	public AnswerConstraintDto() {
		super();
	}
}

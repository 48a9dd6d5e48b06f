/*
 * Persists a request-answers message as a row of the shared message table, marked with
 * discriminator R. It adds no columns of its own.
 */
package com.dradenor.suite.modules.answerq.msg.domain;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue(value = "R")
public class MainActorRequestAnswersMessageDO extends MainActorBaseMessageDO {

	public MainActorRequestAnswersMessageDO() {
		super();
	}

	public MainActorRequestAnswersMessageDO(Long id) {
		super(id);
	}
}

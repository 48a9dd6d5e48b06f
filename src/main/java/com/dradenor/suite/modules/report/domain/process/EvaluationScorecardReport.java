/*
 * Rating report stored under discriminator EVALUATION_SCORECARD; it adds no fields and uses
 * RatingReport's behaviour unchanged.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("EVALUATION_SCORECARD")
@XGOEntity(name = "evaluationScorecardReport", keyAttributeString = "[title]")
public class EvaluationScorecardReport extends RatingReport {

}

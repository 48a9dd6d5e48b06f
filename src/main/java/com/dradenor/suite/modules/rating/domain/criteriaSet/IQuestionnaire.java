/*
 * Questionnaire that also carries presentation score settings for display.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

public interface IQuestionnaire extends IAbstractQuestionnaire, IPresentationScoreDetails {

}

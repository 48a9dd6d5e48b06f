/*
 * Declares no members, so implementing it adds no methods.
 */
package com.dradenor.suite.modules.sti.domain.scorecard;

public interface IQuestionReference {

}

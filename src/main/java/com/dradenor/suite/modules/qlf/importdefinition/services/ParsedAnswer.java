package com.dradenor.suite.modules.qlf.importdefinition.services;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an answer parsing result.
 *
 */
public class ParsedAnswer {

  /**
   * This holds the parsed answer that the import puts into the contribution's answers. It may be
   * replaced later through the setter.
   */
  private IAbstractAnswer realParsedAnswer;

  /**
   * The list starts empty and is never null unless it is replaced through setAnswerInfos.
   * addAnswerInfo then appends to whichever list is held, including one passed in by the caller.
   */
  private List<AnswerInfo> answerInfos = new ArrayList<>();

  /**
   * Constructor.
   *
   * @param realParsedAnswer parsing result
   */
  public ParsedAnswer(IAbstractAnswer realParsedAnswer) {
    this.realParsedAnswer = realParsedAnswer;
  }

  /**
   * @return Returns the realParsedAnswer.
   */
  public IAbstractAnswer getRealParsedAnswer() {
    return realParsedAnswer;
  }

  /**
   * @param realParsedAnswer The realParsedAnswer to set.
   */
  public void setRealParsedAnswer(IAbstractAnswer realParsedAnswer) {
    this.realParsedAnswer = realParsedAnswer;
  }

  /**
   * @return Returns the answerInfos.
   */
  public List<AnswerInfo> getAnswerInfos() {
    return answerInfos;
  }

  /**
   * @param answerInfos The answerInfos to set.
   */
  public void setAnswerInfos(List<AnswerInfo> answerInfos) {
    this.answerInfos = answerInfos;
  }

  /**
   * @param answerInfo add the answerInfo
   */
  public void addAnswerInfo(AnswerInfo answerInfo) {
    answerInfos.add(answerInfo);
  }

}

/*
 * Checks whether a character answer agrees with the answer to another question that its constraint
 * points to. answerMatch finds that restricting answer among all answers and returns true when it
 * is missing, empty or hidden. Otherwise it checks each included sub-answer, or the answer itself,
 * and fails on the first mismatch. The private checkAnswerMatch turns the restricting answer into
 * text: either the character answer itself or the code of a master data entity loaded for an
 * object answer. The public overload then compares the two strings in full or on their first N
 * characters, with or without case.
 */
package com.dradenor.suite.modules.qlf.services.utils;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.md.domain.MasterDataEntity;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;

import java.util.Collection;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class ContentRestrictionMatcher {

    /**
     * FIRSTX comparisons always take substrings from the start of both strings.
     */
    private static final int START_INDEX = 0;
    /**
     * Registry used to look up a Loader for the entity class of an object answer.
     */
    @Resource(name = "nServiceRegister")
    NServiceRegister nServiceRegister;

    public boolean answerMatch(QLFCharacterAnswer answer, Collection<IAbstractAnswer> allAnswers) {
        
        // The cast assumes the question expects a character answer; any other format throws
        // ClassCastException.
        QLFCharacter answerConstraint = (QLFCharacter) answer.getQuestion().getExpectedFormatForAnswer();
        if (answerConstraint.getConstraintPointer() != null) {
            IAbstractAnswer restrictorAnswer = null;
            for (IAbstractAnswer ans : allAnswers) {
                // The restricting answer is found by its question's historizable object pointer;
                // the first match wins.
                if (ans.getQuestion().getHistoryDescription().getHistorizableObjectPointer().equals(answerConstraint.getConstraintPointer())) {
                    restrictorAnswer = ans;
                    break;
                }
            }
            // No matching answer, or an empty one, leaves the answer unrestricted and falls
            // through to true.
            if (restrictorAnswer != null && restrictorAnswer.isAnsweredNotEmpty()) {
                if (!restrictorAnswer.isQuestionVisible()) { //the restricting question is hidden
                    return true;
                }
                if (answer.getIncludedAnswers() != null && !answer.getIncludedAnswers().isEmpty()) { //the corresponding answer contains several subAnswers !!!
                    // Each sub-answer is cast to QLFCharacterAnswer and checked against the same
                    // restricting answer.
                    for (IAbstractAnswer ans : answer.getIncludedAnswers()) {
                        if (checkAnswerMatch(answerConstraint, (QLFCharacterAnswer) ans, restrictorAnswer) == false) { //if at least one answer's mismatch then we should notify about it
                            return false;
                        }
                    }
                } else {
                    if (checkAnswerMatch(answerConstraint, answer, restrictorAnswer) == false) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * A null or empty restricting answer gives false. An answer type other than character or
     * object leaves the text null, which the ALL rule treats as a mismatch.
     */
    private boolean checkAnswerMatch(QLFCharacter answerConstraint, QLFCharacterAnswer originalAnswer, IAbstractAnswer answerToMatch) {
        String answerToMatchString = null;
        if (answerToMatch != null && answerToMatch.isAnsweredNotEmpty()) {
            if (answerToMatch instanceof QLFCharacterAnswer) {
                answerToMatchString = ((QLFCharacterAnswer) answerToMatch).getAnswer();
            } else if (answerToMatch instanceof QLFObjectAnswer) {
                // The loader is chosen by the answer's entity class and loads by its entity id;
                // the entity's code becomes the text to compare.
                Loader entityLoader = nServiceRegister.getService(((QLFObjectAnswer) answerToMatch).getEntityClass(), Loader.class);
                MasterDataEntity entity = (MasterDataEntity) entityLoader.load(((QLFObjectAnswer) answerToMatch).getEntityID());
                answerToMatchString = entity.getCode();
            }
            return  checkAnswerMatch(answerConstraint, originalAnswer.getAnswer(), answerToMatchString);
        }
        return false; //an empty restricting answer counts as a mismatch
    }

    /**
     * Null or empty original text is always accepted. ALL requires the whole strings to be equal.
     * FIRSTX compares the first restrictedCharNum characters: with 3, "ABC123" and "abc999" match
     * only when matchCases is false. Any other restriction type gives false.
     */
    public boolean checkAnswerMatch(QLFCharacter answerConstraint, String originalAnswerString, String answerToMatchString) {
        assert answerConstraint != null;
        if (originalAnswerString == null || originalAnswerString.isEmpty()) {
            return true; //an empty answer is not restricted
        }

        switch (answerConstraint.getRestrictionType()) {
            case ALL:
                // compareTo returning 0 means the strings are equal character for character.
                if (answerConstraint.isMatchCases() == true && answerToMatchString != null && originalAnswerString.compareTo(answerToMatchString) == 0) { //exactly the same string should be
                    return true;
                }
                // When matchCases is false, both sides are lower-cased with the default locale
                // before comparing.
                if (!answerConstraint.isMatchCases() && answerToMatchString != null && originalAnswerString.toLowerCase().compareTo(answerToMatchString.toLowerCase()) == 0) { //case-insensitive comparison
                    return true;
                }
                break;
            case FIRSTX:
                // With no character count set, FIRSTX never matches and falls through to false.
                if (answerConstraint.getRestrictedCharNum() != null) {
                    int numberOfChar = answerConstraint.getRestrictedCharNum();
                    try {
                        // If either string is shorter than the count, substring throws; for
                        // example "AB" with a count of 3 is caught below and treated as a
                        // mismatch.
                        String originalSubstring = originalAnswerString.substring(START_INDEX, numberOfChar);
                        String matchSubstring = answerToMatchString.substring(START_INDEX, numberOfChar);

                        if (answerConstraint.isMatchCases() == true && originalSubstring.compareTo(matchSubstring) == 0) { //substrings equals => good !
                            return true;
                        }
                        if (!answerConstraint.isMatchCases() && originalSubstring.toLowerCase().compareTo(matchSubstring.toLowerCase()) == 0) { //substrings equals => good !
                            return true;
                        }

                    } catch (StringIndexOutOfBoundsException ex) {
                        return false;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }


}

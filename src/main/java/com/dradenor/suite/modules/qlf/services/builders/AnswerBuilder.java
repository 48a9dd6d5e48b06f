/*
 * Builds an empty answer tree for a questionnaire question, picking each node's answer class from
 * the class of the question's or constituent's answer constraint. createAnswerByQuestion branches
 * on the question kind. A simple question gets a typed root, which createSimpleQuestionAnswer then
 * fills with repetition and rollover children. A complex question gets a generic root with one
 * child per sorted constituent, grouped per repetition when repetitions are allowed. Every typed
 * node comes from instantiateAnswer, whose construction path depends on whether an inquiry was
 * given.
 */
package com.dradenor.suite.modules.qlf.services.builders;

import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFDateAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAttachment;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.INumber;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.services.utils.answer.RolloverDateCalculator;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AnswerBuilder {

    /**
     * Maps a constraint's exact runtime class to the answer class built for it. Lookups use
     * getClass(), so a subclass of a listed constraint finds no entry and gets null. The static
     * block fills it once, and it is only read afterwards.
     */
    protected final static Map<Class, Class> answerConstraintToAnswerMap = new HashMap();

    static {
        answerConstraintToAnswerMap.put(QLFNumber.class, QLFNumberAnswer.class);
        answerConstraintToAnswerMap.put(QLFCharacter.class, QLFCharacterAnswer.class);
        answerConstraintToAnswerMap.put(QLFDate.class, QLFDateAnswer.class);
        answerConstraintToAnswerMap.put(QLFObjectSelection.class, QLFObjectAnswer.class);
        answerConstraintToAnswerMap.put(QLFSetOfPossibleAnswers.class, QLFSelectedAnswer.class);
        answerConstraintToAnswerMap.put(QLFAttachment.class, QLFAttachmentAnswer.class);
    }

    /*If inquiry=null answer will be fake*/
    public IAbstractAnswer createAnswerByQuestion(IAbstractQuestion question, IAbstractInquiry inquiry) {
        // Returns null for a question that is neither a QLFQuestion nor a QLFComplexQuestion. The
        // inquiry only matters as null or not null: it picks the construction path in
        // instantiateAnswer and, for rollover, the base date.
        IAbstractAnswer answer = null;
        Class answerClass = null;
        try {
            if (question instanceof QLFQuestion) {
                answerClass = answerConstraintToAnswerMap.get(question.getExpectedFormatForAnswer().getClass());
                // The node built here becomes the root that createSimpleQuestionAnswer fills and
                // returns; the id argument is used only when building a fake answer.
                answer = instantiateAnswer(answerClass, inquiry != null, ((QLFQuestion) question).getId());
                answer = createSimpleQuestionAnswer(question.getExpectedFormatForAnswer(), answer, question, inquiry);
            } else if (question instanceof QLFComplexQuestion) {
                answer = new QLFAbstractAnswer();
                answer.setQuestion(question);

                // With repetitions the tree has three levels: the root, one group per repetition
                // at positions 0 up to the maximum minus one, and one node per constituent, each
                // possibly holding its own repetitions. Attachment formats skip this and take the
                // single-set branch.
                if (question.isAllowMultipleAnswers() && !(question.getExpectedFormatForAnswer() instanceof QLFAttachment)) {
                    for (int i = 0; i < question.getMaxNumberOfRepetitions(); i++) {
                        IAbstractAnswer includedAnswer = new QLFAbstractAnswer();
                        includedAnswer.setAnswerCode(includedAnswer.getId());
                        includedAnswer.setPosition((long) i);
                        includedAnswer.setQuestion(question);
                        answer.addIncludedAnswer(includedAnswer);
                        if (((QLFComplexQuestion) question).getComplexType().getConstituents() != null) {
                            Set<Constituent> sortedConstituents = ((QLFComplexQuestion) question).getComplexType().getSortedConstituents();
                            for (Constituent constituent : sortedConstituents) {
                                answerClass = answerConstraintToAnswerMap.get(constituent.getAnswerConstraint().getClass());
                                IAbstractAnswer inclAnswer = instantiateAnswer(answerClass, inquiry != null, constituent.getId());
                                // Constituent nodes keep the constituent's own position, while
                                // their repetition nodes are numbered from 0.
                                inclAnswer.setPosition(constituent.getPosition());
                                inclAnswer.setQuestion(question);
                                includedAnswer.addIncludedAnswer(inclAnswer);
                                if (constituent.isAllowMultipleAnswers() && !(constituent.getAnswerConstraint() instanceof QLFAttachment)) {

                                    // Checked only when the JVM runs with assertions enabled.
                                    assert constituent.getMaxNumberOfRepetitions() != null && constituent.getMaxNumberOfRepetitions() > 0;
                                    for (int j = 0; j < constituent.getMaxNumberOfRepetitions(); j++) {
                                        answerClass = answerConstraintToAnswerMap.get(constituent.getAnswerConstraint().getClass());
                                        // Repetition ids are offset from the constituent id: for
                                        // id 10 and three repetitions they are 11, 12 and 13.
                                        IAbstractAnswer inclConstituentAnswer = instantiateAnswer(answerClass, inquiry != null, constituent.getId() + j + 1);
                                        inclConstituentAnswer.setPosition((long) j);
                                        inclConstituentAnswer.setQuestion(question);
                                        inclAnswer.addIncludedAnswer(inclConstituentAnswer);
                                    }
                                }
                            }

                        }
                    }
                } else {
                    // Without repetitions, the constituent answers hang directly under the root,
                    // and the root's answer code is set to its own id.
                    assert ((QLFComplexQuestion) question).getComplexType() != null;
                    if (((QLFComplexQuestion) question).getComplexType().getConstituents() != null) {
                        answer.setAnswerCode(answer.getId());
                        Set<Constituent> sortedConstituents = ((QLFComplexQuestion) question).getComplexType().getSortedConstituents();
                        for (Constituent constituent : sortedConstituents) {
                            answerClass = answerConstraintToAnswerMap.get(constituent.getAnswerConstraint().getClass());
                            IAbstractAnswer includedAnswer = instantiateAnswer(answerClass, inquiry != null, constituent.getId());
                            includedAnswer.setPosition(constituent.getPosition());
                            includedAnswer.setQuestion(question);
                            answer.addIncludedAnswer(includedAnswer);
                            if (constituent.isAllowMultipleAnswers() && !(constituent.getAnswerConstraint() instanceof QLFAttachment)) {

                                for (int j = 0; j < constituent.getMaxNumberOfRepetitions(); j++) {
                                    answerClass = answerConstraintToAnswerMap.get(constituent.getAnswerConstraint().getClass());
                                    IAbstractAnswer inclConstituentAnswer = instantiateAnswer(answerClass, inquiry != null, constituent.getId() + j + 1);
                                    inclConstituentAnswer.setPosition((long) j);
                                    inclConstituentAnswer.setQuestion(question);
                                    includedAnswer.addIncludedAnswer(inclConstituentAnswer);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An unmapped constraint gives a null node, and the next call on that node fails and
            // ends up here, wrapped as an unchecked exception along with any other failure.
            throw new RuntimeException(e);
        }
        return answer;
    }

    /**
     * Builds the same tree with no inquiry, so typed nodes use the id constructors and rollover
     * dates start from the current time.
     */
    public IAbstractAnswer createFakeAnswerByQuestion(IAbstractQuestion question) {
        return createAnswerByQuestion(question, null);
    }

    /**
     * Completes a simple question's root: it links the root to the question, then may add
     * repetition children and rollover children; when both options are on, both sets go into the
     * same included list.
     */
    private IAbstractAnswer createSimpleQuestionAnswer(IAnswerConstraint constraint, IAbstractAnswer answer, IAbstractQuestion question, IAbstractInquiry inquiry) {
        try {
            Class answerClass = answerConstraintToAnswerMap.get(constraint.getClass());
            answer.setQuestion(question);
            // Only a single-answer root gets an answer code; with multiple answers, each child
            // gets its own code instead.
            if (!question.isAllowMultipleAnswers()) {
                answer.setAnswerCode(answer.getId());
            }
            if (question.isAllowMultipleAnswers() && !(question.getExpectedFormatForAnswer() instanceof QLFAttachment)) {
                for (int i = 0; i < question.getMaxNumberOfRepetitions(); i++) {
                    // Child ids count up from the question id: for id 20 and a maximum of 2 they
                    // are 21 and 22.
                    IAbstractAnswer includedAnswer = instantiateAnswer(answerClass, inquiry != null, question.getId() + i + 1);
                    includedAnswer.setAnswerCode(includedAnswer.getId());
                    includedAnswer.setPosition((long) i);
                    includedAnswer.setQuestion(question);
                    answer.addIncludedAnswer(includedAnswer);
                }
            }
            //if question is roll over
            if (constraint instanceof INumber && question instanceof QLFQuestion && question.isUseRollOverOptions()) {
                // Missing counts default to 0, so an unset option adds no children on that side.
                Integer prevNum = ((QLFQuestion) question).getOptions().getPastAnswersShown() != null
                        ? ((QLFQuestion) question).getOptions().getPastAnswersShown()
                        : 0;
                Integer pastNum = ((QLFQuestion) question).getOptions().getPredicativeAnswersShown() != null
                        ? ((QLFQuestion) question).getOptions().getPredicativeAnswersShown()
                        : 0;
                TimeScaleDimension period = ((QLFQuestion) question).getOptions().getRolloverPeriod().getDimension();
                Integer numPeriod = ((QLFQuestion) question).getOptions().getRolloverPeriod().getDuration();
                // The root date comes from RolloverDateCalculator.calculateFirstDate, applied to
                // the period dimension and the inquiry's creation date, or to the current time for
                // a fake answer.
                Date date = Calendar.getInstance().getTime();
                if (inquiry != null) {
                    date = inquiry.getCreatedDate();
                }
                answer.setAnswerDate(RolloverDateCalculator.calculateFirstDate(period, date));

                // The root sits between the two runs of children. With prevNum 2 and pastNum 3,
                // the first loop places children at 0 and 1, the root is at 2, and the second loop
                // places children at 3, 4 and 5.
                answer.setPosition((long) prevNum);
                // Without a duration no rollover children are built, though the root date and
                // position are already set.
                if (numPeriod != null) {
                    if (prevNum != 0) {
                        // Each loop restarts from the root date and chains, computing each child's
                        // date from the previous child's; the last flag is false here and true in
                        // the second loop.
                        Date calcDate = answer.getAnswerDate();
                        for (int i = 0; i < prevNum; i++) {
                            IAbstractAnswer includedAnswer = instantiateAnswer(answerClass, inquiry != null, question.getId() + i + 1);
                            includedAnswer.setAnswerCode(includedAnswer.getId());
                            includedAnswer.setQuestion(question);
                            calcDate = RolloverDateCalculator.calculateDate(period, calcDate, numPeriod, false);
                            includedAnswer.setAnswerDate(calcDate);
                            includedAnswer.setPosition((long) i);
                            answer.addIncludedAnswer(includedAnswer);
                        }
                    }
                    if (pastNum != null) {
                        Date calcDate = answer.getAnswerDate();
                        for (int i = 0; i < pastNum; i++) {
                            // These ids count down from the question id: for id 50 and pastNum 2
                            // they are 49 and 48.
                            IAbstractAnswer includedAnswer = instantiateAnswer(answerClass, inquiry != null, question.getId() - i - 1);
                            includedAnswer.setAnswerCode(includedAnswer.getId());
                            includedAnswer.setQuestion(question);
                            calcDate = RolloverDateCalculator.calculateDate(period, calcDate, numPeriod, true);
                            includedAnswer.setAnswerDate(calcDate);
                            includedAnswer.setPosition(prevNum + 1 + Long.valueOf(i));
                            answer.addIncludedAnswer(includedAnswer);
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return answer;

    }

    /**
     * With an inquiry, the answer comes from the class's no-argument constructor and the id is
     * ignored; without one, the matching class's id constructor is called.
     */
    private IAbstractAnswer instantiateAnswer(Class clazz, boolean inquiryIsNotNull, Long id) {
        IAbstractAnswer answer = null;
        try {
            if (inquiryIsNotNull) {
                answer = (IAbstractAnswer) clazz.newInstance();
            } else {
                // A class not in this chain, including null from an unmapped constraint, falls
                // through, and the method returns null.
                if (clazz == QLFNumberAnswer.class) {
                    return new QLFNumberAnswer(id);
                } else if (clazz == QLFCharacterAnswer.class) {
                    return new QLFCharacterAnswer(id);
                } else if (clazz == QLFDateAnswer.class) {
                    return new QLFDateAnswer(id);
                } else if (clazz == QLFObjectAnswer.class) {
                    return new QLFObjectAnswer(id);
                } else if (clazz == QLFSelectedAnswer.class) {
                    return new QLFSelectedAnswer(id);
                } else if (clazz == QLFAttachmentAnswer.class) {
                    return new QLFAttachmentAnswer(id);
                }
            }
        } catch (Exception e) {

        }
        // A reflection failure is caught above and leaves the result null; the caller's next call
        // on it then fails, and the caller's own catch block wraps that failure.
        return answer;
    }
}

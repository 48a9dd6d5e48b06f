package com.dradenor.suite.modules.qlf.services.loaders;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IText;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IDependency;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnairePointer;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;

import java.util.Collection;
import java.util.Date;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Forces lazy questionnaire graphs to load inside a read-only transaction, so they can be read
 * after the session closes. Which historized slice is loaded depends on the slice view enabled
 * beforehand, so each entry point sets the view before initializing.
 */
public class QuestionnaireInitializer {

    /** DAO for {@link QLFQuestionnaire} */
    private DAO<QLFQuestionnaire> questionnaireDAO = DAOImpl
        .createDAO(QLFQuestionnaire.class);

    @Autowired
    protected HistorizableObjectUtil historizableObjectUtil;

    /** master data initialization */
    @Transactional(readOnly = true)
    public void initializeWithMasterData(QLFQuestionnaire scorecard,
        HistorizableObjectUtil historizableObjectUtil) {

        // proxy all collections from the questionnaire
        questionnaireDAO.reassociate(scorecard);

        initMasterData(scorecard);
        // This uses the passed-in util, not the injected field. The last released slice is enabled
        // only after the master data is touched but before questions and chapters load, so only
        // questions and chapters follow that slice.
        historizableObjectUtil.enableViewLastReleasedSlice();
        // init all questions and chapters
        initQuestionsAndChapters(scorecard);
    }

    /**
     * Initializes the questions and chapters of a questionnaire loaded through the caller's DAO,
     * under the historizable slice the caller enabled.
     */
    @Transactional(readOnly = true)
    public void initialize(QLFQuestionnaire questionnaire, DAO dao) {
        initQuestionsAndChapters(questionnaire);
    }

    @Transactional(readOnly = true)
    public void initializeQuestionnaireForInquiry(IInquiry inquiry) {

        // first activate the slice associated to the creation date of the inquiry
        if (inquiry.getCreatedDate() != null) {
            // The slice must be chosen before the questionnaire is loaded or initialized.
            // Otherwise questions would resolve against whatever slice was active before, not the
            // one valid when the inquiry was created.
            historizableObjectUtil.enableViewSliceOnDate(inquiry.getCreatedDate());
        } else {
            // An inquiry with no creation date falls back to the last released slice.
            historizableObjectUtil.enableViewLastReleasedSlice();
        }

        // This may replace the questionnaire on the inquiry, so the call below must read it again
        // from the inquiry rather than use an earlier reference.
        loadQuestionnaireForInquiryIfNecessary(inquiry);

        // init all questions and chapters
        initQuestionsAndChapters(inquiry.getQuestionnaire());

    }

    @Transactional(readOnly = true)
    public void initializeQuestionnaireWithLastReleased(
        IAbstractQuestionnaire questionnaire) {
        // proxy all collections from the questionnaire
        questionnaireDAO.reassociate(questionnaire);

        this.historizableObjectUtil.enableViewLastReleasedSlice();

        // init all questions and chapters
        initQuestionsAndChapters(questionnaire);

    }

    @Transactional(readOnly = true)
    public void initQuestionsAndChapters(IAbstractQuestionnaire scorecard) {
        // Null is rejected up front, since every later step dereferences the questionnaire.
        if (scorecard == null) {
            throw new InappropriateUsageException(new TranslatableLabel(
                "questionnaire and dao shouldn't be null"));
        }

        // The reference collection is initialized before it is read and iterated.
        questionnaireDAO.initialize(scorecard.getQuestionReferences());

        Collection<IQuestionReference> questionReferences = scorecard
            .getQuestionReferences();
        if (questionReferences != null) {
            for (IQuestionReference questionRef : questionReferences) {
                // The question's pointer, its slices and the question are loaded in that order.
                // Loading the slices first lets the question resolve to the slice of the active
                // view.
                questionnaireDAO.initialize(questionRef.getQuestionPointer());
                questionnaireDAO.initialize(questionRef.getQuestionPointer().getSlices());
                questionnaireDAO.initialize(questionRef.getQuestion());

                IAbstractQuestion<?> question = questionRef.getQuestion();
                // initialize the dependencies and the questions they point to
                questionnaireDAO.initialize(question.getDependsOnQuestions());
                // Every dependsOn target is cast to QLFQuestionPointer, so any other pointer type
                // throws ClassCastException here. Only the direct dependency targets are loaded,
                // not their own dependencies.
                if (!CollectionUtils.isEmpty(question.getDependsOnQuestions())) {
                    for (IDependency dependency : question.getDependsOnQuestions()) {
                        questionnaireDAO
                            .initialize(((QLFQuestionPointer) dependency.getDependsOn())
                                .getQuestion());
                    }
                }

                // initialize the complex type of a complex question
                if (question instanceof QLFComplexQuestion) {
                    questionnaireDAO.initialize(((QLFComplexQuestion) question)
                        .getComplexType());
                }

                // initialize the question of a text constraint
                if (question.getExpectedFormatForAnswer() instanceof IText) {
                    questionnaireDAO
                        .initialize(((IText) question.getExpectedFormatForAnswer())
                            .getConstraintQuestion());
                }

            }
        }

        // Chapters load only one level: each chapter and its direct children.
        questionnaireDAO.initialize(scorecard.getChapterReferences());
        Collection<IChapterReference> chapterReferences = scorecard
            .getChapterReferences();
        if (chapterReferences != null) {
            for (IChapterReference chapterRef : chapterReferences) {
                // hierarchy
                questionnaireDAO.initialize(chapterRef.getChapter());
                questionnaireDAO.initialize(chapterRef.getChildren());
            }
        }

    }

    /**
     * Initialise everything the master data for the scorecard, including :
     * <ul>
     * <li>Description</li>
     * <li>Supported organisations</li>
     * <li>Supported material groups</li>
     * </ul>
     * 
     * 
     * @param scorecard
     *            The questionnaire hosting all these elements.
     */
    @Transactional(readOnly = true)
    public void initMasterData(QLFQuestionnaire scorecard) {

        // The getters below discard their results. They are called only so the properties are
        // touched while the transaction is open. Removing them as dead code would leave those
        // properties unloaded for callers.
        questionnaireDAO.initialize(scorecard.getScopeOrganizations());
        questionnaireDAO.initialize(scorecard.getScopeMaterialGroups());
        scorecard.getDescription();
        scorecard.getTitle();

        scorecard.getHistoryDescription();
        // A questionnaire without a history description throws NullPointerException here. The
        // pointer must be a QLFQuestionnairePointer, or the casts below fail.
        scorecard.getHistoryDescription().getHistorizableObjectPointer();
        scorecard.getHistoryDescription()
            .getHistorizableObjectPointer().getCode();
        scorecard.getHistoryDescription()
            .getHistorizableObjectPointer().getQuestionnaire();
        scorecard.getHistoryDescription()
            .getHistorizableObjectPointer().getSlices();

        scorecard.getGuiElementReferences();

    }

    @Transactional(readOnly = true)
    public void initializeAnswerSheetChapters(IInquiry inquiry) {
        // This assumes the inquiry's questionnaire is a QLFQuestionnaire, which is reattached
        // before its chapters are read.
        QLFQuestionnaire questionnaire = (QLFQuestionnaire) inquiry.getQuestionnaire();
        // Reattaching happens before the slice view is set, but the chapters are read after it, so
        // they follow the inquiry's date.
        questionnaireDAO.reassociate(questionnaire);

        // first activate the slice associated to the creation date of the inquiry
        if (inquiry.getCreatedDate() != null) {
            historizableObjectUtil.enableViewSliceOnDate(inquiry.getCreatedDate());
        } else {
            historizableObjectUtil.enableViewLastReleasedSlice();
        }

        // init all chapters
        Collection<IChapterReference> chapterReferences = questionnaire
            .getChapterReferences();
        if (chapterReferences != null) {
            for (IChapterReference chapterRef : chapterReferences) {
                // hierarchy
                chapterRef.getChapter();
                // Plain getter calls: these touch the chapter and its children without the DAO
                // initialize used elsewhere.
                chapterRef.getChildren();
            }
        }

    }

    /**
     * Initializes the questions defined in a chapter.
     * 
     * @param chapterReference
     */
    @Transactional(readOnly = true)
    public void initializeQuestionsInChapter(IChapterReference chapterReference) {
        // Refresh reloads the chapter reference from the database, discarding unsaved changes on
        // it, before its questions are read.
        questionnaireDAO.refresh(chapterReference);
        // init the chapter
        questionnaireDAO.initialize(chapterReference.getChapter());

        Collection<IQuestionReference> questionReferences = chapterReference
            .getQuestionReferences();
        if (questionReferences != null) {
            for (IQuestionReference questionRef : questionReferences) {
                questionnaireDAO.initialize(questionRef.getQuestionPointer());
                questionnaireDAO.initialize(questionRef.getQuestionPointer().getSlices());

                IAbstractQuestion<?> question = questionRef.getQuestion();
                // Unlike initQuestionReferences, dependencies here are followed transitively
                // through initializedDependenciesRecursive rather than one level deep.
                initializedDependenciesRecursive(questionnaireDAO, question);

                // initialize the complex type of a complex question
                if (question instanceof QLFComplexQuestion) {
                    questionnaireDAO.initialize(((QLFComplexQuestion) question)
                        .getComplexType());
                }

                // initialize the question of a text constraint
                if (question.getExpectedFormatForAnswer() instanceof IText) {
                    questionnaireDAO
                        .initialize(((IText) question.getExpectedFormatForAnswer())
                            .getConstraintQuestion());
                }

            }
        }

    }

    /**
     * Initializes the question references for a chapter reference, given a date.
     * <p>
     * The historizable slice of the given date is activated first.
     * </p>
     * 
     * @param chapterReference
     * @param date
     */
    @Transactional(readOnly = true)
    public void initQuestionReferences(IChapterReference chapterReference, Date date) {
        // enable the appropriate slice of the given date
        this.historizableObjectUtil.enableViewSliceOnDate(date);

        // Refresh runs after the date's slice is enabled, so the reloaded references reflect that
        // date.
        questionnaireDAO.refresh(chapterReference);
        // init the chapter
        questionnaireDAO.initialize(chapterReference.getChapter());

        Collection<IQuestionReference> questionReferences = chapterReference
            .getQuestionReferences();
        if (questionReferences != null) {
            for (IQuestionReference questionRef : questionReferences) {
                questionnaireDAO.initialize(questionRef.getQuestionPointer());
                questionnaireDAO.initialize(questionRef.getQuestionPointer().getSlices());
                questionnaireDAO.initialize(questionRef.getQuestion());

                IAbstractQuestion<?> question = questionRef.getQuestion();
                // initialize the dependencies and the questions they point to
                questionnaireDAO.initialize(question.getDependsOnQuestions());
                if (!CollectionUtils.isEmpty(question.getDependsOnQuestions())) {
                    for (IDependency dependency : question.getDependsOnQuestions()) {
                        questionnaireDAO
                            .initialize(((QLFQuestionPointer) dependency.getDependsOn())
                                .getQuestion());
                    }
                }

                // initialize the complex type of a complex question
                if (question instanceof QLFComplexQuestion) {
                    questionnaireDAO.initialize(((QLFComplexQuestion) question)
                        .getComplexType());
                }

                // initialize the question of a text constraint
                if (question.getExpectedFormatForAnswer() instanceof IText) {
                    questionnaireDAO
                        .initialize(((IText) question.getExpectedFormatForAnswer())
                            .getConstraintQuestion());
                }

            }
        }
    }

    /**
     * Initializes the dependencies of a question, one level deep.
     * 
     * @param question
     */
    @Transactional(readOnly = true)
    public void initializedDependencies(IAbstractQuestion<?> question) {
        // Refresh discards unsaved changes on the question before its dependencies are read.
        questionnaireDAO.refresh(question);
        if (CollectionUtils.isNotEmpty(question.getDependsOnQuestions())) {

            for (IDependency dependency : question.getDependsOnQuestions()) {
                // Both ends of each dependency are loaded, then the question behind the dependsOn
                // pointer, which must be a QLFQuestionPointer.
                questionnaireDAO.initialize(dependency.getDependsOn());
                questionnaireDAO.initialize(dependency.getDepending());
                questionnaireDAO.initialize(((QLFQuestionPointer) dependency
                    .getDependsOn()).getQuestion());
            }
        }

    }

    /**
     * Initializes recursively the dependencies of a question.
     * 
     * @param dao DAO in use
     * @param question Current dependee
     */
    public void initializedDependenciesRecursive(DAO dao, IAbstractQuestion<?> question) {
        // A null or empty dependency collection ends the recursion.
        if (CollectionUtils.isNotEmpty(question.getDependsOnQuestions())) {
            for (IDependency dependency : question.getDependsOnQuestions()) {

                // Pointers already held by the session are not initialized again, but the
                // recursion below still descends into their question in every case.
                if (!dao.contains(dependency.getDependsOn())) {
                    dao.initialize(dependency.getDependsOn());
                    dao.initialize(dependency.getDepending());
                    dao.initialize(((QLFQuestionPointer) dependency.getDependsOn())
                        .getQuestion());
                }
                // Depth follows the length of the dependency chain. For example, A depends on B
                // and B depends on C, so the call goes A, then B, then C, and stops at C if C has
                // no dependencies.
                initializedDependenciesRecursive(dao,
                    ((QLFQuestionPointer) dependency.getDependsOn()).getQuestion());
            }
        }
    }

    /**
     * Loads a questionnaire associated to an inquiry if necessary.
     * 
     */
    private void loadQuestionnaireForInquiryIfNecessary(IInquiry inquiry) {
        // The questionnaire is loaded again by id only when it is not attached to the current
        // session; an attached instance is kept as is.
        if (!questionnaireDAO.contains(inquiry.getQuestionnaire())) {
            inquiry.setQuestionnaire((IAbstractQuestionnaire) questionnaireDAO
                .load(inquiry.getQuestionnaire().getId()));
        }
    }
    
}

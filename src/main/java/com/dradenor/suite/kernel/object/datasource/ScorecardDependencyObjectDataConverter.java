/*
 * Turns a scorecard and its chapter and question references into a NewObjectData tree with a
 * single title column. createObjectData builds the root record, and getChildrenRecords and
 * processReferences recurse level by level. Each level's references are ordered by position, and
 * every non-root record is registered in the shared data as it is built. The root is added last
 * through addRootRecord, after which getRecords returns the root records instead of all records.
 */
package com.dradenor.suite.kernel.object.datasource;

import com.dradenor.suite.datasource.IObjectData;
import com.dradenor.suite.datasource.IObjectRecord;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

/**
 * Class to transform internal IDomainObject structure into instance of
 * {@link NewObjectData}.
 */
public class ScorecardDependencyObjectDataConverter {

    /**
     * getRecordCells yields one cell for a scorecard, a chapter reference or a question reference,
     * which matches this single column.
     */
    private static final String[] PROPERTY_NAMES =
            new String[] {"criteriaSet.title" };

    public ScorecardDependencyObjectDataConverter() {
        super();
    }

    public static IObjectData createObjectData(final AbstractScorecard existScorecard) {
        final NewObjectData data = new NewObjectData(PROPERTY_NAMES);
        IObjectRecord rootRecord;
        if (existScorecard != null) {
            // Children are built, and so registered in data, before the root record exists.
            rootRecord = new ObjectRecord(existScorecard,
                    getRecordCells(existScorecard),
                    getChildrenRecords(data, existScorecard));
        } else {
            // Without a scorecard the root is an empty ObjectRecord, and if its object is null,
            // addRootRecord drops it and the data stays empty.
            rootRecord = new ObjectRecord();
        }
        data.addRootRecord(rootRecord);

        return data;
    }

    private static List<IObjectRecord> getChildrenRecords(final NewObjectData data,
            final AbstractScorecard existScorecard) {
        // Keys by position so that chapters and questions merge in ascending order. When two
        // entries share a position, only the last one put is kept, and questions are put after
        // chapters.
        final TreeMap<Long, IAbstractReference<IChapterReference>> referenceList =
                new TreeMap<>();

        AbstractScorecard base = existScorecard;
        // a template takes its chapters and questions from the questionnaire it is based on
        if (base.isScorecardTemplate()) {
            // Children come from the questionnaire, while the root's cell still shows the
            // template's own title.
            base = (AbstractScorecard) ((ScorecardTemplate) base).getBasedOnQuestionnaire();
        }
        for (final IChapterReference chapterReference : base
                .getTopLevelChapterReferences()) {
            referenceList
                    .put(chapterReference.getPosition(), chapterReference);
        }
        for (final IQuestionReference questionReference : base
                .getTopLevelQuestionReferences()) {
            referenceList.put(questionReference.getPosition(),
                    questionReference);
        }

        // For example, a chapter at position 2 and questions at positions 1 and 3 come out as
        // question 1, chapter 2, question 3.
        return processReferences(data, referenceList.values());
    }

    /**
     * Applies the same position merge to one chapter's sub-chapters and questions, so the
     * recursion depth follows the nesting of chapters.
     */
    private static List<IObjectRecord> getChildrenRecords(
            final NewObjectData data, final IChapterReference existReference) {
        final TreeMap<Long, IAbstractReference<IChapterReference>> referenceList =
                new TreeMap<>();
        for (final IChapterReference chapterReference : existReference
                .getSubChapters()) {
            referenceList
                    .put(chapterReference.getPosition(), chapterReference);
        }
        for (final IQuestionReference questionReference : existReference
                .getQuestionReferences()) {
            referenceList.put(questionReference.getPosition(),
                    questionReference);
        }
        return processReferences(data, referenceList.values());
    }

    private static List<IObjectRecord> processReferences(final NewObjectData data,
            final Collection<IAbstractReference<IChapterReference>> references) {
        final List<IObjectRecord> resultList =
                new ArrayList<>();
        for (final IAbstractReference<IChapterReference> reference : references) {
            IObjectRecord record;
            // A chapter's subtree is built before its own record, so descendants are added to data
            // before their parent.
            if (reference instanceof IChapterReference) {
                final List<IObjectRecord> subRecords =
                        getChildrenRecords(data, (IChapterReference) reference);
                record =
                        new ObjectRecord(reference,
                                getRecordCells(reference), subRecords);
            } else {
                // Questions are leaves, so their record gets null rather than an empty child list.
                record =
                        new ObjectRecord(reference,
                                getRecordCells(reference), null);
            }
            resultList.add(record);
            // Registers each child record in data so that it can be looked up by its reference
            // object.
            data.addRecord(record);
        }
        return resultList;
    }

    /**
     * Objects of any other type get an empty cell list.
     */
    private static List<Object> getRecordCells(final IDomainObject object) {
        final List<Object> recordCells = new ArrayList<>();
        if (object instanceof AbstractScorecard) {
            recordCells.add(((AbstractScorecard) object).getTitle());
        } else if (object instanceof IChapterReference) {
            recordCells.add(((IChapterReference) object).getChapter()
                    .getHeadline());
        } else if (object instanceof IQuestionReference) {
            recordCells.add(((IQuestionReference) object).getQuestion()
                    .getName());
        }
        return recordCells;
    }

}

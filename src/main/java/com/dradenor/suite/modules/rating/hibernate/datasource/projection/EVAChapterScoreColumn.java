/*
 * Chapter score column that binds the base score column to EVAChapterScore rows filtered on
 * chapterPointerId. It shows them to users whose publishing level is chapter, question or full.
 * Its only change to the base query is the selected value, which encodes the not-applicable flag
 * as a negative marker.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.modules.rating.domain.process.PublishingDetails;
import com.dradenor.suite.modules.rating.domain.process.rating.EVAChapterScore;

import java.util.Arrays;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.type.StandardBasicTypes;

public class EVAChapterScoreColumn extends EVAAbstractCriteriaScoreColumn {

    private static final List<PublishingDetails> CHAPTER_LEVELS = Arrays.asList(
            PublishingDetails.CHAPTER,
            PublishingDetails.QUESTION,
            PublishingDetails.FULL);
    private static final String PROPERTY_CHAPTER_POINTER_ID = "chapterPointerId";

    public EVAChapterScoreColumn(String property, Long chapterPointerId) {
        super(EVAChapterScore.class, property, PROPERTY_CHAPTER_POINTER_ID,
                chapterPointerId, CHAPTER_LEVELS);
    }

    @Override
    protected DetachedCriteria createScoreDetachedCriteria(
            CriteriaSpecificationProxy proxy, IEntity originalEntity) {
        // Example: notApplicable 1 selects -1, while notApplicable 0 with score 3.5 selects 3.5.
        // With no matching row, the base COALESCE turns the empty subquery into -3. The ternary
        // below always yields 1, the value the flag is compared with.
        DetachedCriteria detachedCriteria = super.createScoreDetachedCriteria(proxy, originalEntity);
        // not applicable scores are returned as -1, all others as the score itself
        detachedCriteria.setProjection(AdvancedProjections
                .function("DECODE", StandardBasicTypes.BIG_DECIMAL)
                .parameter(AdvancedProjections.property(PROPERTY_NOT_APPLICABLE))
                .parameter(AdvancedProjections.constant(Boolean.TRUE.booleanValue() ? 1 : 0))
                .parameter(AdvancedProjections.constant(RETURNED_FAKE_RESULT))
                .parameter(AdvancedProjections.property(PROPERTY_SCORE)));
        return detachedCriteria;
    }
}

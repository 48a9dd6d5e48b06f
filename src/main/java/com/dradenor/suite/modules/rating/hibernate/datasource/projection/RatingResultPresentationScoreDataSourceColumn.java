/*
 * Specializes the rating result column for presentation scores. The DECODE projection is typed
 * BIG_DECIMAL, and displayed values are swapped for a score derived from each rating's
 * PresentationScore. prepare runs in a read-only transaction through its closure. It loads the id
 * and presentationScore of ratings that are listed in TempTransactionalId and have an allowed
 * status, and it fills the inherited publishing details only when at least one rating matched.
 * convert reads the map that prepare filled, so prepare must run first.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.projection;

import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.TempTransactionalId;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.modules.rating.domain.process.rating.PresentationScore;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.PresentationScoreUtil;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class RatingResultPresentationScoreDataSourceColumn extends RatingResultDataSourceColumn {
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    /**
     * Maps a rating id to its presentation score. prepare clears and refills it, and convert reads
     * it.
     */
    private Map<Long, PresentationScore> presentationScoreMap = new HashMap<Long, PresentationScore>();

    public RatingResultPresentationScoreDataSourceColumn(String property) {
        super(property);
    }

    @Override
    protected IHibernateDataSourceColumn createResultDataSourceColumn() {
        return new DefaultHibernateDataSourceColumn(getProperty());
    }

    @Override
    @Transactional(readOnly = true)
    public void prepare() {
        // The aspect's advice opens the read-only transaction and runs the closure, which calls
        // prepare_aroundBody0 with this column.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new RatingResultPresentationScoreDataSourceColumn$AjcClosure1(new Object[] {this}), ajc$tjp_0);
    }

    // body of prepare(), also invoked through the transaction closure
    static final void prepare_aroundBody0(RatingResultPresentationScoreDataSourceColumn column) {
        column.presentationScoreMap.clear();

        DetachedCriteria ratingCriteria = DetachedCriteria.forClass(Rating.class, "rating");
        // Limits the load to ratings whose id appears among the TempTransactionalId rows' ids.
        ratingCriteria.add(AdvancedSubqueries.propertyIn("id", DetachedCriteria.forClass(TempTransactionalId.class, "tempIds")
                .setProjection(AdvancedProjections.id())));
        // Uses the same allowed statuses as the DECODE in createProjection, so scores are loaded
        // only for rows that will actually show a value.
        ratingCriteria.add(AdvancedRestrictions.in("status", RatingServiceUtil.getAllowedStatusesToShowResult()));
        // Each result row is an Object[] of {rating id, presentationScore}, and distinct removes
        // repeated pairs.
        ratingCriteria.setProjection(AdvancedProjections.distinct(AdvancedProjections.projectionList().add(AdvancedProjections.id())
                .add(AdvancedProjections.property("presentationScore"))));
        List<?> scores = DAOImpl.createDAO(Rating.class).findByCriteria(ratingCriteria);
        for (Object o : scores) {
            Object[] data = (Object[]) o;
            Long ratingId = (Long) data[0];
            PresentationScore presentationScore = (PresentationScore) data[1];
            // When an id appears more than once, the first score read wins and later rows for that
            // id are ignored.
            if (!column.presentationScoreMap.containsKey(ratingId)) {
                column.presentationScoreMap.put(ratingId, presentationScore);
            }
        }

        if (!scores.isEmpty()) {
            // publishing details are only loaded when ratings were found
            column.superPrepare();
        }
    }

    /**
     * Exists because the static prepare_aroundBody0 cannot use super. It routes to the parent's
     * prepare, which goes through the parent's own transactional advice and loads the publishing
     * details.
     */
    private void superPrepare() {
        super.prepare();
    }

    @Override
    protected Object convert(Long id, Object originalValue) {
        // Looks up the score stored by prepare for this rating id. replace only calls this for
        // non-null values whose publishing details are not nothing.
        PresentationScore presentationScore = presentationScoreMap.get(id);
        return PresentationScoreUtil.getPresentationScore(presentationScore);
    }

    @Override
    protected Type getFunctionType() {
        // Sets the Hibernate result type of the DECODE function call built in the parent's
        // createProjection.
        return StandardBasicTypes.BIG_DECIMAL;
    }

    private static void ajc$preClinit() {
        // Builds the join-point static part that describes the execution of this class's prepare,
        // which the transaction aspect receives.
        Factory factory = new Factory("RatingResultPresentationScoreDataSourceColumn.java", RatingResultPresentationScoreDataSourceColumn.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "prepare", "com.dradenor.suite.modules.rating.hibernate.datasource.projection.RatingResultPresentationScoreDataSourceColumn",
                "", "", "", "void"), 43);
    }
}

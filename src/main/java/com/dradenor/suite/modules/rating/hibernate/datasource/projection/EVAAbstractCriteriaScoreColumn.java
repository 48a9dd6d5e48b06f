/*
 * Base for grid columns that show a rating's score for one chapter or question pointer, choosing
 * each cell value in two phases. createProjection puts a correlated score subquery inside
 * COALESCE, so a rating without a score row yields -3. That subquery comes from
 * createScoreDetachedCriteria, and subclasses give it its select. prepare loads two maps for the
 * ratings in the temporary id set: the score entities, and the current user's publishing details.
 * replace then turns each raw cell into the text shown. Because replace reads only those maps,
 * prepare has to run for the current id set before any replace call.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.projection;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.TempTransactionalId;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IReplaceableDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.SubqueryHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.modules.rating.domain.process.PublishingDetails;
import com.dradenor.suite.modules.rating.domain.process.rating.IPresentationScoreAware;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.PresentationScoreUtil;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.transaction.annotation.Transactional;

public abstract class EVAAbstractCriteriaScoreColumn extends SubqueryHibernateDataSourceColumn
    implements IPropertyHibernateDataSourceColumn, IReplaceableDataSourceColumn {

  /**
   * Property names of the score entity that subclass projections read.
   */
  protected static final String PROPERTY_SCORE = "score";
  protected static final String PROPERTY_NOT_APPLICABLE = "notApplicable";
  /**
   * Value that subclass projections select for a not-applicable score.
   */
  protected static final int RETURNED_FAKE_RESULT = -1;
  /**
   * Marker that the COALESCE in createProjection returns when no score row matches; replace maps
   * it to null.
   */
  private static final BigDecimal NO_SCORE_VALUE = new BigDecimal(-3);
  private Class<? extends IDomainObject> criteriaClass;
  private String property;
  private String pointerIdProperty;
  private Long pointerId;
  /**
   * Publishing levels under which the score itself may be shown; each subclass passes its own
   * list.
   */
  private List<PublishingDetails> acceptedLevels;
  private Map<Long, PublishingDetails> publishingDetailsMap =
      new HashMap<Long, PublishingDetails>();
  /**
   * Score entities keyed by rating id, filled by prepare; a second entity for the same rating
   * replaces the first.
   */
  private Map<Long, IPresentationScoreAware> scoreMap =
      new HashMap<Long, IPresentationScoreAware>();
  private final TranslatableLabel NA_ANSWER =
      new TranslatableLabel("grid.cell.na.value.label");

  private final TranslatableLabel NOT_RECEIVED =
      new TranslatableLabel("grid.cell.not_received.value.label");


  protected EVAAbstractCriteriaScoreColumn(
      Class<? extends IDomainObject> criteriaClass, String property,
      String pointerIdProperty, Long pointerId, List<PublishingDetails> acceptedLevels) {
    super(property);
    this.criteriaClass = criteriaClass;
    this.property = property;
    this.pointerIdProperty = pointerIdProperty;
    this.pointerId = pointerId;
    this.acceptedLevels = acceptedLevels;
  }

  @Override
  public Projection createProjection(CriteriaSpecificationProxy proxy,
      IEntity originalEntity) {
    DetachedCriteria detachedCriteria = createScoreDetachedCriteria(proxy, originalEntity);
    // Example: a rating with no matching score row gives COALESCE(null, -3) = -3, and one whose
    // subquery selects 4 gives 4.
    return AdvancedProjections.function("COALESCE", StandardBasicTypes.BIG_DECIMAL)
        .parameter(AdvancedProjections.subquery(detachedCriteria))
        .parameter(AdvancedProjections.constant(NO_SCORE_VALUE.intValue()));
  }

  public String getProperty() {
    return property;
  }

  /**
   * Loads the scores of the ratings in the current temporary id set, together with the
   * publishing details of the current user.
   */
  @Transactional(readOnly = true)
  @Override
  @SuppressWarnings("unchecked")
  public void prepare() {
    scoreMap.clear();

    // Ids of ratings that are both in the temporary transactional id set and in a status whose
    // result may be shown.
    DetachedCriteria reCriteria = DetachedCriteria.forClass(Rating.class);
    reCriteria.add(AdvancedSubqueries.propertyIn("id", DetachedCriteria.forClass(
        TempTransactionalId.class, "tempIds").setProjection(AdvancedProjections.id())));
    reCriteria.add(AdvancedRestrictions.in("status", RatingServiceUtil
        .getAllowedStatusesToShowResult()));
    reCriteria.setProjection(AdvancedProjections.id());

    // Score rows for this column's pointer that belong to those ratings; the alias is the same one
    // used in createScoreDetachedCriteria.
    DetachedCriteria retCriteria =
        DetachedCriteria.forClass(criteriaClass, criteriaClass.getSimpleName() + "Score");
    retCriteria.add(AdvancedRestrictions.eq(pointerIdProperty, pointerId));
    retCriteria.add(AdvancedSubqueries.propertyIn("ratingId", reCriteria));

    List scoreValues =
        DAOImpl.createDAO(criteriaClass).findByCriteria(retCriteria);
    for (IPresentationScoreAware s : (List<IPresentationScoreAware>) scoreValues) {
      scoreMap.put(s.getRatingId(), s);
    }

    publishingDetailsMap.clear();
    // Publishing details are fetched only when at least one score was found; with an empty map,
    // the level check in replace gets null for each rating.
    if (!scoreValues.isEmpty()) {
      publishingDetailsMap.putAll(PublishingDetailsHelper
          .getCurrentUserPublishingDetails());
    }

  }

  @Override
  public Object replace(Long ratingId, Object value) {
    if (value == null) {
      return null;
    }
    if (NO_SCORE_VALUE.equals(value)) {
      return null;
    }
    PublishingDetails publishingDetails = publishingDetailsMap.get(ratingId);
    // A rating without publishing details gets null here, which the subclasses' level lists do not
    // contain, so it takes the nothing branch.
    if (!acceptedLevels.contains(publishingDetails)) {
      return PublishingDetailsHelper.getPublishingDetailsNothingString();
    }
    IPresentationScoreAware score = scoreMap.get(ratingId);
    if (score == null) {
      return null;
    }
    if (score.isNotReceived()) {
      return NOT_RECEIVED.getTranslation();
    }
    if (score.isNotApplicable()) {
      return NA_ANSWER.getTranslation();
    }
    return PresentationScoreUtil.getPresentationScore(score.getPresentationScore());
  }


  /**
   * Correlates on ratingId equal to the outer alias id, limited to this pointer and to outer
   * ratings in a status allowed to show results. No projection is set here; subclasses set the
   * single value that the COALESCE in createProjection selects.
   */
  protected DetachedCriteria createScoreDetachedCriteria(CriteriaSpecificationProxy proxy,
      IEntity originalEntity) {
    DetachedCriteria detachedCriteria =
        DetachedCriteria.forClass(criteriaClass, criteriaClass.getSimpleName() + "Score");
    detachedCriteria.add(Restrictions.eq(pointerIdProperty, pointerId));
    detachedCriteria.add(Restrictions.eqProperty("ratingId", proxy
        .getAlias() + ".id"));
    detachedCriteria.add(AdvancedRestrictions.in(proxy.getAlias() + ".status",
        RatingServiceUtil
            .getAllowedStatusesToShowResult()));
    return detachedCriteria;
  }
}

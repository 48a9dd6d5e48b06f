/*
 * Loads rating types and queries the non-deleted ones by their three scope multiplicities. load
 * runs the base load with the historizable "last released slice" view enabled. While that view is
 * on, it also has the DAO initialize the notification bundle and inquiry classes, then turns the
 * filters off and logs the elapsed milliseconds. The two finder methods build Hibernate detached
 * criteria on the same DAO and collapse joined rows to distinct root entities.
 */
package com.dradenor.suite.modules.rating.services.impl.operator;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class RatingTypeLoader extends DOLoaderImpl<RatingType> {

  /**
   * Logger keyed to the runtime class, so subclasses log under their own name.
   */
  private final Logger logger = Log.getLogger(getClass());

  @Autowired
  private HistorizableObjectUtil historizableObjectUtil;
  
  public RatingTypeLoader(final Class domainObjectClass) {
    super(domainObjectClass);
  }
  
  @Override
  @Transactional(readOnly=true)
  public RatingType load(final Long id) throws NoSuchObjectException {
    final long startTime = System.currentTimeMillis();
    logger.info("The loading of the Evaluation Type object with id=" + id + " has been started");

    // Enabled before super.load so the load and both initializations below run with this view.
    // disableFilters afterwards switches it off again on the normal path.
    historizableObjectUtil.enableViewLastReleasedSlice();
    final RatingType ratingType = super.load(id);
    // Each association is initialized only when present, so a type without a bundle or inquiry
    // classes loads without error.
    if (ratingType.getNotificationBundle() != null) {
      getDAO().initialize(ratingType.getNotificationBundle());
    }
    if (ratingType.getInquiryClasses() != null) {
      getDAO().initialize(ratingType.getInquiryClasses());
    }
    historizableObjectUtil.disableFilters();

    // Elapsed time is wall-clock milliseconds covering the load, both initializations and the
    // filter toggling.
    final long finishTime = System.currentTimeMillis();
    logger.info("The loading of the Evaluation Type has been finished with time=" + (finishTime - startTime));

    return ratingType;
  }

  /**
   * Each null argument leaves that property unrestricted. For example, (ONE_MANDATORY, null, null)
   * returns every non-deleted type whose organization multiplicity is ONE_MANDATORY, whatever its
   * region and category multiplicities. All three null returns every non-deleted type.
   */
  @Transactional(readOnly = true)
  public List<RatingType> getRatingTypeByScopeMultiplicity(final Multiplicity organizationMultiplicity,
                                                           final Multiplicity regionMultiplicity,
                                                           final Multiplicity categoryMultiplicity) {
    final DetachedCriteria ratingTypeCriteria = dao.getDetachedCriteria();
    // Soft-deleted types are always excluded, whatever the arguments.
    ratingTypeCriteria.add(Restrictions.eq("deleteFlag", false));
    if (organizationMultiplicity != null) {
      ratingTypeCriteria.add(Restrictions.eq("organizationMultiplicity", organizationMultiplicity));
    }
    if (regionMultiplicity != null) {
      ratingTypeCriteria.add(Restrictions.eq("regionMultiplicity", regionMultiplicity));
    }
    if (categoryMultiplicity != null) {
      ratingTypeCriteria.add(Restrictions.eq("categoryMultiplicity", categoryMultiplicity));
    }
    // Removes repeated root entities that joined rows would otherwise produce in the list.
    ratingTypeCriteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
    return dao.findByCriteria(ratingTypeCriteria);
  }

  /**
   * Returns non-deleted types whose organization, region and category multiplicities are each
   * either ONE_MANDATORY or unset. A type whose region multiplicity is any other value is left out
   * even if the other two match.
   */
  @Transactional(readOnly = true)
  public List<RatingType> getRatingTypeAllForGenerator() {
    final DetachedCriteria ratingTypeCriteria = dao.getDetachedCriteria();
    ratingTypeCriteria.add(Restrictions.eq("deleteFlag", false));
    {
      // Each disjunction ORs its two conditions, and the three are ANDed into the criteria. The
      // braces only scope the local variables.
      final Disjunction organizationMultiplicityDis = Restrictions.disjunction();
      organizationMultiplicityDis.add(Restrictions.eq("organizationMultiplicity", Multiplicity.ONE_MANDATORY));
      organizationMultiplicityDis.add(Restrictions.isNull("organizationMultiplicity"));
      ratingTypeCriteria.add(organizationMultiplicityDis);
    }
    {
      final Disjunction regionMultiplicityDis = Restrictions.disjunction();
      regionMultiplicityDis.add(Restrictions.eq("regionMultiplicity", Multiplicity.ONE_MANDATORY));
      regionMultiplicityDis.add(Restrictions.isNull("regionMultiplicity"));
      ratingTypeCriteria.add(regionMultiplicityDis);
    }
    {
      final Disjunction categoryMultiplicityDis = Restrictions.disjunction();
      categoryMultiplicityDis.add(Restrictions.eq("categoryMultiplicity", Multiplicity.ONE_MANDATORY));
      categoryMultiplicityDis.add(Restrictions.isNull("categoryMultiplicity"));
      ratingTypeCriteria.add(categoryMultiplicityDis);
    }
    ratingTypeCriteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
    return dao.findByCriteria(ratingTypeCriteria);
  }

}

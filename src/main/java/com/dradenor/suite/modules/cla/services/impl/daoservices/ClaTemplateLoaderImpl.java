/*
 * Loads ClaTemplate objects for read-only use, each public method running in its own read-only
 * transaction. `load` extends the inherited by-id lookup by touching the template's scorecard
 * pointer and scorecard. The `find*` and `loadByCode` methods build Hibernate criteria queries and
 * run them through the inherited `dao`. `load` and `findAllActiveTemplates` also call
 * `historizableObjectUtil.enableViewLastReleasedSlice()`.
 */
package com.dradenor.suite.modules.cla.services.impl.daoservices;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecardPointer;
import com.dradenor.suite.modules.cla.services.ClaTemplateLoader;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

/**
 * Loader service implementation for {@link ClaTemplate} objects.
 * 
 */
@Configurable
public class ClaTemplateLoaderImpl extends
    DOLoaderImpl<ClaTemplate> implements ClaTemplateLoader
{
    @Autowired
    HistorizableObjectUtilImlp historizableObjectUtil;

    /**
     * Creates new instance of {@link ClaTemplateLoaderImpl}.
     * @param domainObjectClass class of domain objects to be loaded
     */
    public ClaTemplateLoaderImpl(Class domainObjectClass)
    {
        super(domainObjectClass);
    }

    @Override
    @Transactional(readOnly = true)
    public ClaTemplate load(Long id) throws NoSuchObjectException
    {
        // The result is dereferenced below without a null check.
        ClaTemplate object = super.load(id);

        historizableObjectUtil.enableViewLastReleasedSlice();

        // eager load...
        ClaScorecardPointer scc = object
            .getScorecardPointer();
        if (scc != null)
        {
            // The returned scorecard is discarded; the call exists for its side effect of being
            // made while the read-only transaction is still open.
            scc.getScorecard();
        }

        return object;
    }    
    @Override
    @Transactional(readOnly = true)
    public List<ClaTemplate> findAllActiveTemplates()
    {
        DetachedCriteria criteria = DetachedCriteria.forClass(ClaTemplate.class);
        // Only templates that are active and not flagged deleted are returned, sorted by title
        // ascending.
        criteria.add(Restrictions.eq("active", true));
        criteria.add(Restrictions.eq("deleteFlag", false));
        criteria.addOrder(Order.asc("title"));
        // Collapses repeated rows for the same template into one entry per template.
        criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);

        // Called before the query runs, unlike in `load`, where it follows the main lookup.
        historizableObjectUtil.enableViewLastReleasedSlice();

        return dao.findByCriteria(criteria);
    }

    @Override
    @Transactional(readOnly = true)
    public List<ClaTemplate> findAllTemplatesForType(ClaType type)
    {        
        DetachedCriteria criteria = DetachedCriteria.forClass(ClaTemplate.class);
        // Matches on the type's id, so a null `type` throws a NullPointerException.
        criteria.add(Restrictions.eq("type.id", type.getId()));
        criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
         List<ClaTemplate> claTemps = dao.findByCriteria(criteria);
        return claTemps;
    }

    @Override
    @Transactional(readOnly = true)
    public List<ClaTemplate> findAllTemplatesForScorecard(
        ClaScorecard scorecard)
    {
        DetachedCriteria criteria = DetachedCriteria.forClass(ClaTemplate.class);
        // Compares against the id of the pointer reached through the scorecard's history
        // description, not the scorecard's own id; a null anywhere on that chain throws a
        // NullPointerException.
        criteria.add(Restrictions.eq("scorecardPointer.id",
            scorecard.getHistoryDescription()
            .getHistorizableObjectPointer().getId()));

        criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
        return dao.findByCriteria(criteria);
       
    }

    @Override
    @Transactional(readOnly = true)
    public ClaTemplate loadByCode(String code)
    {
        // Rejects both null and "" with an IllegalArgumentException before any query runs.
        Preconditions.checkArgument(code != null && !code.isEmpty(), "Code cannot be empty");
        DetachedCriteria criteria = dao.getDetachedCriteria();
        criteria.add(Restrictions.eq("code", code));
        List<ClaTemplate> foundTemplates = dao.findByCriteria(criteria);
        // No match yields null rather than an exception; with several matches, the first returned
        // row wins, since no ordering is set here.
        return foundTemplates.isEmpty() ? null : foundTemplates.get(0);
    }
}

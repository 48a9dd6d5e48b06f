/*
 * Enforces an upper bound on how many measures a project may hold. It counts the stored measures
 * of the measure's project with a Hibernate row-count criteria query and compares that count with
 * the limit constant. On excess it throws a validation exception whose translatable label carries
 * the actual and maximum sizes through a map-based substitutor. Measures without a project are not
 * checked.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl.daoservices;

import com.google.common.collect.Maps;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.substitutor.ISubstitutor;
import com.dradenor.suite.common.substitutor.MapBasedSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.newapproach.Validator;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;

import java.util.List;
import java.util.Map;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class MctMeasureValidatorImpl implements Validator<MctMeasure> {

    @Override
    public void validate(MctMeasure object) throws ValidationBusinessException {
        if (object.getProject() != null) {
            Long actualSize = getMeasuresCountForThisProject(object.getProject());
            // Strict comparison: a count of 200 passes, while 201 throws with actualSize 201 and
            // maxSize 200.
            if (ACTIONS_PER_PROJECT_LIMIT < actualSize) {
                throw new ValidationBusinessException(new TranslatableLabel("action.per.project.limit.exceeded")
                        .setSubstitutor(getSubstitutor(actualSize)));
            }
        }
    }

    protected DAO<MctMeasure> getDAO() {
        return dao;
    }

    private Long getMeasuresCountForThisProject(MctProject project) {
        DetachedCriteria criteria = DetachedCriteria.forClass(MctMeasure.class);
        criteria.add(Restrictions.eq("project", project));
        // The row-count projection makes the query return a single Long instead of entities, so
        // the first element is the count.
        criteria.setProjection(Projections.rowCount());

        List<Long> resultList = getDAO().findByCriteria(criteria);
        return resultList.get(0);
    }

    private ISubstitutor getSubstitutor(long actualSize) {
        Map<String, String> parameterMap = Maps.newHashMap();
        parameterMap.put("actualSize", String.valueOf(actualSize));
        parameterMap.put("maxSize", String.valueOf(ACTIONS_PER_PROJECT_LIMIT));

        return new MapBasedSubstitutor(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE, parameterMap);
    }

    public static final int ACTIONS_PER_PROJECT_LIMIT = 200;

    /**
     * Created per validator instance, so each persister and updator holding a validator has its
     * own DAO.
     */
    private DAO<MctMeasure> dao = DAOImpl.createDAO(MctMeasure.class);

}

/*
 * Loads questionnaires through the inherited historizable loader and has a
 * QuestionnaireInitializer fill in their related data. A plain load passes the questionnaire and
 * the shared historizableObjectUtil to the initializer. loadOnDate saves the active filters,
 * switches to the slice valid on the given date, initializes, and then restores the saved filters.
 * loadAllReleased queries every questionnaire whose deleteFlag is false under the last-released
 * view.
 */
package com.dradenor.suite.modules.qlf.services.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableLoaderImpl;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class QLFQuestionnaireLoader extends HistorizableLoaderImpl<QLFQuestionnaire> {

    /**
     * Created once in the constructor and reused by every load call.
     */
    QuestionnaireInitializer questionnaireInitializer;

    public QLFQuestionnaireLoader(Class domainObjectClass) {
        super(domainObjectClass);
        questionnaireInitializer = new QuestionnaireInitializer();
    }

    @Transactional(readOnly = true)
    @Override
    public QLFQuestionnaire load(Long id) throws NoSuchObjectException {
        QLFQuestionnaire questionnaire = super.load(id);
        initialize(questionnaire);
        return questionnaire;
    }

    @Override
    public void initialize(QLFQuestionnaire scorecard) {
        questionnaireInitializer.initializeWithMasterData(scorecard, historizableObjectUtil);
    }

    @Transactional(readOnly = true)
    public List<QLFQuestionnaire> loadAllReleased() {

        historizableObjectUtil.enableViewLastReleasedSlice();
        DetachedCriteria criteria = DetachedCriteria.forClass(QLFQuestionnaire.class);
        // Distinct root entities keep a questionnaire that is joined to several rows from
        // appearing more than once in the list.
        criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);

        criteria.add( Restrictions.eq("deleteFlag", false));

        List<QLFQuestionnaire> questionnaires = dao.findByCriteria(criteria);

        return questionnaires;
    }

    @Transactional(readOnly = true)
    @Override
    public QLFQuestionnaire loadOnDate(Long id, Date date) throws NoSuchObjectException {

        // disableFilters returns the filters that were active, so they can be put back in the
        // finally block.
        List filters = historizableObjectUtil.disableFilters();
        try {

            historizableObjectUtil.enableViewSliceOnDate(date);
            QLFQuestionnaire questionnaire = super.load(id);

            // Master data and the rest of the questionnaire are initialized while the date slice
            // is still enabled, before the finally block resets the filters.
            questionnaireInitializer.initMasterData(questionnaire);
            questionnaireInitializer.initialize(questionnaire, getDAO());

            return questionnaire;
        } finally {
            // Runs even when load throws NoSuchObjectException, so the date view does not outlast
            // this call.
            historizableObjectUtil.disableFilters();

            //restore filters
            historizableObjectUtil.enableFilters(filters);
        }
    }
}

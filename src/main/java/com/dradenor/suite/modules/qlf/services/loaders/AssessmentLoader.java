/*
 * Loads assessments for their form with the historized view pinned to the assessment's creation
 * date, or to the last released slice when it has none, and initializes the associations the form
 * reads inside a read-only transaction. load takes an id, refreshes the entity after the view
 * switch and fills template, series, scope and questionnaire. loadMasterData reattaches an
 * existing instance and fills master data, scope, dependency records, series and questionnaire.
 * Both use the inherited dao and one QuestionnaireInitializer built in the constructor.
 */
package com.dradenor.suite.modules.qlf.services.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;

import java.util.Collection;

import javax.annotation.Resource;

import org.hibernate.LockMode;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class AssessmentLoader extends BaseInquiryLoader<Assessment> {

    public AssessmentLoader(Class domainObjectClass) {
        super(domainObjectClass);
        // Built here rather than injected, so every call on this loader instance uses the same
        // initializer.
        questionnaireInitializer = new QuestionnaireInitializer();
    }

    @Resource(name = "historizableObjectUtil")
    HistorizableObjectUtil historizableObjectUtil;
    QuestionnaireInitializer questionnaireInitializer;

    @Transactional(readOnly = true)
    @Override
    public Assessment load(Long id) throws NoSuchObjectException {
        Assessment loaded = super.load(id);
        // The assert only runs with assertions enabled; otherwise a null result fails on the next
        // line.
        assert loaded != null;
        // For example, an assessment created on a given date sees data as of that date, while a
        // null date falls back to the last released slice.
        if (loaded.getCreatedDate() != null){
            historizableObjectUtil.enableViewSliceOnDate(loaded.getCreatedDate());
        } else {
            historizableObjectUtil.enableViewLastReleasedSlice();
        }
        // Rereads the entity's state after the view switch, so its values come under the chosen
        // slice rather than from the fetch in super.load; LockMode.NONE takes no lock.
        dao.refresh(loaded, LockMode.NONE);
        // load the lazy associations inside the transaction (calling a getter leaves a proxy
        // uninitialized): the form reads the template's approve steps, the series and the scope when it opens
        loaded.getQuestionnairePointer();
        loaded.getQuestionnaire();
        // Initializing the template does not fill its lazy collections, so its approve steps are
        // initialized separately.
        if (loaded.getSpontaneousTemplate() != null) {
            dao.initialize(loaded.getSpontaneousTemplate());
            dao.initialize(loaded.getSpontaneousTemplate().getApproveSteps());
        }
        initializeSeriaAttribute(loaded.getSeriaAttribute());
        // the form's follow-ups read the scope suppliers
        initializeScope(loaded);
        // The cast expects a QLFQuestionnaire; any other questionnaire type throws
        // ClassCastException.
        questionnaireInitializer.initialize((QLFQuestionnaire) loaded.getQuestionnaire(), dao);
        return loaded;
    }

    @Override
    protected void initializeScope(Assessment inquiry) {
        // Keeps whatever the base class initializes and adds the scope contracts.
        super.initializeScope(inquiry);
        dao.initialize(inquiry.getScopeContracts());
    }

    @Transactional(readOnly = true)
    @Override
    public Assessment loadMasterData(Assessment assessment) {
        assert assessment != null;
        // Reassociates the passed instance with the current session before the view switch and any
        // lazy reads.
        dao.reassociate(assessment);
        if (assessment.getCreatedDate() != null){
            historizableObjectUtil.enableViewSliceOnDate(assessment.getCreatedDate());
        } else {
            historizableObjectUtil.enableViewLastReleasedSlice();
        }
        initializeMasterData(assessment);
        initializeScope(assessment);
        initializeDependencyRecords(assessment);
        initializeSeriaAttribute(assessment.getSeriaAttribute());

        questionnaireInitializer.initialize((QLFQuestionnaire) assessment.getQuestionnaire(), dao);
        return assessment;
    }

    public void initializeSeriaAttribute(Collection<SeriaAttribute> seriaAttributes) {
        // Initializing first loads the elements, so the check and loop below read them without
        // further fetching.
        dao.initialize(seriaAttributes);
        if (seriaAttributes == null || seriaAttributes.isEmpty()) {
            return;
        }
        for (SeriaAttribute item : seriaAttributes) {
            // Only each item's inquiry and template are initialized, not their own collections.
            dao.initialize(item.getInquiry());
            dao.initialize(item.getTemplate());
        }
    }
}

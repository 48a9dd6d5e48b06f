/*
 * Loads a Registration and its lazy associations inside a read-only transaction, so the data is
 * fetched while the session is open. Each loading path first picks a historization view slice: the
 * slice at the registration's creation date, or the last released slice when that date is null.
 * load fetches by id and then refreshes, while loadMasterData and initializeScopeSuppliers first
 * reattach an object from an earlier session. Both load methods end by passing the questionnaire
 * to the shared QuestionnaireInitializer together with the dao.
 */
package com.dradenor.suite.modules.qlf.services.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;

import javax.annotation.Resource;

import org.hibernate.LockMode;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class RegistrationLoader extends BaseInquiryLoader<Registration> {

    @Resource(name = "historizableObjectUtil")
    HistorizableObjectUtil historizableObjectUtil;

    QuestionnaireInitializer questionnaireInitializer;

    public RegistrationLoader(Class domainObjectClass) {
        super(domainObjectClass);
        // The initializer is built here rather than injected, and one instance serves every call
        // to load and loadMasterData on this loader.
        questionnaireInitializer = new QuestionnaireInitializer();
    }

    @Override
    @Transactional(readOnly = true)
    public Registration load(Long id) throws NoSuchObjectException {
        Registration registration = super.load(id);
        assert(registration != null);
        if (registration.getCreatedDate() != null) {
            // The slice is enabled before the refresh and the association reads below, so all of
            // them run with it in place.
            historizableObjectUtil.enableViewSliceOnDate(registration.getCreatedDate());
        } else {
            historizableObjectUtil.enableViewLastReleasedSlice();
        }
        // Re-reads the registration's state after the slice is set, with LockMode.NONE so no lock
        // is requested.
        dao.refresh(registration, LockMode.NONE);
        // touch lazy associations so they are loaded inside the transaction
        registration.getQuestionnairePointer();
        registration.getQuestionnaire();
        dao.initialize(registration.getSpontaneousTemplate());
        // the series is loaded here too: the form's ad-hoc renewal check reads it when it opens
        dao.initialize(registration.getSeriaAttribute());
        // Initializing the collection loads its elements; each element's template is then
        // initialized one at a time.
        for (SeriaAttribute item : registration.getSeriaAttribute()) {
            dao.initialize(item.getTemplate());
        }
        // The cast requires the questionnaire to be a QLFQuestionnaire; any other type throws
        // ClassCastException.
        questionnaireInitializer.initialize((QLFQuestionnaire) registration.getQuestionnaire(), dao);
        return registration;
    }

    @Override
    @Transactional(readOnly = true)
    public Registration loadMasterData(Registration registration) {
        assert(registration != null);

        // reassociation of domain object to new Session
        dao.reassociate(registration);

        // enabling view slice as it was on registration creation date
        if (registration.getCreatedDate() != null) {
            historizableObjectUtil.enableViewSliceOnDate(registration.getCreatedDate());
        } else {
            historizableObjectUtil.enableViewLastReleasedSlice();
        }

        // load subordinate data
        initializeMasterData(registration);
        // Runs after reassociation and after the slice is chosen, so these lazy reads happen on an
        // attached object.
        initializeScope(registration);
        initializeDependencyRecords(registration);

        questionnaireInitializer.initialize((QLFQuestionnaire) registration.getQuestionnaire(), dao);

        return registration;
    }

    /**
     * Loads the scope suppliers of a registration that may come from another session.
     */
    @Transactional(readOnly = true)
    public void initializeScopeSuppliers(Registration registration) {
        dao.reassociate(registration);
        // Reassociation must come first, because the registration may belong to a closed session.
        dao.initialize(registration.getScopeSuppliers());
    }
}

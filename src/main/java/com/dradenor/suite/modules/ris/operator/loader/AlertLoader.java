/*
 * Loads an Alert by id inside a read-only transaction and then has the DAO initialize its
 * assessment, the assessment's type, its contracts, alert definition, change record and updater,
 * so these associations can be read once load returns.
 */
package com.dradenor.suite.modules.ris.operator.loader;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.ris.domain.alert.Alert;

import org.springframework.transaction.annotation.Transactional;

public class AlertLoader extends DOLoaderImpl<Alert> {

    public AlertLoader(Class<Alert> pClass) {
        super(pClass);
    }

    @Override
    @Transactional(readOnly = true)
    public Alert load(Long id) throws NoSuchObjectException {
        Alert alert = super.load(id);
        this.initializeMD(alert);

        return alert;
    }

    /**
     * The assessment must be non-null, because getType() is called on it directly; a null
     * assessment makes the second line throw a NullPointerException.
     */
    private void initializeMD(Alert alert) {
        this.dao.initialize(alert.getAssessment());
        this.dao.initialize(alert.getAssessment().getType());
        this.dao.initialize(alert.getContracts());

        this.dao.initialize(alert.getAlertDefinition());
        this.dao.initialize(alert.getChangeRecord());
        this.dao.initialize(alert.getUpdatedBy());
    }
}

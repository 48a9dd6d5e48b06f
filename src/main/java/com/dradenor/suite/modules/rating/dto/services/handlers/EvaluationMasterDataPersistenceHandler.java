/*
 * Supplies the form-panel box with its evaluation master data model: onInit builds a fresh
 * reference, while the save, cancel and open callbacks do no work and the ones that return a model
 * give back null.
 */
package com.dradenor.suite.modules.rating.dto.services.handlers;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.IBoxPersistenceHandler;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.dto.objects.EvaluationMasterDataReference;

public class EvaluationMasterDataPersistenceHandler
        implements IBoxPersistenceHandler<EvaluationMasterDataReference> {
    public void onSave(EvaluationMasterDataReference model) {

    }

    public void onCancel() {

    }

    public EvaluationMasterDataReference onInit() {
        // The id is taken from the domain-object id sequence and the reference points at the
        // Rating class; setNew(true) flags the result as a new object for the form.
        EvaluationMasterDataReference r = new EvaluationMasterDataReference(DomainObjectUtil.instance().getNextId(), Rating.class);
        r.setNew(true);
        return r;
    }

    public EvaluationMasterDataReference onSaveNew(EvaluationMasterDataReference model) {
        return null;
    }

    public EvaluationMasterDataReference onSaveExisting(EvaluationMasterDataReference model) {
        return null;
    }

    public EvaluationMasterDataReference onOpen(Long id) {
        return null;
    }
}

/*
 * Multi-selection modal panel for participant-support entities. After the parent class loads each
 * picked entity, it also loads that entity's master data when the service registered for the
 * entity's class is a MasterDataLoader.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.MasterDataLoader;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;

public class QLFBulkParticipantsMultiSelectionModalPanel extends NewEntityMultiSelectionModalPanel<IParticipantsSupport> {

    public QLFBulkParticipantsMultiSelectionModalPanel(IMSearchEngine searchEngine) {
            super(searchEngine);
    }

    @Override
    protected IParticipantsSupport loadEntity(Class objectClass, Long objectID) {
        IParticipantsSupport entity = super.loadEntity(objectClass, objectID);
        // The loader is looked up per entity class in the service register, and an entity whose
        // loader is not a MasterDataLoader is returned as the parent loaded it.
        Loader entityLoader = getnServiceRegister().getService(objectClass, Loader.class);
        if (MasterDataLoader.class.isAssignableFrom(entityLoader.getClass())) {
            ((MasterDataLoader)entityLoader).loadMasterData(entity);
        }
        return entity;
    }
}

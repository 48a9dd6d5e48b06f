/*
 * Extends the bulk participant assignment wizard so that master data is loaded on every bulk
 * object before the base wizard instantiates with them. After dependency injection, init looks up
 * the loader registered for the entity domain object class. init must therefore run before
 * onInstantiation, or the loader is still null. The participant selection sub tab is replaced by
 * one whose multi-select opens a QLF-specific selection modal panel. All other parts of that
 * multi-select come from the configurator.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.select.multi.BulkMultiSelect;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.MasterDataLoader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.ccc.services.IBulkActionProcessor;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.wizard.bulk.WizardBulkAssignParticipants;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.wizard.bulk.WizardBulkDOSelection;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.wizard.bulk.configurator.BulkUpdateParticipantsSubTabsConfigurator;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel.QLFBulkParticipantsMultiSelectionModalPanel;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;

import java.util.Set;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;

public class WizardQLFMasterDataDependentBulkAssignParticipantsFormPanel extends WizardBulkAssignParticipants {

    /**
     * Service registry, read only by init to find the master data loader.
     */
    @Autowired
    private NServiceRegister nServiceRegister;

    /**
     * Null until init runs; onInstantiation uses it for every bulk object.
     */
    private MasterDataLoader loader;

    /**
     * @param title the title of the form panel
     * @param subTabsConfigurator  configurator instance
     */
    public WizardQLFMasterDataDependentBulkAssignParticipantsFormPanel(TranslatableLabel title,
            BulkUpdateParticipantsSubTabsConfigurator subTabsConfigurator,
            Class domainEntityClass,
            Class<IDomainObject> entityDomainObjectClass,
            IBulkActionProcessor bulkActionProcessor) {
        // Arguments pass unchanged to the base bulk assignment wizard; the loader cannot be looked
        // up here because field injection has not yet happened.
        super(title, subTabsConfigurator, domainEntityClass, entityDomainObjectClass, bulkActionProcessor);
    }

    /**
     * Runs after nServiceRegister is injected; the Loader registered for the entity domain object
     * class must be a MasterDataLoader, or the cast throws ClassCastException.
     */
    @PostConstruct
    public void init() {
        // noinspection unchecked
        this.loader =  (MasterDataLoader) nServiceRegister.getService(getEntityDomainObjectClass(), Loader.class);
    }

    @Override
    public void onInstantiation(Set bulkObjects) {
        // Each bulk object must be an IDomainObject; with an empty set nothing is loaded and the
        // base wizard is still called.
        for (Object bulkObject : bulkObjects) {
            loader.loadMasterData(((IDomainObject) bulkObject));
        }
        // Master data is loaded before the base class handles the set, so the base class receives
        // objects whose master data is already loaded.
        super.onInstantiation(bulkObjects);
    }

    @Override
    protected WizardBulkDOSelection createParticipantSelectionSubTabInstance(BulkUpdateParticipantsSubTabsConfigurator configurator) {
        // Anonymous subclass that changes only how the multi-select control is created.
        return new WizardBulkDOSelection() {

            @Override
            protected BulkMultiSelect createMultiSelectInstance(
                    Class<IDomainObject> domainObjectClazz,
                    PermittableDomainObjectCollectionGrid<IParticipantsSupport>
                            permittableGrid) {
                // Every constructor argument comes from the configurator or its selection
                // configurator; getIconName must return an IIcon, whose getName is the value
                // passed on.
                return new BulkMultiSelect(
                        configurator.getSelectionConfigurator().getSelectionFormPanel(),
                        permittableGrid, ((IIcon) configurator.getSelectionConfigurator().getIconName()).getName(),
                        configurator.getSelectionConfigurator().getRestrictionsCriteriaCallback(),
                        configurator.getSelectionConfigurator().getCellRepresentersForSingleSelect(),
                        configurator.getSelectionConfigurator().getCellRepresentersForGrid(),
                        configurator.getSelectionConfigurator().getSearchEngineForSingleSelect(),
                        new TranslatableLabel(configurator.getSelectionConfigurator().getTitle()),
                        configurator.getnServiceRegister(),
                        domainObjectClazz,
                        configurator.getApplicationContext(),
                        configurator.getSynchronizationHelper(),
                        configurator.getNotProcessDeleteFlagPermissionInterceptor()) {
                    // Swaps in the QLF bulk participants modal panel, giving it the same
                    // single-select search engine as the multi-select.
                    protected NewEntityMultiSelectionModalPanel<IParticipantsSupport> createFormModalPanelInstance() {
                        return new QLFBulkParticipantsMultiSelectionModalPanel
                                (configurator.getSelectionConfigurator().getSearchEngineForSingleSelect());
                    }
                };
            }
        };
    }

}

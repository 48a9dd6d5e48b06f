/*
 * Selection dialog for a scorecard dependency, which may be any domain object. The no-argument
 * constructor builds, initialises and keeps its own ScorecardDependencySearchEngine, so that
 * setSourceScorecard can pass the source scorecard to it. Before a selection is processed,
 * criterion references whose question expects a text answer are refused. The chosen item is then
 * resolved to a DomainObject: domain objects pass through unchanged, and entity references are
 * loaded by the Loader service registered for their class.
 */
package com.dradenor.suite.modules.rating.frontend.controls.select.single.modalpanel;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.frontend.model.search.impl.ScorecardDependencySearchEngine;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.exception.business.WrongObjectSelectedException;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.HistorizableLoader;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriterionReference;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class ScorecardDependencySingleSelectModalPanel extends NewEntitySingleSelectionModalPanel<DomainObject> {

    /**
     * Injected by Spring. loadSelectedEntity checks it for null before use, so when it is not
     * injected the switch to the last released slice is simply skipped.
     */
    @Autowired
    protected HistorizableObjectUtil historizableObjectUtil;

    /**
     * Assigned only by the no-argument constructor; it stays null when an engine is passed to the
     * other constructor.
     */
    private ScorecardDependencySearchEngine searchEngine;

    public ScorecardDependencySingleSelectModalPanel(final IMSearchEngine searchEngine) {
        super(searchEngine);
    }

    public ScorecardDependencySingleSelectModalPanel() {
        searchEngine = new ScorecardDependencySearchEngine();

        // The engine is created with new here, so afterPropertiesSet is called by hand. Any
        // exception it throws is rethrown wrapped in an InfrastructureException.
        try {
            searchEngine.afterPropertiesSet();
        } catch (Exception e) {
            throw new InfrastructureException(e);
        }

        // init runs after afterPropertiesSet, and only then is the engine handed to the parent.
        searchEngine.init();
        super.setSearchEngine(searchEngine);
    }

    /**
     * The loader calls in loadSelectedEntity run under this read-only transaction declaration.
     */
    @Override
    @Transactional(readOnly = true)
    protected DomainObject getSelectedEntity(final Object selectedObject) {
        return loadSelectedEntity(this, selectedObject);
    }

    @Override
    protected void processSelectedObject(final Object selectedObject) {
        // criteria expecting a text answer cannot be selected as a dependency
        if (selectedObject instanceof CriterionReference) {
            final CriterionReference criterion = (CriterionReference) selectedObject;
            if (criterion.getQuestion().isExpectedTextAnswer()) {
                throw new WrongObjectSelectedException();
            }
        }

        super.processSelectedObject(selectedObject);
    }

    /**
     * Has no effect for a panel built with an external search engine, because the field is then
     * null.
     */
    public void setSourceScorecard(final AbstractScorecard scorecard) {
        if (searchEngine != null) {
            searchEngine.setSourceScorecard(scorecard);
        }
    }

    /**
     * Returns a selected domain object as is; a selected entity reference is
     * loaded, historizable entities in their last released version.
     */
    private static DomainObject loadSelectedEntity(final ScorecardDependencySingleSelectModalPanel panel,
                                                   final Object selectedObject) {
        if (selectedObject != null) {
            if (selectedObject instanceof DomainObject) {
                return (DomainObject) selectedObject;
            } else if (selectedObject instanceof IdEntity) {
                // A loader can only be found through the service register, so a null register
                // fails here with a NullPointerException.
                Preconditions.checkNotNull(panel.getnServiceRegister());
                final IdEntity entity = (IdEntity) selectedObject;
                // The entity class is found from the reference's entity name through the metadata
                // registry.
                final Class entityClass = MetadataUtil.getStaticEntityByName(entity
                        .getEntityName()).getEntityClass();
                final Loader loader = panel.getnServiceRegister().getService(entityClass,
                        Loader.class);

                // Historizable classes must have a HistorizableLoader, otherwise checkState throws
                // IllegalStateException; that loader returns the last released version for the id.
                if (IHistorizable.class.isAssignableFrom(entityClass)) {
                    Preconditions.checkState(loader instanceof HistorizableLoader);
                    return (DomainObject) ((HistorizableLoader) loader).loadLastReleased(entity.getId());
                } else {
                    // Other classes use a plain load by id, after the helper, when injected, is
                    // switched to view the last released slice.
                    if (panel.historizableObjectUtil != null) {
                        panel.historizableObjectUtil.enableViewLastReleasedSlice();
                    }
                    return (DomainObject) loader.load(entity.getId());
                }

            }
        }
        // Null input, and any object that is neither a DomainObject nor an IdEntity, gives null.
        return null;
    }
}

/*
 * Defines a single-selection dialog over a search engine that turns the chosen search row into a
 * question. It looks up the loader service for the row's entity class and loads that entity's last
 * released version. It returns null when nothing is selected or the loaded object is not a
 * question.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.services.newapproach.HistorizableLoader;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;

import org.springframework.transaction.annotation.Transactional;

public class QLFQuestionSelectionModalPanel extends NewEntitySingleSelectionModalPanel<QLFAbstractQuestion> {

    /**
     * Constructor
     *
     * @param searchEngine Search engine
     */
    QLFQuestionSelectionModalPanel(final IMSearchEngine searchEngine) {
        // The search engine supplies the rows the user picks from.
        super(searchEngine);
    }

    /**
     * Spring runs the load in a read-only transaction.
     */
    @Transactional(readOnly = true)
    @Override
    protected QLFAbstractQuestion getSelectedEntity(Object selectedObject) {
        // Delegates to the static helper, which takes the panel explicitly to reach its service
        // register.
        return getSelectedEntityBody(this, selectedObject);
    }

    /**
     * Loads the last released version of the selected entity; returns null if it is not a question.
     */
    static final QLFAbstractQuestion getSelectedEntityBody(QLFQuestionSelectionModalPanel panel, Object selectedObject) {

        if (selectedObject != null) {
            // These checks run only with assertions enabled. Without them, a non-IdEntity fails at
            // the cast below with ClassCastException.
            assert selectedObject instanceof IdEntity;
            assert panel.getnServiceRegister() != null;
            final IdEntity selectedEntity = (IdEntity) selectedObject;
            // Resolves the entity class from the entity name, then fetches the Loader registered
            // for that class.
            final Loader entityLoadService = panel.getnServiceRegister().getService(MetadataUtil.getStaticEntityByName(selectedEntity.getEntityName()).getEntityClass(), Loader.class);
            // Assumes the loader is historizable, and loads the last released version by id.
            final IDomainObject domainObject = ((HistorizableLoader) entityLoadService).loadLastReleased(selectedEntity.getId());

            // Any loaded object that is not a question yields null instead of an exception.
            return (domainObject instanceof QLFAbstractQuestion) ? (QLFAbstractQuestion) domainObject : null;
        }

        return null;
    }
}

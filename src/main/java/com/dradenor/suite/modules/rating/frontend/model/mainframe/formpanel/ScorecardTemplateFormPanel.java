/*
 * Form panel for scorecard templates that adds two steps to the base scorecard form flow. On
 * release, it asks the first reference-scorecard sub-tab to validate its steps range before the
 * base release runs. Before saving a new version, it reloads the old object through the template
 * loader's copy-oriented load, so the base step works with that freshly loaded object.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.formpanel;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.ScorecardTemplateReferenceScorecardSubTab;
import com.dradenor.suite.modules.rating.services.impl.operator.ScorecardTemplateLoaderImpl;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;

import org.springframework.transaction.annotation.Transactional;

/**
 * Implements a form panel for {@link ScorecardTemplate} objects
 *
 *
 */
public class ScorecardTemplateFormPanel extends AbstractScorecardFormPanel<ScorecardTemplate>
{
    /* variables */

    @Operator ( ScorecardTemplate.class )
    private Loader<ScorecardTemplate> scorecardTemplateLoader;

    @Override
    protected boolean processRelease () {
        // Scans the sub-tabs in container order; only the first reference-scorecard sub-tab is
        // validated, and if none exists, release proceeds without this check.
        for ( IMSubTab subTab : getSubTabContainer ().getSubTabs () ) {
            if ( subTab instanceof ScorecardTemplateReferenceScorecardSubTab ) {
                ScorecardTemplateReferenceScorecardSubTab scorecardSubTab = (ScorecardTemplateReferenceScorecardSubTab) subTab;
                scorecardSubTab.validateStepsRange ();
                break;
            }
        }
        // The release result comes solely from the base class; validation only runs beforehand.
        return super.processRelease ();
    }

    @Override
    protected ScorecardTemplate loadObjectForCopying ( Long id ) {
        return ((ScorecardTemplateLoaderImpl) scorecardTemplateLoader).loadObjectForCopying ( id );
    }

    @Transactional (readOnly = true)
    @Override
    protected IDomainObject beforeProcessSaveNewVersion ( IDomainObject oldObject ) {
        // The passed object is replaced by one reloaded by its id within a read-only transaction
        // before the base save step sees it.
        oldObject = loadObjectForCopying ( oldObject.getId () );
        return super.beforeProcessSaveNewVersion ( oldObject );
    }
}

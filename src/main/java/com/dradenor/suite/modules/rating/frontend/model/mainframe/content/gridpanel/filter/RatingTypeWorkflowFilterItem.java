package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.modules.rating.services.EvaWorkflowService;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.EnumFilterItem;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Filter item for selecting available workflows by rating type.
 *
 */
public class RatingTypeWorkflowFilterItem extends EnumFilterItem<String> {

    @Autowired
    private EvaWorkflowService evaWorkflowService;

    /**
     * Creates new instance of {@link RatingTypeWorkflowFilterItem}.
     *
     * @param inKey    - filter key.
     * @param inFilter - filter reference.
     */
    public RatingTypeWorkflowFilterItem(String inKey, IPropertyDataSourceFilter inFilter) {
        super(inKey, inFilter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getAvailableValues() {
        // Offers the workflow identities found under the "workflow.process." prefix.
        return evaWorkflowService.getWorkflowIdentityList("workflow.process.");
    }

    /**
     * Values are identity keys, so they are localized before display.
     */
    @Override
    public boolean isLocalizeDisplayingRepresentation() {
        return true;
    }
}

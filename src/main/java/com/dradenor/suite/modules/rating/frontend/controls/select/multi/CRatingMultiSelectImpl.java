/*
 * Rating multi-select that can be built in three ways. Two take a given grid, with either the
 * default modal panel bean or a panel bean chosen by the caller. The third takes field names and a
 * caption mapper, with the default panel and Rating as the entity class. Each constructor installs
 * the same deletion callback, which executes every delete command without a check, and the wrapped
 * component is made adjustable.
 */
package com.dradenor.suite.modules.rating.frontend.controls.select.multi;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.multi.CPermittableEntityMultiSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

public class CRatingMultiSelectImpl extends CPermittableEntityMultiSelectImpl<Rating, NewEntityMultiSelectionModalPanel<Rating>> {

    /**
     * Protected, so subclasses can read the default panel bean name.
     */
    protected static final String MODAL_PANEL_BEAN_NAME = "ratingMultiSelectFormModalPanel";

    public CRatingMultiSelectImpl(PermittableDomainObjectCollectionGrid<Rating> abstractCollectionGrid) {
        super("control", MODAL_PANEL_BEAN_NAME, abstractCollectionGrid, "eva");
        getWrappedComponent().setAllowDeletionCallback(new WMultiSelect.AllowExecutionCallback() {

            @Override
            public void process(ICommand command) {
            	//Do always. We got all necessary permissions to check.
                command.execute();
            }
        });
    }
    
    /**
     * Lets a caller choose another modal panel bean and keep the same grid, deletion callback and
     * adjustable component.
     */
    public CRatingMultiSelectImpl(PermittableDomainObjectCollectionGrid<Rating> abstractCollectionGrid,
    		String modalPanelBeanName) {
        super("control", modalPanelBeanName, abstractCollectionGrid, "eva");
        getWrappedComponent().setAllowDeletionCallback(new WMultiSelect.AllowExecutionCallback() {

            @Override
            public void process(ICommand command) {
            	//Do always. We got all necessary permissions to check.
                command.execute();
            }
        });
    }

	/**
	 * Builds the control without a prepared grid; instead the parent receives the field names, the
	 * caption mapper and Rating.class.
	 */
	public CRatingMultiSelectImpl(String[] fieldNames, ICaptionMapper captionMapper) {
        super("control", fieldNames, captionMapper,
			MODAL_PANEL_BEAN_NAME, "eva",
			Rating.class);
        getWrappedComponent().setAllowDeletionCallback(new WMultiSelect.AllowExecutionCallback() {
            @Override
            public void process(ICommand command) {
            	//Do always. We got all necessary permissions to check.
                command.execute();
            }
        });
    }

    @Override
    protected WMultiSelect<Rating> createWrappedComponent(String wicketId) {
        // Enables the adjustable setting for every instance, whichever constructor built it.
        return super.createWrappedComponent(wicketId).setAdjustable(true);
    }

}

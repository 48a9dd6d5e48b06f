/*
 * Renders the filter controls and a filter button whose click is submitted over Ajax. After the
 * submit it re-renders the pane of the enclosing modal dialog, or refreshes the page when the area
 * is not inside a dialog.
 */
package com.dradenor.suite.view.wicket.mainframe.content.formpanel.modal.content.filter;

import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.layout.WControlsContainerLayoutManager;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.SubmittingAjaxBehavior;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.mainframe.content.modal.WModalDialog;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;

public class WFormModalFiltersArea extends WComponent<IFiltersArea>{

    public WFormModalFiltersArea(final String id, final IFiltersArea filtersArea){
        super(id, true);
        // The model must be set first, because the children below are built from getFiltersArea.
        setDefaultModelObject(filtersArea);
        
        add(new WControlsContainerLayoutManager().createControlContainer("filterControls", getFiltersArea().getFilterControlsContainer()));
        CButtonImpl<IButton> filterButton = new CButtonImpl<IButton>("filterButton");
        filterButton.setObjectToModel(getFiltersArea().getFilterButton());
        Component filterButtonComponent = filterButton.getWrappedComponent();
        // The behaviour is bound to the "onClick" event and submits the form before onSubmit runs.
        filterButtonComponent.add(new SubmittingAjaxBehavior("onClick") {

            @Override
            protected void onSubmit(AjaxRequestTarget target) {
                // findParent walks up the component hierarchy to the nearest WModalDialog; null
                // means the area sits outside any dialog.
                WModalDialog modalDialog = findParent(WModalDialog.class);
                if (modalDialog == null) {
                    refreshPage(target);
                } else {
                    // Inside a dialog, only its pane is added to the Ajax target, so the rest of
                    // the page is not re-rendered.
                    target.addComponent(modalDialog.getPaneComponent());
                }
            }
        
        });
        // The wrapped component, which carries the behaviour, is what gets added rather than the
        // CButtonImpl.
        add(filterButtonComponent);
    }
    
    protected final IFiltersArea getFiltersArea() {
        return (IFiltersArea) getDefaultModelObject();
    }
    
}

/*
 * Multi-select over IReference items that opens the modal panel bean named by
 * MODAL_PANEL_BEAN_NAME and passes the string "eva" to its superclass. Both constructors register
 * a deletion callback that runs the deletion command at once, so every removal the component asks
 * about goes ahead. The wrapped component is switched to adjustable as soon as it is created.
 */
package com.dradenor.suite.modules.rating.frontend.controls.dto.select.multi;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.dto.BaseDtoMultiSelectionModalPanel;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.captionmapper.SimpleCaptionMapper;

public class CDtoRatingMultiSelect extends CEntityMultiSelectImpl<IReference, BaseDtoMultiSelectionModalPanel> {
    
    /**
     * These field names are used by the no-argument constructor, together with a
     * SimpleCaptionMapper. The second constructor lets callers supply their own fields and
     * captions instead.
     */
    private static final String[] DEFAULT_COLUMNS = {"id", "name", "evaluationTemplate", "scopeSuppliers",
                                                    "scopeOrganizations", "scopeMaterialGroups", 
                                                    "scopeFrom", "scopeTo", "status", "presentationScore.presentationScore",
                                                    "evaluationClass"};

    protected static final String MODAL_PANEL_BEAN_NAME = "dtoRatingMultiSelectFormModalPanel";
    public CDtoRatingMultiSelect(){
        super("control", DEFAULT_COLUMNS, new SimpleCaptionMapper(), MODAL_PANEL_BEAN_NAME, "eva");
        // The callback calls command.execute() directly, with no condition, so a deletion is never
        // held back.
        getWrappedComponent().setAllowDeletionCallback(new WMultiSelect.AllowExecutionCallback() {

            @Override
            public void process(ICommand command) {
                command.execute();
            }
        });
    }
    
    /**
     * This constructor uses the same bean name, "eva" string and deletion callback as the default
     * one; only the fields and caption mapper come from the caller.
     */
    public CDtoRatingMultiSelect(String[] fieldNames, ICaptionMapper captionMapper) {
       super("control", fieldNames, captionMapper, MODAL_PANEL_BEAN_NAME, "eva");
       getWrappedComponent().setAllowDeletionCallback(new WMultiSelect.AllowExecutionCallback() {

           @Override
           public void process(ICommand command) {
               command.execute();
           }
       });
    }    

    @Override
    protected WMultiSelect<IReference> createWrappedComponent(String wicketId) {
        // setAdjustable returns the WMultiSelect itself, which lets the configured component be
        // returned in one expression.
        return super.createWrappedComponent(wicketId).setAdjustable(true);
    }
}

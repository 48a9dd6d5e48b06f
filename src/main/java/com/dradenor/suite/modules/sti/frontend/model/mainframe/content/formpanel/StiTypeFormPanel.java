/*
 * Form panel for STI types that rejects a save when the type's result classes fail
 * StiTypeService's range-coverage check, and enables copying only while there is no editing box.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.modules.sti.domain.type.StiType;
import com.dradenor.suite.modules.sti.services.StiTypeService;

import org.springframework.beans.factory.annotation.Autowired;

public class StiTypeFormPanel extends NewBasicEntityFormPanel<StiType> {
    
    @Autowired
    private StiTypeService stiTypeService;

    @Override
    public void onBeforeSave() {
        // The parent's checks run first. The range check follows and throws a
        // ValidationBusinessException with a translatable message when it fails.
        super.onBeforeSave();

        if (!stiTypeService.checkResultClassesCoverTheRange(getObject())) {
            throw new ValidationBusinessException(new TranslatableLabel("formPanel.stiType.class.ranges.exception.message"));
        }
    }
    
    @Override
    protected boolean isCopyButtonEnabled() {
        if (getEditingBox() == null) {
            return true;
        }
        return false;
    }    
}

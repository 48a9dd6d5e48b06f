/*
 * A box for historized objects. It hides the edit button when the form panel's object is the last
 * released version or a not-available slice. Otherwise the inherited rule decides.
 */
package com.dradenor.suite.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.IHistorizableFormReference;
import com.dradenor.suite.kernel.transfer.object.IReference;

public abstract class DtoBaseHistorizableObjectBox<R extends IReference> extends DtoAbstractDomainObjectBox<R> {

    protected DtoBaseHistorizableObjectBox(final TranslatableLabel title) {
        super(title);
    }

    protected DtoBaseHistorizableObjectBox() {

    }
    @Override
    public boolean isShowEditButton() {
    	// The cast requires the form panel's object to implement IHistorizableFormReference; any
    	// other object throws ClassCastException.
    	if (((IHistorizableFormReference)getFormPanel().getObject()).isLastReleased()||
    			((IHistorizableFormReference)getFormPanel().getObject()).isNotAvailableSlice()){
    		return false;
    	}
    	return super.isShowEditButton();
    }
    
  
}

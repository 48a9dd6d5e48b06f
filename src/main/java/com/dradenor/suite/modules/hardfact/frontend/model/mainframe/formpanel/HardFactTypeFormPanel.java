/*
 * Validates a hard fact type form before saving. A form marked deleted only shows a notification.
 * Otherwise the minimum and maximum values are checked before the inherited save runs. The copy
 * button is hidden.
 */
package com.dradenor.suite.modules.hardfact.frontend.model.mainframe.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.kernel.exception.business.IllegalObjectStateException;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

public class HardFactTypeFormPanel extends NewBasicEntityFormPanel<HardFactType>{
    
    
    @Override
    public void onSave() {
        if(isFormObjectMarkedDeleted()) {
            getMainFrame().showModalDialog(new NotificationDialog("modalDialog.markedDeleted.title", "modalDialog.markedDeleted.message"));
          }else {
              // the minimum value must be lower than the maximum value
              if (getObject().getMinValue() != null && getObject().getMaxValue() != null
                      && getObject().getMinValue().compareTo(getObject().getMaxValue()) != -1) {
                  // The test is compareTo != -1, so equal bounds are rejected as well as a minimum
                  // above the maximum, and the exception stops super.onSave from running. If
                  // either bound is null, the check is skipped.
                  throw new IllegalObjectStateException(new TranslatableLabel(
                          "exception.business.hardFactType.max.value"));
              }
              super.onSave();
        }
      
    }
    
    @Override
    protected boolean isCopyButtonVisible() {
        return false;
    }    

}

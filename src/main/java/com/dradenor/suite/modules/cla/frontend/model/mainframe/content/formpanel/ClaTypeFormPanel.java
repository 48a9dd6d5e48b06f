/*
 * Form panel for a ClaType entity, titled from a translation key in the instance initializer.
 * onSave runs the inherited save in one transaction and then has each ClaTypeMasterData sub-tab
 * save its attachments, while the copy button is hidden.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.cla.frontend.model.components.subtab.ClaTypeMasterData;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;

import org.springframework.transaction.annotation.Transactional;

public class ClaTypeFormPanel <CT extends ClaType> extends NewBasicEntityFormPanel<CT> {

    {
        setTitle(new TranslatableLabel("formPanel.claType.title"));
    }

    public void setChanged(boolean changeFlag){
        modelStateChangedImplicitly = changeFlag;
    }

    @Transactional
    @Override
	public void onSave() {
        // The entity is saved first, and attachments are saved only after that, inside the same
        // transactional call.
        super.onSave();
        for (IMSubTab subTab : getSubTabContainer().getSubTabs()) {
            if (subTab instanceof ClaTypeMasterData) {
                ((ClaTypeMasterData) subTab).saveAttachments();
            }
        }
    }

    @Override
    protected boolean isCopyButtonVisible() {
        return false;
    }

}

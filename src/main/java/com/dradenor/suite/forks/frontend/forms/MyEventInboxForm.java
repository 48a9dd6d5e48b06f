/*
 * Form panel for a single OperationData record: onOpen loads it by id through the autowired DAO
 * and then switches the panel to the edit-existing lifecycle.
 */
package com.dradenor.suite.forks.frontend.forms;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.forks.obj.domain.OperationData;
import com.dradenor.suite.forks.services.OperationDataDAO;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewDomainObjectFormPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;

import org.springframework.beans.factory.annotation.Autowired;

public class MyEventInboxForm extends NewDomainObjectFormPanel<OperationData> {

    @Autowired
    private OperationDataDAO dao;

    /**
     * @param title title of the form panel.
     */
    public MyEventInboxForm(TranslatableLabel title) {
        super(title);
    }

    @Override
    public void onInit(OperationData domainObject) {
        super.onInit(domainObject);
    }

    public void onOpen(Long id) {
        // The object is set before the lifecycle change, so the edit state applies to the loaded
        // record; whatever dao.get returns for an unknown id is passed on unchecked.
        setObject(dao.get(id));
        setLifecycle(FormPanelLifecycle.EDIT_EXISTING);
    }

}

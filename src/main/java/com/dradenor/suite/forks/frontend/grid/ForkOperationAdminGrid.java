/*
 * Admin grid over stored fork operations; its delete action reloads the chosen row, removes it
 * through the operation deleter, then updates the open tabs and the grid.
 */
package com.dradenor.suite.forks.frontend.grid;

import com.dradenor.suite.forks.internal.DomainForkOperationDeleter;
import com.dradenor.suite.forks.internal.domain.DomainForkOperation;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewDomainObjectGridPanel;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;

import java.util.Collections;

import org.springframework.transaction.annotation.Transactional;

/**
 * Administration grid of all fork operations; deleting removes the operation with its steps and values at once.
 */
public class ForkOperationAdminGrid extends NewDomainObjectGridPanel<DomainForkOperation> {

    @Override
    @Transactional
    protected void onDelete(Object object) {
        // The row object is only known as an IdEntity, so the operation is loaded fresh by its id
        // before it is deleted.
        DomainForkOperation operation = DAOImpl.createDAO(DomainForkOperation.class).load(((IdEntity) object).getId());
        new DomainForkOperationDeleter(DomainForkOperation.class).deleteAll(Collections.singletonList(operation));
        // The id is read from the loaded object, which is still in memory after the delete.
        closeTabIfOpened(operation.getId());
        getGrid().refresh();
        getGrid().clearSelectedRows();
    }
}

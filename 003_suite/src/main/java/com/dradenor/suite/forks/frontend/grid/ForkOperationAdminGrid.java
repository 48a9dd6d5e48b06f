package com.dradenor.suite.forks.frontend.grid;

import com.dradenor.suite.forks.internal.DomainForkOperationDeleter;
import com.dradenor.suite.forks.internal.domain.DomainForkOperation;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewDomainObjectGridPanel;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;

import java.util.Collections;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Administration grid of all fork operations; deleting removes the operation with its steps and values at once.
 */
public class ForkOperationAdminGrid extends NewDomainObjectGridPanel<DomainForkOperation> {

    private static JoinPoint.StaticPart onDeleteJoinPoint;

    static {
        Factory factory = new Factory("ForkOperationAdminGrid.java", ForkOperationAdminGrid.class);
        onDeleteJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onDelete",
                "com.dradenor.suite.forks.frontend.grid.ForkOperationAdminGrid", "java.lang.Object", "object", "",
                "void"), 30);
    }

    @Override
    @Transactional
    protected void onDelete(Object object) {
        Object[] closureState = new Object[] {this, object};
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                this, new ForkOperationAdminGrid$AjcClosure1(closureState), onDeleteJoinPoint);
    }

    static final void onDelete_aroundBody0(ForkOperationAdminGrid grid, Object object) {
        DomainForkOperation operation = DAOImpl.createDAO(DomainForkOperation.class).load(((IdEntity) object).getId());
        new DomainForkOperationDeleter(DomainForkOperation.class).deleteAll(Collections.singletonList(operation));
        grid.closeTabIfOpened(operation.getId());
        grid.getGrid().refresh();
        grid.getGrid().clearSelectedRows();
    }
}

/*
 * Builds the view for a step that ended in an exception: a two-column container holding a single
 * red text area with the step's output text. The text comes from initOutValue, which reassociates
 * the step through a DAO and then converts its out value with the injected converter when it
 * refers to a clob value, or else falls back to the translated fork.step.failed label. The
 * converter must be set through setConverter before any container is built.
 */
package com.dradenor.suite.forks.obj;

import com.google.common.base.Supplier;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.NotThreadSafeLazyCacheableGetter;
import com.dradenor.suite.forks.internal.ForkDomainObjectConverter;
import com.dradenor.suite.forks.internal.domain.DomainForkClobValue;
import com.dradenor.suite.forks.internal.domain.DomainForkOperationStep;
import com.dradenor.suite.forks.obj.impl.BigStringValue;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.color.BasicColor;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Result control container builder that is used for steps that resulted to some exception.
 * 
 */
public class ExceptionalResultControlContainerBuilder implements IResultControlContainerBuilder<CMControl> {

    /**
     * Stays null until setConverter runs; the clob branch of initOutValue would then throw
     * NullPointerException.
     */
    private ForkDomainObjectConverter converter;

    /**
     * The inner supplier translates the failure label; it is wrapped in
     * NotThreadSafeLazyCacheableGetter and read only for non-clob out values.
     */
    private final Supplier<String> translatableLabel = new NotThreadSafeLazyCacheableGetter<String>(new Supplier<String>() {

        @Override
        public String get() {
            return new TranslatableLabel("fork.step.failed").getTranslation();
        }

    });

    @Override
    public CMControl buildResultControlContainer(DomainForkOperationStep operationStep) {
        CMAutoControlsContainer container = new CDoubleColumnsLayoutImpl();
        container.setLabelKey("formpanel.operation.res.generalInfo");
        final CMControl summaryControl = createSummaryControl(operationStep);
        container.addControl(summaryControl);
        return container;
    }

    private CMControl createSummaryControl(DomainForkOperationStep operationStep) {
        BigStringValue bigStringOutValue = initOutValue(operationStep);
        CTextAreaImpl summaryTextArea = new CTextAreaImpl();
        // The area holds the plain string from the value, not the BigStringValue itself.
        summaryTextArea.setObjectToModel(bigStringOutValue.getValue());
        summaryTextArea.setLabelKey("formpanel.operation.res.summary");
        summaryTextArea.setBackgroundColor(BasicColor.RED);
        return summaryTextArea;
    }

    @Transactional
    private BigStringValue initOutValue(DomainForkOperationStep operationStep) {
        DAO dao = DAOImpl.createDAO(DomainForkOperationStep.class);
        // Reassociation comes before getOutValue, so the out value is read from the reassociated
        // step.
        dao.reassociate(operationStep);
        BigStringValue retVal;
        // Matches DomainForkClobValue or any subclass; the cast needs the converter to return a
        // BigStringValue, else a ClassCastException is thrown.
        if (DomainForkClobValue.class.isAssignableFrom(operationStep.getOutValue().getReferenceClass())) {
            retVal = (BigStringValue)converter.convertDOValue(operationStep.getOutValue());
        }
        else {
            retVal = new BigStringValue(translatableLabel.get());
        }
        return retVal;
    }

    @Required
    public void setConverter(ForkDomainObjectConverter converter) {
        this.converter = converter;
    }

}

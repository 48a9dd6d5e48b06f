/*
 * Grid panel for inquiries that opens each row as an assessment or a registration form, chosen by
 * the loaded inquiry's concrete type and by whether the current user is internal. Opening fetches
 * the entity through a Loader from the service register, picks the form name, and then passes the
 * row's id/class pair and that name to either a copy processor or an open processor. Export uses
 * the injected processor and a fixed fork name.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.export.AnalyzeInquiryGridExportProcessor;
import com.dradenor.suite.modules.export.GridExportProcessor;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;

import java.util.Arrays;
import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;

public class AnalyzeInquiryGridPanel extends NewBasicEntityGridPanel<AbstractInquiry> {

    @Autowired
    private AnalyzeInquiryGridExportProcessor gridExportProcessor;

    @Override
    protected IDomainObjectFormPanel openFormPanel(IdEntity object, boolean copy) {
        String formName = null;
        // The entity is loaded by id only so its concrete subclass can be tested; the processors
        // still receive the id/class pair of the row object that was passed in.
        final Loader<AbstractInquiry> loader = getNServiceRegister().getService(AbstractInquiry.class, Loader.class);
        final AbstractInquiry inquiry = loader.load(object.getId());
        if (inquiry instanceof Assessment) {
            formName = CurrentUser.get().isInternal() ? "qlfAnalyzeAssessmentFormPanel" : "qlfAnalyzeAssessmentForExternalFormPanel";
        } else if (inquiry instanceof Registration) {
            formName = CurrentUser.get().isInternal() ? "qlfAnalyzeRegistrationFormPanel" : "qlfAnalyzeRegistrationForExternalFormPanel";
        } else {
            // Any other inquiry subclass has no form configured, so opening fails here before any
            // processor is created.
            throw new InappropriateUsageException(new TranslatableLabel("exception.infrastructure.inappropriateUsage.formPanelConfiguration"));
        }
        if (copy) {
            return processorFactory.createCopyProcessor(getMainFrame()).process(object.toIdClassPair(), formName);
        } else {
            OpenProcessor openProcessor = processorFactory.createOpenProcessor(getMainFrame());
            return openProcessor.process(object.toIdClassPair(), formName);
        }
    }

    @Override
    public Collection<Class> getDomainObjectClasses() {
        // The two types listed here match the two branches that openFormPanel accepts.
        return Arrays.asList(new Class[]{Assessment.class, Registration.class});
    }

    @Override
    protected GridExportProcessor getGridExportProcessor() {
        return gridExportProcessor;
    }

    @Override
    protected String getExportForkDescription() {
        return "qlfAnalyzeExportFork";
    }

}

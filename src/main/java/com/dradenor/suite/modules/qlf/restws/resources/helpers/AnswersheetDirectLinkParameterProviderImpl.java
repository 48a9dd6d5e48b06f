/*
 * Builds the parameter that a direct link to an answersheet needs: the form panel name and the
 * object class. The inquiry is loaded from the resource id of the DTO. The panel is chosen by the
 * inquiry's subtype and by whether the current user is internal. The inquiry loader is injected
 * through @Operator and can also be replaced with the setter.
 */
package com.dradenor.suite.modules.qlf.restws.resources.helpers;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.AnswersheetKey;
import com.dradenor.suite.modules.qlf.restws.segments.monitor.dto.AnswersheetTableRow;
import com.dradenor.suite.modules.restws.core.link.description.DirectLinkDescription;
import com.dradenor.suite.modules.restws.core.link.description.DirectLinkParameter;
import com.dradenor.suite.modules.restws.core.link.description.IDirectLinkParameterProvider;
import com.dradenor.suite.modules.restws.core.link.generator.StandartDirectLinkGenerator;
import com.dradenor.suite.modules.restws.core.resources.ResourceContext;

public class AnswersheetDirectLinkParameterProviderImpl implements IDirectLinkParameterProvider {

    private static Logger log  = Log.getLogger(StandartDirectLinkGenerator.class);

    @Operator(AbstractInquiry.class)
    protected Loader<AbstractInquiry> abstractInquiryLoader;

    /**
     * Метод вернет заполненный параметр для прямой ссылки формбар дешборда
     */
    @Override
    public DirectLinkParameter provideParameter(Object dtoObject, DirectLinkDescription linkDescription, ResourceContext resourceContext) {
        AbstractInquiry abstractInquiry = null;

        // Any dtoObject other than AnswersheetKey is cast to AnswersheetTableRow, so another type
        // throws ClassCastException. A non-numeric resource id throws NumberFormatException from
        // Long.parseLong.
        if (dtoObject instanceof AnswersheetKey) {
            abstractInquiry = abstractInquiryLoader.load(Long.parseLong(((AnswersheetKey)dtoObject).getResourceId()));
        } else {
            abstractInquiry = abstractInquiryLoader.load(Long.parseLong(((AnswersheetTableRow)dtoObject).getResourceId()));
        }

        String formPanelName;
        Class objectClass;

        // Assessment is tested before Registration. Internal users get the analyze panel, and
        // other users get the "ForExternal" variant of the same panel. Any other subtype throws
        // InappropriateUsageException, as does a null from the loader, since instanceof is false
        // for null.
        if (abstractInquiry instanceof Assessment) {
            formPanelName = CurrentUser.get().isInternal() ? "qlfAnalyzeAssessmentFormPanel" : "qlfAnalyzeAssessmentForExternalFormPanel";
            objectClass = Assessment.class;
        } else if (abstractInquiry instanceof Registration) {
            formPanelName = CurrentUser.get().isInternal() ? "qlfAnalyzeRegistrationFormPanel" : "qlfAnalyzeRegistrationForExternalFormPanel";
            objectClass = Registration.class;
        } else {
            throw new InappropriateUsageException(new TranslatableLabel("exception.infrastructure.inappropriateUsage.formPanelConfiguration"));
        }

        // Only the panel name and the object class are filled in; other parameter fields keep
        // their defaults.
        DirectLinkParameter directLinkParameter = new DirectLinkParameter();
        directLinkParameter.setFormPanelName(formPanelName);
        directLinkParameter.setObjectClass(objectClass);

        return directLinkParameter;
    }

    public Loader<AbstractInquiry> getAbstractInquiryLoader() {
        return abstractInquiryLoader;
    }

    public void setAbstractInquiryLoader(Loader<AbstractInquiry> abstractInquiryLoader) {
        this.abstractInquiryLoader = abstractInquiryLoader;
    }
}

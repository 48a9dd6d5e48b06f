/*
 * Opens an object identified by an ID and class in a named form panel, with one variant for
 * domain-object panels and one for DTO-backed panels. Both check their arguments first. In
 * restricted mode they show a restricted-area dialog instead and return null, so callers must
 * handle a null result. Otherwise the panel's processor factory builds an open processor bound to
 * the panel's main frame, and that processor does the opening and returns the resulting panel.
 */
package com.dradenor.suite.frontend.utils;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDtoDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.DtoIOpenProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.open.IdOpenObjectIdentity;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.container.frontend.model.mainframe.content.modaldialog.RestrictedAreaModalDialog;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;

public class OpenableActionUtil {

    public static IDomainObjectFormPanel openObject(IDomainObjectFormPanel formPanel, String openObjectFormPanelName, IdClassPair idClassPair) {
        // The ID/class pair itself is not checked here; only the source panel and a non-blank
        // target panel name are required.
        if (formPanel == null || StringUtil.isNullOrBlank(openObjectFormPanelName)) {
            throw new IllegalArgumentException("Wrong arguments. Cannot be null");
        }

        // in restricted mode the object is not opened, a dialog is shown instead
        if (ApplicationUtil.isRestricted()) {
            formPanel.getMainFrame().showModalDialog(
                    new RestrictedAreaModalDialog(formPanel, idClassPair, openObjectFormPanelName));
            return null;
        }

        OpenProcessor openProcessor = formPanel.getProcessorFactory().createOpenProcessor(formPanel.getMainFrame());
        return openProcessor.process(idClassPair, openObjectFormPanelName);
    }

    /**
     * Unlike the domain-object overload, this one declares ValidationBusinessException, which its
     * callers must handle.
     */
    public static IDtoDomainObjectFormPanel openObject(IDtoDomainObjectFormPanel formPanel, String openObjectFormPanelName, IdClassPair idClassPair) throws ValidationBusinessException {
        if (formPanel == null || StringUtil.isNullOrBlank(openObjectFormPanelName)) {
            throw new IllegalArgumentException("Wrong arguments. Cannot be null");
        }

        // in restricted mode the object is not opened, a dialog is shown instead
        if (ApplicationUtil.isRestricted()) {
            formPanel.getMainFrame().showModalDialog(
                    new RestrictedAreaModalDialog(formPanel, idClassPair, openObjectFormPanelName));
            return null;
        }

        // The DTO processor takes the ID wrapped in an identity object plus the index of the
        // currently selected tab in the main frame's tab container, which the domain-object
        // variant does not pass.
        DtoIOpenProcessor openProcessor = formPanel.getProcessorFactory().createDtoOpenProcessor(formPanel.getMainFrame());
        IdOpenObjectIdentity openObjectIdentity = new IdOpenObjectIdentity(idClassPair);
        return openProcessor.process(openObjectIdentity, openObjectFormPanelName,
                formPanel.getMainFrame().getTabContainer().indexOfTab(
                        formPanel.getMainFrame().getTabContainer().getSelectedTab()));
    }
}

/*
 * Handles the "registerSupplier" URL action by opening a registration panel in the main frame's
 * last tab. It reads the panel name and an optional template code from the action parameters. A
 * code is resolved to a template id with an id-only criteria query; with no code, the id comes
 * from the current user's preferences for this module. With no id it runs the init processor;
 * otherwise it runs a workflow processor for the template, and only if that template is
 * configured. It then applies any UI configuration named by "ui". The module name must be set
 * before execute when no code is given.
 */
package com.dradenor.suite.modules.qlf.frontend.util.url.processor.action.registersupplier;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.modules.IRegistrationTemplateFinder;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.modules.IModuleNameAware;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.qlf.domain.definition.QLFModulePreferences;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.ui.configuration.UIConfiguration;
import com.dradenor.suite.view.ui.configuration.UIConfigurationResolver;
import com.dradenor.suite.view.utils.url.processor.action.handler.BaseActionHandler;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class RegisterSupplierActionHandler extends BaseActionHandler implements IModuleNameAware {

    @Resource(name = "newProcessorFactory")
    private ProcessorFactory         processorFactory;
    @Resource(name = "qlfSpontaneousRegistrationService")
    private IRegistrationTemplateFinder registrationTemplateFinder;

    private DAO<SpontaneousRegistrationTemplate> spontaneousRegistrationTemplateDAO = DAOImpl.createDAO(SpontaneousRegistrationTemplate.class);
    private String moduleName;

    public RegisterSupplierActionHandler() {
        // Passes the action name this handler answers to up to the base class.
        super(new String[]{"registerSupplier"});
    }

    @Override
    public void execute(Map<String, String[]> parameters, IMMainFrame mainFrame) {
        String registrationPanelName = extractActionProperty("panel", parameters);
        String templateCode = extractActionProperty("spontaneousTemplateId", parameters);
        // Stays null when neither the code nor the preferences yield a template, which selects the
        // plain init processor below.
        Long templateId = null;

        // An empty code counts as absent, so "spontaneousTemplateId=" with no value falls back to
        // the user's module preferences.
        if (templateCode != null && !templateCode.isEmpty()) {
            templateId = getSpontaneousRegistrationTemplateIdByCode(templateCode);
        } else {
            // Relies on the preferences map holding a QLFModulePreferences entry under the name
            // given to setModuleName.
            QLFModulePreferences modulePreferences = (QLFModulePreferences) CurrentUser.get().getModulesSpecificPreferences().get(getModuleName());
            if (modulePreferences.getSpontaneousRegistrationTemplate() != null) {
                templateId = modulePreferences.getSpontaneousRegistrationTemplate().getId();
            }
        }

        // Both branches open the panel in the tab container's last tab.
        if (templateId == null) {
            processorFactory.createInitProcessor(mainFrame).process(registrationPanelName, mainFrame.getTabContainer().getLastTab());
        } else {
            // When the template is not configured, no panel is opened, but the UI configuration
            // below is still applied.
            if (registrationTemplateFinder.registrationTemplateConfigured(templateId)) {
                processorFactory.createSpecialForLenaOpenWorkflowProcessorImpl(mainFrame)
                        .process(new IdClassPair(templateId, SpontaneousRegistrationTemplate.class), registrationPanelName, mainFrame.getTabContainer().getLastTab());
            }
        }

        // Runs after the panel processing; if the "ui" value resolves to null, the frame keeps its
        // current configuration.
        UIConfiguration uiConfiguration = UIConfigurationResolver.resolve(extractActionProperty("ui", parameters));
        if (uiConfiguration != null) {
            mainFrame.setUiConfiguration(uiConfiguration);
        }
    }

    /**
     * Returns the id of the first matching template, or null. If code "X" matched templates with
     * ids 7 and 9, the first id in the query's result order is returned.
     */
    private Long getSpontaneousRegistrationTemplateIdByCode(String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }

        DetachedCriteria templateCriteria = DetachedCriteria.forClass(SpontaneousRegistrationTemplate.class, "qlfSRT");
        templateCriteria.add(Restrictions.eq("code", code));
        // Projects to the id so the query yields ids rather than entities, which is why the result
        // is cast to Long.
        templateCriteria.setProjection(Projections.id());

        List ids = spontaneousRegistrationTemplateDAO.findByCriteria(templateCriteria);
        if (!ids.isEmpty()) {
            return (Long) ids.get(0);
        } else {
            return null;
        }
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    @Override
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}

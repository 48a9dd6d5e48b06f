/*
 * Management grid for Rating workflow entities. When the toolbar is built, it reroutes the
 * standard New button to open the rating initiation wizard and inserts an add-to-container button
 * right after the export button. That button is built from the container utility, the protected
 * object class, both search engine bean names, the Hibernate proxy converter and the Spring
 * application context. The panel receives these through its setters and injection, so all of them
 * have to be set before initToolbarButtons runs.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.gridpanel.wf;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.InitProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.WorkflowBasicEntityManageGridPanel;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.hibernate.HibernateProxyConverter;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.container.ContainerUtil;
import com.dradenor.suite.modules.container.frontend.model.mainframe.content.IContainerSearchEngineBeanNameAware;
import com.dradenor.suite.modules.container.frontend.model.mainframe.content.toolbarbuttons.NewAddToContainerButton;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ExportToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NewToolbarButton;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Rating results management panel.
 */
public class AdministrateRatingsWfGridPanel extends WorkflowBasicEntityManageGridPanel<Rating> implements ApplicationContextAware, IContainerSearchEngineBeanNameAware {

	private ContainerUtil containerUtil;
	
	@Autowired
    private HibernateProxyConverter hibernateProxyConverter;
	/**
	 * Captured through ApplicationContextAware and passed unchanged to the add-to-container
	 * button.
	 */
	private ApplicationContext context;
	
	//bean name from spring config file.
	private String searchEngineBeanName;
	private String evaContainerSearchEngineBeanName;
	/**
	 * Raw Class handed to the add-to-container button as its protected object type.
	 */
	private Class evaContainerProtectedObject;
	
	protected Language getCurrentLanguage() {
		// Resolves the language with the "rating-module" key.
		return LanguageUtil.getInstance().getCurrentLanguage("rating-module");
	}

	@Override
	protected void onAfterInit() {
		super.onAfterInit();
	}

    @Override
    protected void initToolbarButtons() {
        super.initToolbarButtons();
        
        // Replaces only the command; the button itself and its place come from the superclass
        // setup above.
        changeCommandForToolbarButton(NewToolbarButton.class, new ICommand() {
            @Override
            public void execute() {
                InitProcessor initWizardProcessor = processorFactory.createInitWizardProcessor(getMainFrame());
                // The string is passed to the init processor as the name of the wizard form panel
                // to start.
                initWizardProcessor.process("wizardNewRWFIniateRatingFormPanel");
            }
        });
        
        // Field values are read at this moment and handed to the constructor, so reassigning a
        // field with a setter afterwards does not change the button.
        addToolbarButtonAfter(new NewAddToContainerButton(this, containerUtil, evaContainerProtectedObject, searchEngineBeanName,
                hibernateProxyConverter, context, evaContainerSearchEngineBeanName), ExportToolbarButton.class);
    }
    
    @Required
    public void setEvaContainerProtectedObject(Class evaContainerProtectedObject) {
        this.evaContainerProtectedObject = evaContainerProtectedObject;
    }
    
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.context = applicationContext;
    }
    
    @Required
    public void setSearchEngineBeanName(String searchEngineBeanName) {
        this.searchEngineBeanName = searchEngineBeanName;
    }

    @Required
    public void setContainerSearchEngineBeanName(String containerSearchEngineBeanName) {
        // The Spring property is named containerSearchEngineBeanName, yet it fills
        // evaContainerSearchEngineBeanName, the field the container button receives.
        this.evaContainerSearchEngineBeanName = containerSearchEngineBeanName;
    }

    public void setContainerUtil(ContainerUtil containerUtil) {
        this.containerUtil = containerUtil;
    }
}

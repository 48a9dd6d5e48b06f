/*
 * Grid panel for released ratings that adds a NewAddToContainerButton to the inherited toolbar.
 * Spring supplies its collaborators: setters provide the container utility, the protected object
 * class and the bean names, field autowiring provides the proxy converter, and
 * ApplicationContextAware provides the context. initToolbarButtons passes all of these into the
 * button, so they must be in place before the toolbar is built.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.kernel.hibernate.HibernateProxyConverter;
import com.dradenor.suite.modules.container.ContainerUtil;
import com.dradenor.suite.modules.container.frontend.model.mainframe.content.IContainerSearchEngineBeanNameAware;
import com.dradenor.suite.modules.container.frontend.model.mainframe.content.toolbarbuttons.NewAddToContainerButton;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ExportToolbarButton;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class RatingReleasedGridPanel extends NewBasicEntityGridPanel<Rating> implements ApplicationContextAware, IContainerSearchEngineBeanNameAware {

    private ContainerUtil containerUtil;

    @Autowired
    private HibernateProxyConverter hibernateProxyConverter;

    private ApplicationContext context;

    private String searchEngineBeanName;

    private Class evaContainerProtectedObject;

    /**
     * Filled by setContainerSearchEngineBeanName despite the differing name; the button receives
     * it separately from searchEngineBeanName.
     */
    private String evaContainerSearchEngineBeanName;

    public RatingReleasedGridPanel() {
    }

    public void setContainerUtil(ContainerUtil containerUtil) {
        this.containerUtil = containerUtil;
    }

    @Override
    protected void initToolbarButtons() {
        super.initToolbarButtons();
        // Inserts the container button right after the ExportToolbarButton on the toolbar that the
        // superclass builds.
        addToolbarButtonAfter(new NewAddToContainerButton(this, containerUtil, evaContainerProtectedObject, searchEngineBeanName, hibernateProxyConverter, context, evaContainerSearchEngineBeanName), ExportToolbarButton.class);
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
        this.evaContainerSearchEngineBeanName = containerSearchEngineBeanName;
    }
}

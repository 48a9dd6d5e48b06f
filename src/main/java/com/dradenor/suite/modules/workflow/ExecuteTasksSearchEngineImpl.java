/*
 * Search engine for workflow tasks. Once Spring has injected its Configuration, it attaches to a
 * Hibernate data source a restriction built from the configured module, the current user and the
 * configured workflow object classes. The restriction is created on each query through
 * getWorkflowFacadeService, which looks up the module's facade service and rejects a blank module.
 * setGrid adds two cell representers: one translates task label and name values as translation
 * keys, the other translates workflow object type class names. The configuration must be set
 * before any query runs, because the restriction callback reads it every time.
 */
package com.dradenor.suite.modules.workflow;

import com.google.common.collect.Lists;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.frontend.model.search.impl.SearchEngineImpl;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.view.model.components.grid.datasource.IMDSGrid;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.Collection;

import javax.validation.constraints.NotNull;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

/**
 * Search engine for workflow tasks: restricts the data source to the configured module and
 * workflow classes and translates task and object type columns
 */
public class ExecuteTasksSearchEngineImpl extends SearchEngineImpl {

    /**
     * Holds the workflow module name and the workflow object classes that are handed to
     * createDataSourceRestriction on each query.
     */
    public static class Configuration {

        String module;

        Collection<Class<? extends IWorkflowObject>> classes;

        public Configuration(@NotNull String module, @NotNull Collection<Class<? extends IWorkflowObject>> classes) {
            this.module = module;
            this.classes = classes;
        }

        public Configuration(@NotNull String module, @NotNull Class<? extends IWorkflowObject> clazz) {
            // A single class is wrapped in a new mutable list, so both constructors leave classes
            // as a collection.
            this(module, Lists.<Class<? extends IWorkflowObject>>newArrayList(clazz));
        }

        public String getModule() {
            return module;
        }

        public Collection<Class<? extends IWorkflowObject>> getClasses() {
            return classes;
        }

    }

    private Configuration configuration;

    @Autowired
    private WorkflowFacadeServiceFactory workflowFacadeServiceFactory;

    public IWorkflowFacadeService getWorkflowFacadeService() {
        // A null or blank module fails here with IllegalArgumentException before the factory is
        // asked, since the module name is the lookup key.
        if (StringUtil.isNullOrBlank(configuration.getModule())) {
            throw new IllegalArgumentException();
        }
        final IWorkflowFacadeService workflowFacadeService =
                workflowFacadeServiceFactory.getWorkflowFacadeService(configuration.getModule());
        // The assert runs only with assertions enabled; without them, a null from the factory is
        // returned as is.
        assert workflowFacadeService != null;
        return workflowFacadeService;
    }

    @Override
    public void setGrid(IMDSGrid grid) {
        super.setGrid(grid);
        // Appending translation aspect to the columns of interest
        grid.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {
            @Override
            public void evaluate(ICellData cellData, IMAspectsStore cellAspectsStore) {
                // Identifiers are matched with contains, so "taskLabel" also matches a column such
                // as "task.taskLabel". Null or empty cell values get no aspect from this
                // representer.
                if ((cellData.getColumn().getColumnIdentifier().contains("taskLabel") ||
                        (cellData.getColumn().getColumnIdentifier().contains("taskName"))) &&
                        (cellData.getCell().getObject() != null && !"".equals(cellData.getCell().getObject()))) {
                    // Translate column
                    cellAspectsStore.add(new TransformativeAspect(new ITransformation() {
                        @Override
                        public String transform(String initialData) {
                            // The cell value itself is passed as the translation key.
                            return WicketUtility.getInstance().getTranslation(initialData);
                        }
                    }));
                }
            }
        }));
        // Appending translation aspect to the columns of interest
        grid.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {
            @Override
            public void evaluate(ICellData cellData, IMAspectsStore cellAspectsStore) {
                // Type columns hold class names; each is translated under "typeOfXGO." and the
                // fully qualified class name, the key of the type's text.
                if ((cellData.getColumn().getColumnIdentifier().contains("workflowObjectType") ||
                        (cellData.getColumn().getColumnIdentifier().contains("typeOfXGO"))) &&
                        (cellData.getCell().getObject() != null && !"".equals(cellData.getCell().getObject()))) {
                    // Translate column
                    cellAspectsStore.add(new TransformativeAspect(new ITransformation() {
                        @Override
                        public String transform(String initialData) {
                            // Class.forName requires the stored name to load as a class. Its
                            // ClassNotFoundException is wrapped in the unchecked
                            // InfrastructureException because transform declares no checked
                            // exception.
                            try {
                                return WicketUtility.getInstance().getTranslation("typeOfXGO." + Class.forName(initialData).getName());
                            } catch (ClassNotFoundException e) {
                                throw new InfrastructureException(e);
                            }
                        }
                    }));
                }
            }
        }));
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        super.afterPropertiesSet();
        // Only a HibernateDataSource gets the restriction; with any other data source type this
        // method adds nothing.
        if (getDataSourceProvider().getDataSource() instanceof HibernateDataSource) {
            ((HibernateDataSource) getDataSourceProvider().getDataSource()).joinRestrictionsCriteriaCallbackWithOriginalCallback(
                    new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {
                        @Override
                        public Criterion createCriterion(DetachedCriteria detachedCriteria) {
                            // CurrentUser.get() is called inside the callback, so each query is
                            // restricted for the user who runs it, not for whoever was current at
                            // startup.
                            return getWorkflowFacadeService().getWorkflowCriteriaBuilder().createDataSourceRestriction(configuration.getModule(), CurrentUser.get(),
                                    detachedCriteria, configuration.getClasses());
                        }

                        public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
                            // Same restriction as createCriterion, but built against the criteria
                            // builder instead of a DetachedCriteria and added to it directly.
                            criteriaBuilder.add(getWorkflowFacadeService().getWorkflowCriteriaBuilder().createDataSourceRestriction(configuration.getModule(), CurrentUser.get(),
                                    criteriaBuilder, configuration.getClasses()));
                        }
                    });
        }
    }

    @Required
    public void setConfiguration(@NotNull Configuration configuration) {
        // @Required lets Spring fail at wiring time when no configuration is given, instead of the
        // restriction callback failing on a null configuration later.
        this.configuration = configuration;
    }
}

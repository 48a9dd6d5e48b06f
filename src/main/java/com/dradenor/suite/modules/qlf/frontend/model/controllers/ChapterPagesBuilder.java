package com.dradenor.suite.modules.qlf.frontend.model.controllers;

import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.frontend.model.components.QLFChapterReferenceSubTab;
import com.dradenor.suite.modules.qlf.frontend.model.controllers.Strategy.AbstractSubTabBuildingStrategy;
import com.dradenor.suite.modules.qlf.frontend.model.controllers.Strategy.AnswerModeSubTabBuildingStrategy;
import com.dradenor.suite.modules.qlf.frontend.model.controllers.Strategy.ViewModeSubTabBuildingStrategy;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * This class is responsible for handling "each chapter as page" option in the questionnaire
 */
@Configurable
public class ChapterPagesBuilder implements IDynamicSubTabsBuilder {

    /**
     * Static fields are shared by every instance and read by the WorkingMode constants, so each
     * builder sets them to its own inquiry and configuration under a class lock before use.
     */
    private static IInquiry inquiry;
    private static FormPanelConfiguration formPanelConfiguration;

    private final IInquiry panelInquiry;
    private final FormPanelConfiguration panelConfiguration;

    public ChapterPagesBuilder(FormPanelConfiguration formPanelConfiguration) {
        this.panelConfiguration = formPanelConfiguration;
        this.panelInquiry = formPanelConfiguration.getDomainObject();
        synchronized (ChapterPagesBuilder.class) {
            ChapterPagesBuilder.formPanelConfiguration = panelConfiguration;
            ChapterPagesBuilder.inquiry = panelInquiry;
        }
        // Only ANSWER_WIZARD forms answer the questionnaire; every other form type, including
        // REQUEST_WIZARD, falls back to VIEW.
        workingMode = FormPanelConfiguration.FormType.ANSWER_WIZARD.equals(formPanelConfiguration.getFormType())
                ? WorkingMode.ANSWER : WorkingMode.VIEW;
    }

    @Override
    public Collection<QLFChapterReferenceSubTab> buildDynamicSubTabInstances() {
        // A new strategy is created on each call, using this builder's inquiry and configuration.
        AbstractSubTabBuildingStrategy strategy;
        synchronized (ChapterPagesBuilder.class) {
            ChapterPagesBuilder.formPanelConfiguration = panelConfiguration;
            ChapterPagesBuilder.inquiry = panelInquiry;
            strategy = workingMode.getSubTabBuildingStrategy();
        }
        return strategy.buildSubTabs();
    }

    private WorkingMode workingMode;

    /**
     * Selects the subtab building strategy and the permission level
     * depending on whether the form is an answer wizard or a view.
     */
    public static enum WorkingMode {
        VIEW {

            @Override
            protected AbstractSubTabBuildingStrategy getSubTabBuildingStrategy() {
                return new ViewModeSubTabBuildingStrategy(inquiry, formPanelConfiguration);
            }

            @Override
            public PermissionLevel getPermissionLevel() {
                return PermissionLevel.VIEWALL;
            }
        },
        ANSWER {

            @Override
            protected AbstractSubTabBuildingStrategy getSubTabBuildingStrategy() {
                // The answer task service must be bound to the inquiry before the answer strategy
                // is created, since every call rebinds it.
                formPanelConfiguration.getAnswerTaskService().setDomainObject(inquiry);
                return new AnswerModeSubTabBuildingStrategy(inquiry, formPanelConfiguration);
            }

            @Override
            public PermissionLevel getPermissionLevel() {
                return PermissionLevel.PARTICIPATETASK;
            }
        };

        /**
         * @return strategy that builds the chapter subtabs for this mode
         */
        protected abstract AbstractSubTabBuildingStrategy getSubTabBuildingStrategy();

        public abstract PermissionLevel getPermissionLevel();
    }

    public WorkingMode getWorkingMode() {
        return workingMode;
    }
}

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
     * Static fields are shared by every instance, so the newest constructor call overwrites the
     * inquiry and configuration used by all WorkingMode constants, including those held by earlier
     * builders.
     */
    private static IInquiry inquiry;
    private static FormPanelConfiguration formPanelConfiguration;

    public ChapterPagesBuilder(FormPanelConfiguration formPanelConfiguration) {
        ChapterPagesBuilder.formPanelConfiguration = formPanelConfiguration;
        ChapterPagesBuilder.inquiry = formPanelConfiguration.getDomainObject();
        // Only ANSWER_WIZARD forms answer the questionnaire; every other form type, including
        // REQUEST_WIZARD, falls back to VIEW.
        workingMode = FormPanelConfiguration.FormType.ANSWER_WIZARD.equals(formPanelConfiguration.getFormType())
                ? WorkingMode.ANSWER : WorkingMode.VIEW;
    }

    @Override
    public Collection<QLFChapterReferenceSubTab> buildDynamicSubTabInstances() {
        // A new strategy is created on each call, using whatever static inquiry and configuration
        // were set last.
        return workingMode.getSubTabBuildingStrategy().buildSubTabs();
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

/*
 * Grid panel for the question pool, listing questions, chapters and complex questions in one grid.
 * onBeforeInit works out create and delete rights for chapters and for questions, and
 * initToolbarButtons then reads those four flags to lock or unlock the toolbar buttons, so the
 * flags must be set before the toolbar is built. A popup "new" button holds one entry per entity
 * kind. Each entry switches the panel's domain object class and opens that kind's form through
 * handleNewButtonClick.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapter;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.DeleteToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NewToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.PopupToolbarButton;

import java.util.Arrays;
import java.util.Collection;

public class QLFQuestionPoolGridPanel extends NewBasicEntityGridPanel<IAbstractQuestion> {

    /**
     * Permission flags filled in by onBeforeInit; each is false until that runs.
     */
    private boolean createQuestionPermission;

    private boolean deleteQuestionPermission;

    private boolean createChapterPermission;

    private boolean deleteChapterPermission;

    /**
     * Resolves the form panel name that getFormPanelNames maps to the entity key and opens an
     * empty form for it. The asserts only fire when assertions are enabled, so an unmapped key
     * otherwise reaches processNew as null.
     */
    protected void handleNewButtonClick(final String entityName) {
        assert entityName != null && !entityName.isEmpty();

        final String name = (String) getFormPanelNames().get(entityName);
        assert name != null && !name.isEmpty();

        processNew(null, name, false);
    }

    protected Language getCurrentLanguage() {
        return LanguageUtil.getInstance().getCurrentLanguage("qlf-module");
    }

    @Override
    protected void onBeforeInit() {
        super.onBeforeInit();

        // Chapters are checked first, then the variable is reused for the question type. When a
        // type has no protected object type, both its create and delete rights default to true.
        Class domainObjectTypeClass = getDomainObjectTypeClass("qlfChapter");
        if (permissionsMetadataService.isProtectedObjectTypePresentForClass(domainObjectTypeClass)) {
            createChapterPermission = permissionService.isAuthorizedFor(
                    CurrentUser.get(),
                    PermissionLevel.CREATE,
                    domainObjectTypeClass);
            deleteChapterPermission = permissionService.isAuthorizedFor(
                    CurrentUser.get(),
                    PermissionLevel.DELETE,
                    domainObjectTypeClass);
        } else {
            deleteChapterPermission = true;
            createChapterPermission = true;
        }

        // Question rights come from the base question type, so they cover every question kind the
        // panel lists.
        domainObjectTypeClass = getDomainObjectTypeClass("qlfBaseQuestion");
        if (permissionsMetadataService.isProtectedObjectTypePresentForClass(domainObjectTypeClass)) {
            createQuestionPermission = permissionService.isAuthorizedFor(
                    CurrentUser.get(),
                    PermissionLevel.CREATE,
                    domainObjectTypeClass);
            deleteQuestionPermission = permissionService.isAuthorizedFor(
                    CurrentUser.get(),
                    PermissionLevel.DELETE,
                    domainObjectTypeClass);
        } else {
            deleteQuestionPermission = true;
            createQuestionPermission = true;
        }
    }

    @Override
    protected void initToolbarButtons() {
        super.initToolbarButtons();

        final PopupToolbarButton popupNewToolbarButton = new PopupToolbarButton("toolbar.button.new",
                IToolbarButton.ToolbarIcon.NEW);

        final NewToolbarButton newQuestionToolbarButton =
                new NewToolbarButton("toolbar.button.newQLFQuestion", new ICommand() {
                    @Override
                public void execute() {
                        // The domain object class is set before handleNewButtonClick so the new
                        // form is opened for a question; keep this order.
                        QLFQuestionPoolGridPanel.this.setDomainObjectClass(getDomainObjectTypeClass("qlfQuestion"));
                    handleNewButtonClick("qlfQuestion");
                }
            });
        popupNewToolbarButton.addPopupButton(newQuestionToolbarButton);

        final NewToolbarButton newChapterToolbarButton =
                new NewToolbarButton("toolbar.button.newQLFChapter", new ICommand() {
                    @Override
                public void execute() {
                        // Same order as the question entry, here for chapters.
                        QLFQuestionPoolGridPanel.this.setDomainObjectClass(getDomainObjectTypeClass("qlfChapter"));
                    handleNewButtonClick("qlfChapter");
                }
            });
        popupNewToolbarButton.addPopupButton(newChapterToolbarButton);

        addToolbarButtonAfter(popupNewToolbarButton, null);

        // The popup locks only when neither kind can be created. For example, with question
        // creation allowed and chapter creation denied, the popup and the question entry stay
        // unlocked while the chapter entry is locked.
        popupNewToolbarButton.setLocked(!createQuestionPermission && !createChapterPermission);
        newQuestionToolbarButton.setLocked(!createQuestionPermission);
        newChapterToolbarButton.setLocked(!createChapterPermission);

        // The shared delete button unlocks if either kind may be deleted; this does not check the
        // type of the selected row.
        final AbstractToolbarButton deleteButton = getToolbarButton(DeleteToolbarButton.class);
        deleteButton.setLocked(!deleteQuestionPermission && !deleteChapterPermission);
    }

    public String getFormPanelName() {
        return "qlfQuestionFormPanel";
    }

    /**
     * Classes shown in this grid: plain questions, chapters and complex questions.
     */
    public Collection<Class> getDomainObjectClasses() {
        return Arrays.asList(QLFQuestion.class, QLFChapter.class, QLFComplexQuestion.class);
    }
}

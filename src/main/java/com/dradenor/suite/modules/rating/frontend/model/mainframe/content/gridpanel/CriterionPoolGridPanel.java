/*
 * Grid panel for criteria whose single "new" popup creates either a Criterion or a
 * CriteriaChapter. onBeforeInit works out the create and delete rights for the chapter type.
 * initToolbarButtons combines those with the inherited criterion rights to fill and lock the popup
 * and the delete button. Each popup entry sets newChapterCreation before calling
 * handleNewButtonClick. That method maps the entity name to a form panel name and calls
 * processNew, which picks the class from the flag, checks the create right and runs the new hooks.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.gridpanel;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.exception.business.PermissionDeniedDataAccessException;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.rating.domain.criteria.CriteriaChapter;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.DeleteToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NewToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.PopupToolbarButton;

import java.util.Arrays;
import java.util.Collection;

import org.springframework.beans.factory.annotation.Required;

/**
 * Grid panel for the criterion pool
 * special new toolbar button introduced for choose between a new criterion or a new chapter
 * multiple external add button introduces, to only show the add button, if the user has permission for creating
 * new criteria or chapters
 * 
 */
public class CriterionPoolGridPanel extends NewBasicEntityGridPanel {
    
    /**
     * Key for getDomainObjectTypeClass and getFormPanelNames for the chapter entity; it must be
     * injected before onBeforeInit runs.
     */
    private String chapterEntityName;
    
    private boolean createChapterPermisssion;
    
    
    /**
     * State shared between the popup commands and processNew. Each button sets it just before it
     * triggers creation and it is never reset, so a later processNew call from elsewhere uses the
     * last button's choice.
     */
    private boolean newChapterCreation;
    
    private boolean deleteChapterPermisssion;

    public boolean isNewChapterCreation() {
        return newChapterCreation;
    }

    public void setNewChapterCreation(boolean newChapterCreation) {
        this.newChapterCreation = newChapterCreation;
    }
    
    /**
     * entity and isWizard pass straight through to onNew; the button path supplies null and false.
     */
    public void processNew(IDomainObject entity, String formPanelName, boolean isWizard) {
        Preconditions.checkNotNull(getMainFrame().getTabContainer());
        Class entityClass = null;
        if(isNewChapterCreation()) { 
            entityClass = CriteriaChapter.class;
        } else {
            entityClass = Criterion.class;
        }
        
        // The create check applies only when the chosen class is a protected object type;
        // otherwise creation goes ahead with no permission lookup. The message is filled with the
        // user's login, the CREATE level and the object type name.
        if (permissionsMetadataService.isProtectedObjectTypePresentForClass(entityClass)) {
            if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.CREATE, entityClass)) {
                throw new PermissionDeniedDataAccessException(new TranslatableLabel("exception.business.permissionDenied")
                        .setSubstitutor(new SimpleSubstitutor(CurrentUser.get().getLogin(), PermissionLevel.CREATE,
                                permissionsMetadataService.findObjectType(entityClass, CurrentUser.get().isExternal()).getName())));
            }
        }

        // A BusinessException from any hook goes to onNewError first and is then rethrown
        // unchanged; other exceptions bypass onNewError.
        try {
            onBeforeNew();
            onNew(entity, formPanelName, isWizard);
            onAfterNew();
        } catch (BusinessException ex) {
            onNewError(ex);
            throw ex;
        }
    }

    /**
     * @param chapterEntityName the chapterEntityName to set
     */
    @Required
    public void setChapterEntityName(String chapterEntityName) {
        this.chapterEntityName = chapterEntityName;
    }
    
    /**
     * Overwrite of the onBeforeInit to check if the user has permission for the chapter
     * object too
     */
    @Override
    protected void onBeforeInit() {
        super.onBeforeInit();
        
        Class domainObjectTypeClass = getDomainObjectTypeClass(chapterEntityName);
        // An unprotected chapter type gives both chapter flags true. For example, with
        // createPermisssion false, the popup then holds only the chapter entry and stays unlocked.
        if (permissionsMetadataService.isProtectedObjectTypePresentForClass(domainObjectTypeClass)) {
            createChapterPermisssion = permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.CREATE,
                    domainObjectTypeClass);
            deleteChapterPermisssion = permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.DELETE, 
                    domainObjectTypeClass);
        } else {
            deleteChapterPermisssion = true;
            createChapterPermisssion = true;
        }
        
    }

    @Override
    protected void initToolbarButtons() {
        super.initToolbarButtons();
        final PopupToolbarButton popup = new PopupToolbarButton("toolbar.button.new", IToolbarButton.ToolbarIcon.NEW);
        
        
        NewToolbarButton newCriterionToolbarButton = 
                new NewToolbarButton("toolbar.button.newCriterion", new ICommand() {
            @Override
            public void execute() {
                setNewChapterCreation(false);
                handleNewButtonClick(getEntityName());
            }
        });
        // createPermisssion is the inherited right for the criterion type; an entry that is denied
        // is both locked and left out of the popup.
        newCriterionToolbarButton.setLocked(!createPermisssion);
        
        if(createPermisssion) {
            popup.addPopupButton(newCriterionToolbarButton);
        }
        
        
        NewToolbarButton newChapterToolbarButton = 
                new NewToolbarButton("toolbar.button.newChapter", new ICommand() {
            @Override
            public void execute() {
                setNewChapterCreation(true);
                handleNewButtonClick(chapterEntityName);
            }
        });
        newChapterToolbarButton.setLocked(!createChapterPermisssion);
        
        if(createChapterPermisssion) {
            popup.addPopupButton(newChapterToolbarButton);
        }
        
        addToolbarButtonAfter(popup, null);
        
        // The popup locks only when neither entry is allowed. The delete button locks only when
        // the user may delete neither criteria nor chapters.
        popup.setLocked(!createPermisssion && !createChapterPermisssion);
        getToolbarButton(DeleteToolbarButton.class).setLocked(! deletePermission && ! deleteChapterPermisssion);
    }
    
    /**
     * Internal method for determining the correct entity name before the processNew is 
     * called.
     */
    protected void handleNewButtonClick(String entityName) {
        // Guava rejects a null name with NullPointerException and an empty one with
        // IllegalStateException. This holds both for the entity name and for the form panel name
        // it maps to, so an entity missing from getFormPanelNames fails here.
        Preconditions.checkNotNull(entityName);
        Preconditions.checkState(!entityName.isEmpty());
        
        final String name = (String) getFormPanelNames().get(entityName);
        Preconditions.checkNotNull(name);
        Preconditions.checkState(!name.isEmpty());
        processNew(null, name, false);
    }

    protected Language getCurrentLanguage() {
        // Language comes from LanguageUtil for the "rating-module" key.
        return LanguageUtil.getInstance().getCurrentLanguage("rating-module");
    }
    
    /**
     * Reports both the criterion and the chapter class.
     */
    public Collection<Class> getDomainObjectClasses() {
        return Arrays.asList(new Class[]{Criterion.class, CriteriaChapter.class});
    }
}

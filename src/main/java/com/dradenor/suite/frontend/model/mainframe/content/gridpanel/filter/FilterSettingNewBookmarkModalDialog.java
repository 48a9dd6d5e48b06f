/*
 * Modal input dialog that asks for a caption for a new filter bookmark and, for users allowed to
 * create shared ones, whether the bookmark is public. The constructor rejects incomplete search
 * panel settings, then adds a text, a caption field and an optional checkbox to the single column
 * layout stored by createControlsContainer. The field and checkbox write through property models
 * straight into bookmarkCaption and publicFilterSet, so callers read the user's choice through the
 * getters once the dialog has been filled in.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.SearchPanelConfigurationPublicFavoriteDummyProtectedObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.input.InputDialog;
import com.dradenor.suite.view.services.SearchPanelSettings;

import javax.annotation.Resource;

import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * With preConstruction set, Spring injects permissionService before the constructor body runs,
 * which matters because createFilterControlsContainer uses it and is called from the constructor.
 */
@Configurable(preConstruction = true)
public class FilterSettingNewBookmarkModalDialog extends InputDialog
{
    public static final String DELIMETER = ", ";
    public static final String END_LINE = "\n";

    @Resource(name = "permissionService")
    protected PermissionService permissionService;

    /**
     * Outer layout that all controls go into; it is stored through setControlsContainer from
     * createControlsContainer and read in createFilterControlsContainer.
     */
    private CMSingleColumnLayout<CMControl> controlsContainer;

    /**
     * Backing values for the caption field and public checkbox, bound by property name, so
     * renaming them or their accessors breaks the bindings only at runtime.
     */
    private String bookmarkCaption;
    private boolean publicFilterSet;

    @SuppressWarnings({
        "javadoc",
        "boxing"
    })
    public FilterSettingNewBookmarkModalDialog(SearchPanelSettings searchPanelSettings, String title)
    {
        super(new TranslatableLabel(title));

        // Start with an empty caption and a private bookmark; publicFilterSet stays false whenever
        // the checkbox is not shown.
        publicFilterSet = false;
        bookmarkCaption = "";

        // All three must be present: null settings, or null grid or filter sub-settings, raise
        // InappropriateUsageException instead of building the controls.
        if(searchPanelSettings != null && searchPanelSettings.getGridSearchPanelSettings() != null
           && searchPanelSettings.getFilterSearchPanelSettings() != null)
        {
            // Its return value is ignored here; the controls reach the dialog as a side effect on
            // controlsContainer.
            createFilterControlsContainer();
        }
        else
        {
            throw new InappropriateUsageException(new TranslatableLabel("Settings are empty.", false));
        }
    }

    /**
     * Creates the single column layout holding the dialog controls and remembers it.
     */
    @Override
    protected IMControlContainer createControlsContainer()
    {
        CMSingleColumnLayout<CMControl> controlContainer = new CSingleColumnLayoutImpl();
        // Remembers the layout so that createFilterControlsContainer can add to it later.
        setControlsContainer(controlContainer);
        return controlContainer;
    }


    /**
     * Adds the caption field and, if the user may create shared filter sets, the public checkbox.
     */
    protected IMControlContainer createFilterControlsContainer()
    {
        CMTransparentLayout controlContainer = new CTransparentLayoutImpl();
        // Relies on controlsContainer already being set by createControlsContainer; if it is still
        // null this call throws NullPointerException.
        controlsContainer.addControl(controlContainer);
        CText filterSetText = new CTextImpl();
        filterSetText.setObjectToModel(new TranslatableLabel(
                "modalPanel.frontend.dialog.filtersetting.new.bookmark.label"));
        controlContainer.addControl(filterSetText);
        CMChapter chapter = new CChapterImpl();
        controlContainer.addControl(chapter);
        CTextField filterSetTitle = new CTextFieldImpl();
        filterSetTitle.setLabelKey("modalPanel.frontend.dialog.filtersetting.bookmark.title");

        // PropertyModel reads and writes bookmarkCaption through getBookmarkCaption and
        // setBookmarkCaption, so the typed text lands directly in this dialog.
        filterSetTitle.setModel(new PropertyModel<String>(this, "bookmarkCaption"));
        chapter.addControl(filterSetTitle);

        // Only a CREATE permission on the public favorite protected object class for the current
        // user makes the public checkbox appear.
        boolean canCreateShared =
                permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.CREATE,
                        SearchPanelConfigurationPublicFavoriteDummyProtectedObject.class);

        if(canCreateShared)
        {
            CCheckBox publicFilterSetCheckBox = new CCheckBoxImpl();
            publicFilterSetCheckBox.setLabelKey("modalPanel.frontend.dialog.filtersetting.bookmark.public");
            // Bound as Boolean to a primitive boolean property, relying on boxing in the
            // accessors.
            publicFilterSetCheckBox.setModel(new PropertyModel<Boolean>(this, "publicFilterSet"));
            chapter.addControl(publicFilterSetCheckBox);
        }

        // Returns the outer layout, not the transparent layout built above.
        return controlsContainer;
    }

    public void setControlsContainer(CMSingleColumnLayout<CMControl> controlsContainer)
    {
        this.controlsContainer = controlsContainer;
    }

    /**
     * @return the bookmarkCaption.
     */
    public String getBookmarkCaption()
    {
        return bookmarkCaption;
    }

    /**
     * @param bookmarkCaption
     *            the bookmarkCaption to set.
     */
    public void setBookmarkCaption(String bookmarkCaption)
    {
        this.bookmarkCaption = bookmarkCaption;
    }

    /**
     * @return the publicFilterSet.
     */
    public boolean isPublicFilterSet()
    {
        return publicFilterSet;
    }

    /**
     * @param publicFilterSet
     *            the publicFilterSet to set.
     */
    public void setPublicFilterSet(boolean publicFilterSet)
    {
        this.publicFilterSet = publicFilterSet;
    }
}

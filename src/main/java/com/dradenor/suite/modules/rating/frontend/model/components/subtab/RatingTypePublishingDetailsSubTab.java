/*
 * Builds the publishing sub-tab for a rating type out of drop-downs, one for each visibility
 * setting of the object. The layout is a single column that holds a two-column chapter with the
 * participant-visibility drop-down, then a two-column block. In that block the left chapter stacks
 * four more visibility drop-downs and the right chapter holds the organization-scope drop-down.
 * Every drop-down comes from one shared helper: it binds the control to a named field, seeds it
 * with the object's current value, offers all constants of the matching enum and forbids an empty
 * choice. initControlContainer dereferences getObject(), so the object must be set before it runs.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.rating.domain.process.PublishingDetails;
import com.dradenor.suite.modules.rating.domain.process.PublishingDetailsOrganizationScope;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;

import java.util.Arrays;

public class RatingTypePublishingDetailsSubTab extends AbstractDomainObjectSubTab<RatingType> {

    protected RatingTypePublishingDetailsSubTab() {
        super(new TranslatableLabel("formPanel.ratingType.subtab.publishSubTab.title"));    
    }

    @Override
    protected void initControlContainer() {
		CMAutoControlsContainer<CMControl> mainContainer;
        // The assignment inside the call keeps a typed local handle on the same container, which
        // the later steps use to add children to it.
        setControlContainer(mainContainer = new CSingleColumnLayoutImpl());
        
        CDoubleColumnsChapterImpl firstDouble =  new CDoubleColumnsChapterImpl();
        mainContainer.addControl(firstDouble);
        firstDouble.addControl(getPublishingDetailsVisibilityDropDown("visibilityIntParticipants", getObject().getVisibilityIntParticipants()));
        // The separator and the empty label fill the rest of this two-column chapter next to its
        // one drop-down, following the same left, separator, right order used for the block below.
        firstDouble.addControl(new CSeparatorImpl());
        firstDouble.addControl(new CLabelImpl());
        
        CDoubleColumnsLayoutImpl controlsContainer =  new CDoubleColumnsLayoutImpl();
        mainContainer.addControl(controlsContainer);
        CChapterImpl chapterLeft = new CChapterImpl();
        CChapterImpl chapterRight = new CChapterImpl();
        controlsContainer.addControl(chapterLeft);
        controlsContainer.addControl(new CSeparatorImpl());
        controlsContainer.addControl(chapterRight);
        
        // Each string names the domain-object property the drop-down is bound to, and the second
        // argument is that property's current value; the two must refer to the same property.
        chapterLeft.addControl(getPublishingDetailsVisibilityDropDown("visibilityIntUsersOfScopedOrgs", getObject().getVisibilityIntUsersOfScopedOrgs()));
        chapterLeft.addControl(getPublishingDetailsVisibilityDropDown("visibilityIntUsers", getObject().getVisibilityIntUsers()));
        chapterLeft.addControl(getPublishingDetailsVisibilityDropDown("visibilityExtParticipants", getObject().getVisibilityExtParticipants()));
        chapterLeft.addControl(getPublishingDetailsVisibilityDropDown("visibilityExtUsers", getObject().getVisibilityExtUsers()));
        
        chapterRight.addControl(getPublishingDetailsOrganizationScopeDropDown("visibilityOrganizationScope", getObject().getVisibilityOrganizationScope()));
    }

    /**
     * Offers every PublishingDetails constant; used for the five visibility fields.
     */
    private CDropDownImpl getPublishingDetailsVisibilityDropDown(String domainObjectField, PublishingDetails objectToModel) {
        return getDropDown(domainObjectField, objectToModel, PublishingDetails.values());
    }

    private CDropDownImpl getPublishingDetailsOrganizationScopeDropDown(String domainObjectField, PublishingDetailsOrganizationScope objectToModel) {
        return getDropDown(domainObjectField, objectToModel, PublishingDetailsOrganizationScope.values());
    }

    /**
     * The raw Enum parameters let both enum types share this builder; values() returns a fresh
     * array on each call, so the list view made from it is not shared between drop-downs.
     */
    private CDropDownImpl getDropDown(String domainObjectField, Enum objectToModel, Enum enumValues[]) {
        CDropDownImpl visibilitySelect = new CDropDownImpl();
        visibilitySelect.bindToDomainObject(domainObjectField);
        visibilitySelect.setObjectToModel(objectToModel);
        visibilitySelect.setAvailableValues(Arrays.asList(enumValues));
        visibilitySelect.setValueRenderer(new DefaultOptionRenderer() {
            @Override
            protected String representForDisplaying(Object value) {
                // The display key is the enum's fully qualified class name, a dot and its
                // toString, which for an enum is the constant name unless overridden: a constant X
                // of PublishingDetails becomes
                // "com.dradenor.suite.modules.rating.domain.process.PublishingDetails.X", which is
                // then localized.
                return value.getClass().getName()+"."+value;
            }
        }.setLocalizeDisplayingRepresentation(true));
        // With null selection disallowed, the drop-down always holds one of the enum constants.
        visibilitySelect.setAllowedNullSelection(false);
        return visibilitySelect;
    }
    

  

}

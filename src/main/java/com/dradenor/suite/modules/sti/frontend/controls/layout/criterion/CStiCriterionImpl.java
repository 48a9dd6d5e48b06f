/*
 * Implements the criterion as a role-driven layout rendered through WStiCriterion. The constructor
 * registers two chapters: one under DESCRIPTION for description texts, and one under COMMENT for
 * the comment area and other data controls. It also attaches render-time attributes for the
 * expanded state and for comment presence. The expanded flag is shared with the wrapped component
 * through a model, so a submitted hidden field updates it and the next render reads it back.
 */
package com.dradenor.suite.modules.sti.frontend.controls.layout.criterion;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.label.CLabel;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.base.WControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.role.CRoleDrivenLayoutImpl;
import com.dradenor.suite.view.controls.rating.CRating;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.icon.SpecialIcon;
import com.dradenor.suite.view.utils.IconsUtil;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.Model;

public class CStiCriterionImpl extends CRoleDrivenLayoutImpl<CMStiCriterion.StiControlRole> implements CMStiCriterion<CMControl>
{

    private final CMChapter<CMControl> descriptionsContainer;
    private final CMChapter<CMControl> dataControlsContainer;
    /**
     * Read for the "state" attribute and the hidden field's value, and written by setExpanded,
     * including on form submission; it defaults to false, so a new criterion renders as Close.
     */
    private       boolean              expanded;
    private boolean isCommentExist;
    public CStiCriterionImpl()
    {
        this( "control" );
    }

    public CStiCriterionImpl( final String wicketId )
    {
        super( wicketId, DojoType.STI_CRITERION.getName() );
        // The value holder is queried at render time, so later calls to setExpanded change the
        // emitted attribute without re-adding the modifier; true yields "Open", false "Close".
        getWrappedComponent().add( new BaseAttributeModifier( "state", new IValueHolder< String >()
        {
            @Override
            public String getValue()
            {
                return isExpanded() ? "Open" : "Close";
            }
        } ) );
        
        // Emits commentExists from the current isCommentExist value, passed through
        // removeAttributeIfFalseAdapter.
        getWrappedComponent().add( new BaseAttributeModifier( "commentExists", BaseAttributeModifier.removeAttributeIfFalseAdapter( new IValueHolder<Boolean>()
        {
            @Override
            public Boolean getValue()
            {
                return isCommentExist();
            }
        } ) ) );
        // Both chapters are created and registered once here and held in final fields, so later
        // description and data controls go inside them rather than becoming direct children.
        descriptionsContainer = new CChapterImpl();
        addControl( descriptionsContainer, StiControlRole.DESCRIPTION );
        dataControlsContainer = new CChapterImpl();
        addControl( dataControlsContainer, StiControlRole.COMMENT );
    }

    @Override
    protected WControlsContainer< CMControl > createWrappedComponent( final String wicketId )
    {
        // The anonymous model forwards reads and writes to isExpanded and setExpanded, which lets
        // the hidden field in WStiCriterion round-trip the flag; for example, a submitted "true"
        // calls setExpanded(true).
        return new WStiCriterion( wicketId, new CAutoControlsContainerImpl.ControlsContainerModel(), new Model< Boolean >()
        {
            @Override
            public void setObject( final Boolean expanded )
            {
                setExpanded( expanded );
            }

            @Override
            public Boolean getObject()
            {
                return isExpanded();
            }

        } );
    }

    @Override
    protected String getLabelAttributeName()
    {
        return "caption";
    }

    @Override
    public CMStiCriterion<CMControl> setWeightControl( final CText weight )
    {
        // A weight that already has an icon keeps it; only a missing icon is defaulted to the
        // criterion icon.
        if ( weight.getIcon() == null )
        {
            weight.setIcon( SpecialIcon.CRITERION );
        }
        // The casts to CMControl and CControl need the weight to be those types at runtime,
        // otherwise a ClassCastException is thrown.
        addControl( (CMControl) weight, StiControlRole.WEIGHT );
        ControlUtility.addRenderingBehavior( (CControl) weight, new BaseAttributeModifier( "iconClass", "VA_REMOVE" ) );
        // The icon name is resolved from weight.getIcon() at each render, so an icon changed
        // afterwards is still reflected.
        ControlUtility.addRenderingBehavior( (CControl) weight, new BaseAttributeModifier( "icon", new IValueHolder< String >()
        {
            @Override
            public String getValue()
            {
                return IconsUtil.getIconName( weight.getIcon() );
            }
        } ) );
        return this;
    }

    @Override
    public CMStiCriterion<CMControl> setRatingControl( final CRating rating )
    {
        addControl( rating , StiControlRole.RATING );
        return this;
    }

    @Override
    public CMStiCriterion<CMControl> setRatingLabelControl( final CLabel ratingLabel )
    {
        addControl( (CMControl) ratingLabel , StiControlRole.RATING_LABEL );
        return this;
    }
    
    @Override
    public CMStiCriterion<CMControl> setDescriptionControl( final CText description )
    {
        getDescriptionsContainer().addControl( (CMControl) description );
        return this;
    }

    @Override
    public CMStiCriterion<CMControl> setCommentControl( final CTextArea comment )
    {
        getDataControlsContainer().addControl( comment );
        return this;
    }

    /**
     * Appends any control to the same chapter that holds the comment area.
     */
    public CMStiCriterion addDataControl( CMControl data )
    {
        getDataControlsContainer().addControl( data );
        return this;
    }

    @Override
    public CMStiCriterion<CMControl> setNAControl( final CCheckBox na )
    {
        // The N/A checkbox is placed in the data chapter through addDataControl, alongside the
        // comment area.
        addDataControl( (CMControl) na );
        return this;
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    public CMStiCriterion<CMControl> setExpanded( boolean expanded )
    {
        this.expanded = expanded;
        return this;
    }
    
    public CMStiCriterion<CMControl> setCommentExist(boolean isCommentExist){
        this.isCommentExist = isCommentExist;
        return this;
    }

    public boolean isCommentExist()
    {
        return isCommentExist;
    }

    protected final CMChapter<CMControl> getDescriptionsContainer()
    {
        return descriptionsContainer;
    }

    protected final CMChapter<CMControl> getDataControlsContainer()
    {
        return dataControlsContainer;
    }

}

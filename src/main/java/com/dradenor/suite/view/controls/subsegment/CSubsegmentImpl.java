/*
 * Implements the subsegment control by wrapping a WSubsegment whose attribute modifiers publish
 * the edit mode, the parent id and the score, critical and KO markers, taken from the model and
 * from this control's fields. Change tracking, validation, authority processing and disabling all
 * reach through the model to its content control, so the subsegment acts on behalf of whatever
 * control it holds. Its own state always reads as ACTIVE, and setState only has side effects on
 * the model mode and on the content control.
 */
package com.dradenor.suite.view.controls.subsegment;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.authority.IControlAuthoritiesProcessor;
import com.dradenor.suite.view.model.common.mode.LayoutMode;
import com.dradenor.suite.view.model.components.box.subsegment.ISubsegment;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

@SuppressWarnings("unchecked")
public class CSubsegmentImpl extends CControlImpl<ISubsegment, WSubsegment> implements CSubsegment {

    /**
     * Marker flags default to false and hints to null, so none of the marker attributes carries a
     * value until a flag is set.
     */
    private String scoreHint = null;
    private Boolean scoreIcon = false;
    private String criticalHint = null;
    private Boolean criticalIcon = false;
    private String koHint = null;
    private Boolean koIcon = false;

    /**
     * Protected so subclasses can supply a different dojo type; the public constructors pass
     * SUBSEGMENT.
     */
    protected CSubsegmentImpl( final String wicketId, final String dojoType ) {
        super( wicketId, dojoType );

        getWrappedComponent().add( new BaseAttributeModifier("editMode",
            BaseAttributeModifier.removeAttributeIfFalseAdapter(
                new IValueHolder<Boolean>() {

                    @Override
                    public Boolean getValue() {
                        // Edit mode is on for both the EDIT and DESIGN layout modes. Any other
                        // mode, including the NONE that setState assigns, yields false.
                        if (LayoutMode.EDIT.equals( getObjectFromModel().getMode() )
                            || LayoutMode.DESIGN.equals( getObjectFromModel().getMode()))
                        {
                            return true;
                        }
                        return false;
                    }
                })));

        getWrappedComponent().add(new BaseAttributeModifier("parent",
            new IValueHolder<String>() {

                @Override
                public String getValue() {
                    // A subsegment without a parent gets the marker string in the parent attribute
                    // instead of an id.
                    final ISubsegment parentSubsegment = getObjectFromModel().getParent();
                    return parentSubsegment == null
                        ? "VA_REMOVE"
                        : parentSubsegment.getId();
                }
            }));


        getWrappedComponent().add( new BaseAttributeModifier("score",
            new IValueHolder<String>() {
                @Override
                public String getValue() {
                    // With the flag set, the attribute carries the hint when one exists and
                    // otherwise the literal "true"; with the flag cleared, the value is null. For
                    // example, flag true with hint null gives "true", and flag true with hint
                    // "low" gives "low". The critical and KO modifiers below follow the same rule.
                    if (isScoreIcon())
                    {
                        if (getScoreHint() != null)
                        {
                            return getScoreHint();
                        }
                        return "true";
                    }
                    return null;
                }
            }));

        getWrappedComponent().add( new BaseAttributeModifier("critical",
            new IValueHolder<String>() {
                @Override
                public String getValue() {
                    if (isCriticalIcon())
                        {
                        if (getCriticalHint() != null)
                        {
                            return getCriticalHint();
                        }
                        return "true";
                    }
                    return null;
                }
            }));

        getWrappedComponent().add( new BaseAttributeModifier("ko",
            new IValueHolder<String>() {
                @Override
                public String getValue() {
                       if (isKoIcon())
                        {
                            if (getKoHint() != null)
                            {
                                return getKoHint();
                            }
                            return "true";
                        }
                    return null;
                }
            }));
    }

    public CSubsegmentImpl( final String wicketId ) {
        this( wicketId, DojoType.SUBSEGMENT.getName() );
    }

    public CSubsegmentImpl() {
        this("control");
    }

    @Override
    protected WSubsegment createWrappedComponent( final String wicketId ) {
        // The anonymous subclass gives the wrapped component this control as the parent it assigns
        // to the content control whenever the content list is built.
        return new WSubsegment(wicketId) {

            @Override
            protected CControl getContentControlParent() {
                return CSubsegmentImpl.this;
            }
        };
    }

    @Override
    protected boolean shouldRenderId() {
        // The wrapped component's form takes its markup id from the subsegment id, so this control
        // does not render an id itself.
        return false;
    }

    @Override
    protected String getLabelAttributeName() {
        // The label goes into the caption attribute, using the key and the translation of the
        // model's title.
        return "caption";
    }

    @Override
    protected String getLabelKey() {
        return getObjectFromModel().getTitle().getKey();
    }

    @Override
    protected String getTranslatedLabel() {
        return getObjectFromModel().getTitle().getTranslation();
    }

    @Override
    public CSubsegment setState( final ControlState state ) {
        super.setState(state);
        // INACTIVE and DISABLED fall through to the default break. Before that, they reset the
        // model mode to NONE, which turns off the editMode attribute, and pass the same state on
        // to the content control. Other states only reach the super call.
        switch (state) {
            case INACTIVE:
            case DISABLED:
                final ISubsegment subsegment = getObjectFromModel();
                subsegment.setMode( LayoutMode.NONE );
                final CMControl contentControl = subsegment.getContentControl();
                if (contentControl != null) {
                    contentControl.setState(state);
                }
            default:
                break;
        }
        return this;
    }

    @Override
    public ControlState getState() {
        // Always reports ACTIVE, whatever setState received.
        return ControlState.ACTIVE;
    }


    @Override
    public void setModelChanged( final boolean modelChanged ) {
        // Keeps the changed flag in step on both this control and its content control.
        super.setModelChanged(modelChanged);

        final CMControl contentControl = getObjectFromModel().getContentControl();
        if (contentControl != null) {
            contentControl.setModelChanged(modelChanged);
        }
    }

    @Override
    public void resetModelChangedStatus() {
        super.resetModelChangedStatus();

        final CMControl contentControl = getObjectFromModel().getContentControl();
        if (contentControl != null) {
            contentControl.resetModelChangedStatus();
        }
    }

    @Override
    public boolean isChanged() {
        // Change status comes only from the content control. Without a content control, the
        // subsegment is never reported as changed, whatever its own flag says.
        final CMControl contentControl = getObjectFromModel().getContentControl();
        if (contentControl != null && contentControl.isChanged()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isValid() {
        // Valid only when this control is valid and any content control is valid as well; a
        // missing content control counts as valid.
        if (super.isValid()) {
            final CMControl contentControl = getObjectFromModel().getContentControl();
            if (contentControl != null && !contentControl.isValid()) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean processAuthorities( final IControlAuthoritiesProcessor authoritiesProcessor ) {
        // The content control is processed only when this control's own processing returns true,
        // and the content control's result does not affect the returned value.
        if (super.processAuthorities( authoritiesProcessor )) {
            final CMControl contentControl = getObjectFromModel().getContentControl();
            if (contentControl != null) {
                contentControl.processAuthorities(authoritiesProcessor);
            }
            return true;
        }
        return false;
    }

    @Override
    public String getScoreHint() {
        return scoreHint;
    }

    @Override
    public Boolean isScoreIcon() {
        return scoreIcon;
    }

    @Override
    public CSubsegment setScoreHint( final String scoreHint ) {
        this.scoreHint = scoreHint;
        return this;
    }

    @Override
    public CSubsegment setScoreIcon( final Boolean scoreIcon ) {
        this.scoreIcon = scoreIcon;
        return this;
    }

    @Override
    public String getCriticalHint() {
        return criticalHint;
    }

    @Override
    public Boolean isCriticalIcon() {
        return criticalIcon;
    }

    @Override
    public CSubsegment setCriticalHint( final String criticalHint ) {
        this.criticalHint = criticalHint;
        return this;
    }

    @Override
    public CSubsegment setCriticalIcon( final Boolean criticalIcon ) {
        this.criticalIcon = criticalIcon;
        return this;
    }

    @Override
    public String getKoHint() {
        return koHint;
    }

    @Override
    public Boolean isKoIcon() {
        return koIcon;
    }

    @Override
    public CSubsegment setKoHint( final String koHint ) {
        this.koHint = koHint;
        return this;
    }

    @Override
    public CSubsegment setKoIcon( final Boolean koIcon ) {
        this.koIcon = koIcon;
        return this;
    }

}

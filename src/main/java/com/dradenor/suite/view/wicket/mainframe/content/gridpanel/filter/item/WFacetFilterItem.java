/*
 * Shows a facet filter as a checkbox list of entries with counts, plus "select more" and "clear"
 * links, and loads the entries in the background. The conditions area is a lazy-loading component
 * whose content comes from contentComponent. That method starts the asynchronous load, waits
 * briefly, and then builds a container whose controls are chosen again on each read. All child
 * controls are created once and cached in fields. Checkbox changes, the clear link and the
 * select-more link all act on the wrapped filter item, which holds the entries and the selection.
 */
package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item;

import com.google.common.collect.Lists;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.button.link.CLinkImpl;
import com.dradenor.suite.view.controls.checkbox.group.CCheckBoxGroup;
import com.dradenor.suite.view.controls.checkbox.group.CCheckBoxGroupImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.WControlsContainer;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.icon.Icon;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.iconmapper.filter.FilterConditionIconMapper;
import com.dradenor.suite.view.wicket.components.common.ajax.WAjaxLazyLoadingComponent;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.IdAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.base.WBaseFilterItem;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.IFacetFilterItem;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;
import com.dradenor.suite.view.wicket.utils.components.CustomReference;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;

public class WFacetFilterItem extends WBaseFilterItem< IFacetFilterItem< ? extends PropertyHibernateDataSourceFilter > > {
    /**
     * One text control shared by both empty-state messages; each getEmptyTextControl call replaces
     * its label.
     */
    private CText emptyText;
    private CLinkImpl selectMore;
    private CLinkImpl clearSelection;
    /**
     * Created on first use; the select-more callback checks it for null because that link may be
     * clicked before the checkboxes were ever built.
     */
    private CCheckBoxGroup< FacetFilterEntry > facetOptions;
    /**
     * Asynchronously loading of the entries. After the entries are loaded, the {@link #entriesFuture} contains <code>null</code>
     * value.
     */
    private Future< List< FacetFilterEntry > > entriesFuture;
    /**
     * Indication does control/component show "select more..." button.
     */
    private boolean selectMoreButtonEnabled = true;

    public WFacetFilterItem( String wicketId, IFacetFilterItem filterItem, final ICaptionMapper captionMapper ) {
        super( wicketId, DojoType.FACET_FILTER_ITEM.getName(), filterItem, captionMapper );

        // The holder reads getMarkupId() each time the id is written rather than capturing it at
        // construction, so the written id is the component's current markup id.
        add( new IdAttributeWriter( new IValueHolder< String >() {

            @Override
            public String getValue() {
                return getMarkupId();
            }
        } ) );
    }

    @Override
    protected Component createConditionsListComponent( final String wicketId ) {
        return new WAjaxLazyLoadingComponent( wicketId ) {

            @Override
            protected Component getLazyLoadingComponent( final String wicketId ) {
                return contentComponent( wicketId );
            }

            @Override
            protected void onAfterLazyComponentLoaded( final AjaxRequestTarget target ) {
                // After the lazy content arrives, the client-side widget registered under this
                // component's markup id is told to lay itself out again around the new content.
                target.appendJavascript( new StringBuilder( "dijit.byId('" ).append( WFacetFilterItem.this.getMarkupId() ).append( "').layout();" ).toString() );
            }
        }.setTagName( "div" ).add( new BaseAttributeModifier( "preload", Boolean.valueOf( true ) ).setShouldReplaceEscapeMarkupCharacters( false ) );
    }

    private Component contentComponent( final String wicketId ) {
        /*
         * Start the background loading of the entries, unless it is already running.
         */
        if ( entriesFuture == null ) {
            // The field is null before the first call and again after any finished or failed load,
            // so each such call starts a new background load.
            entriesFuture = getFilterItem().getEntriesAsynchronously();
        }
        // Waits at most 300 ms for the entries. On timeout the method returns null and keeps the
        // future, so the next call waits on the same task instead of starting another. Any other
        // throwable, such as a failed or interrupted task, clears the future and shows the
        // exceptional empty message instead.
        try {
            /*
             * Receiving/waiting data from the background task.
             */
            entriesFuture.get( 300,
                    TimeUnit.MILLISECONDS );
            // The returned list is not used here; the controls read the entries through
            // getFilterItem().getEntries() when they render.
            final WControlsContainer< CControl > contentComponent = new WControlsContainer< CControl >( wicketId,
                    new ListModel< CControl >() {

                @Override
                public List< CControl > getObject() {
                    // The model rebuilds the list on every getObject. Each render therefore picks
                    // the empty message or the checkbox group from the current entries, followed
                    // by the two links.
                    return Arrays.asList( getRenderableFacetControl(), //
                            getSelectMoreButton(), //
                                getClearSelectionButton() );
                }
            } );
            contentComponent.setRenderBodyOnly( true );
            // Cleared after success, so a later call starts a fresh load rather than reusing the
            // finished task.
            entriesFuture = null;
            return contentComponent;

        } catch ( final TimeoutException e ) {
            /*
             * Process timeout from background task: nothing to show yet.
             */
            return null;
        } catch ( final Throwable t ) {
            /*
             * Process another exceptional situations.
             */
            entriesFuture = null;
            final WControlsContainer< CControl > contentComponent = new WControlsContainer< CControl >( wicketId,
                    new ListModel< CControl >() {

                @Override
                public List< CControl > getObject() {
                    // In the error case, the exceptional-empty message is shown, and both cached
                    // links are hidden and fixed in the inactive state.
                    return Arrays.asList( getEmptyTextControl( "filter.facet.entries.empty.exceptional" ), //
                            getSelectMoreButton().setVisible( false ).setStateFixed( CControl.ControlState.INACTIVE ), //
                                getClearSelectionButton().setVisible( false ).setStateFixed( CControl.ControlState.INACTIVE ) );
                }
            } );
            contentComponent.setRenderBodyOnly( true );
            return contentComponent;
        }
    }

    @Override
    protected CMControl createFilteringValueControl( final String wicketId ) {
        // The typed filtering value is only an empty virtual layout; facet values are chosen
        // through the checkboxes in the conditions area.
        return new CVirtualLayoutImpl< CMControl >( wicketId );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected FilterConditionIconMapper getIconMapper() {
        // The mapper's map is left empty, so no condition icon is registered for facet items.
        return new FilterConditionIconMapper() {

            @Override
            protected void initializeMap( final Map< Condition, Icon > targetMap ) {
            }
        };
    }

    /**
     * Built once. Both the available values and the selection are read from the filter item on
     * each getObject, so the control keeps no copy of its own. The selection is wrapped in a new
     * ArrayList.
     */
    protected CCheckBoxGroup< FacetFilterEntry > getFacetOptionsControl() {
        if ( facetOptions == null ) {
            facetOptions = new CCheckBoxGroupImpl< FacetFilterEntry >();

            facetOptions.setAvailableValues( new ListModel< FacetFilterEntry >() {

                @Override
                public List< FacetFilterEntry > getObject() {
                    return getFilterItem().getEntries();
                }
            } );
            facetOptions.setModel( new ListModel< FacetFilterEntry >() {

                @Override
                public List< FacetFilterEntry > getObject() {
                    return Lists.newArrayList( getFilterItem().getSelectedEntries() );
                }
            } );

            facetOptions.setValueRenderer( new DefaultOptionRenderer< FacetFilterEntry >() {

                @Override
                protected String representForDisplaying( final FacetFilterEntry value ) {
                    // An entry with presentation "Red" and count 12 renders as "Red (12)";
                    // localization is switched off, so the presentation appears as given.
                    return String.format( "%s (%d)",
                            value.getPresentation(),
                            value.getCount() );
                }
            }.setLocalizeDisplayingRepresentation( false ) );
            facetOptions.setOnValueChangedProcessingMoment( OnValueChangedProcessingMoment.LATER );
            // With the LATER processing moment, this runs after the change is processed. It
            // converts the checked values and stores them as the filter item's selection.
            facetOptions.setOnValueChangedCommand( new ICommand() {

                @Override
                public void execute() {
                    final List< FacetFilterEntry > newlySelectedEntries = ControlUtility.getConvertedInput( facetOptions );
                    getFilterItem().setSelectedEntries( newlySelectedEntries );
                }
            } );
        }
        return facetOptions;
    }

    protected CLinkImpl getSelectMoreButton() {
        if ( selectMore == null ) {
            selectMore = new CLinkImpl();
            selectMore.setObjectToModel( new Button( "filter.facet.link.selectmore", new ICommand() {

                @Override
                public void execute() {
                    // Hands the filter item's select-more function a callback and a reference to
                    // this component. The callback drops any unsaved checkbox input if the
                    // checkboxes exist.
                    getFilterItem().getSelectMoreFunction().execute( new ICommand() {

                        @Override
                        public void execute() {
                            if ( facetOptions != null ) {
                                facetOptions.clearUnsavedUserInput();
                            }
                        }
                    }, new CustomReference() {

                        @Override
                        public Component getComponent() {
                            return WFacetFilterItem.this;
                        }
                    } );
                }
            }, false ).setRelatedComponentsOnSuccess( new ControlReference() {

                @Override
                public CControl getControl() {
                    // On success the control that is currently renderable, either the empty
                    // message or the checkboxes, is marked as related to the click.
                    return getRenderableFacetControl();
                }
            } ).setVisible( getFilterItem().showSelectMoreButton() && isSelectMoreButtonEnabled() ) );
            // Tags the link's wrapped component with a controlView attribute set to "mode2", as
            // the clear link does.
            selectMore.getWrappedComponent().add( new BaseAttributeModifier( "controlView", "mode2" ).setShouldReplaceEscapeMarkupCharacters( false ) );
        }
        return selectMore;
    }

    protected CLinkImpl getClearSelectionButton() {
        if ( clearSelection == null ) {
            clearSelection = new CLinkImpl();
            clearSelection.setObjectToModel( new Button( "filter.facet.link.clear", new ICommand() {

                @Override
                public void execute() {
                    // Resets the filter item first, then discards pending checkbox input, so the
                    // checkboxes re-read the now-reset selection from the model.
                    getFilterItem().reset();
                    // getRenderableFacetControl returns a CMControl, so this works whether the
                    // empty message or the checkboxes are current.
                    getRenderableFacetControl().clearUnsavedUserInput();
                }
            }, false ).setRelatedComponentsOnSuccess( new ControlReference() {

                @Override
                public CControl getControl() {
                    return getRenderableFacetControl();
                }
            } ) );
            clearSelection.getWrappedComponent().add( new BaseAttributeModifier( "controlView", "mode2" ).setShouldReplaceEscapeMarkupCharacters( false ) );
        }
        return clearSelection;
    }

    /**
     * Determine which control to make visible: either the options with the filtering entries, or message that there are no
     * filtering entries.
     *
     * @return the control to render
     */
    private CMControl getRenderableFacetControl() {
        // A null or empty entry list gives the "filter.facet.entries.empty" message; any other
        // list gives the checkbox group.
        final List< FacetFilterEntry > entries = getFilterItem().getEntries();
        return CollectionUtils.isEmpty( entries ) ? getEmptyTextControl( "filter.facet.entries.empty" ) : getFacetOptionsControl();
    }

    protected CText getEmptyTextControl( final String translationKey ) {
        if ( emptyText == null ) {
            emptyText = new CTextImpl();
        }
        final TranslatableLabel translatableLabel = new TranslatableLabel( translationKey );
        // Because the text control is shared, the key from the most recent call decides what it
        // shows. For example, after an error render it shows the exceptional message until another
        // call replaces it.
        emptyText.setObjectToModel( translatableLabel );
        return emptyText;
    }

    protected boolean isSelectMoreButtonEnabled() {
        return selectMoreButtonEnabled;
    }

    public void setSelectMoreButtonEnabled( final boolean selectMoreButtonEnabled ) {
        // Takes effect only if called before getSelectMoreButton first builds the link.
        this.selectMoreButtonEnabled = selectMoreButtonEnabled;
    }
}

/*
 * Builds a Wicket panel that edits a GridSearchPanelSettings object: which columns are visible,
 * which column the grid sorts by and in which direction, and whether hierarchical mode is on.
 * Visible columns and the sorting column travel through hidden fields as zero-based indexes into
 * the list of available column options. The private lookup methods convert between columns and
 * those index strings in both directions. The option list is built lazily from the settings
 * service, with each option linked to its parent for tree display. A reset button reloads defaults
 * into the same settings object and then clears pending input so the defaults show.
 */
package com.dradenor.suite.view.wicket.components.settings.grid;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.view.controls.base.selectable.option.IOption;
import com.dradenor.suite.view.controls.base.selectable.option.Option;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.checkbox.WCheckBox;
import com.dradenor.suite.view.controls.listbox.multi.CMultipleSelectableListBoxImpl;
import com.dradenor.suite.view.controls.listbox.multi.WMultipleSelectableListBox;
import com.dradenor.suite.view.controls.radio.CRadioGroupImpl;
import com.dradenor.suite.view.controls.radio.WRadioGroup;
import com.dradenor.suite.view.exception.business.NotGridColumnsException;
import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.services.GridSearchPanelSettings;
import com.dradenor.suite.view.services.ISearchPanelSettingsService;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.components.common.WOptionalMarkupPanel;
import com.dradenor.suite.view.wicket.dojo.attribute.NameAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.Arrays;
import java.util.List;

import org.apache.wicket.markup.html.WebComponent;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.HiddenField;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.util.string.Strings;

/**
 * {@link WNewGridSettings} is a table layout configuration for frontend settings panel.
 * 
 */
public class WNewGridSettings extends WOptionalMarkupPanel<GridSearchPanelSettings>
{
    /**
     * Its list of available values fixes the positions used as indexes in the hidden fields. The
     * hidden-field models read it only inside getObject and setObject, so it is already assigned
     * by the time it is used, even though they are created before it.
     */
    private final CMultipleSelectableListBoxImpl<IGridColumn> availableColumnsControl;
    
    /**
     * Set only through the setter. Visibility checks, option building and the reset action call it
     * through the getter, so it has to be set before the panel renders.
     */
    private ISearchPanelSettingsService searchPanelSettingsService;
    
    /**
     * Used both to join indexes when rendering and to split them when reading submitted input.
     */
    protected static final String STRING_VALUES_DELIMITER = ",";
    
    /**
     * Serves as the Wicket id of the sorting hidden field and as the last segment of its input
     * name.
     */
    private static final String SORTING_COLUMN_NAME = "sortingColumn";
    
    @SuppressWarnings("unchecked")
    public WNewGridSettings( String id, final IModel<GridSearchPanelSettings> model )
    {
        super( id, model, true );
        
        add(new Label( "title", WicketUtility.getInstance().getTranslation( "tableLayout.contentTitle" ) ));
        
        // The value is the visible columns as comma-joined indexes into the available columns; for
        // example, visible columns at positions 0 and 3 render as "0,3".
        final HiddenField<String> selectedColumns = new HiddenField<String>( "selectedColumns", new Model<String>()
        {
            @Override
            public String getObject()
            {
                // skipNulls drops any visible column that findColumnIndex cannot place and
                // therefore returns null for. Such a column vanishes from the rendered string,
                // with only a logged warning.
                return Joiner.on( STRING_VALUES_DELIMITER ).skipNulls().join( Iterables.transform( getGridSettings()
                        .getVisibleColumns(), new Function<IGridColumn, Integer>()
                {
                    @Override
                    public Integer apply( IGridColumn column )
                    {
                        return findColumnIndex( column );
                    }
                } ) );
            }
            
            @Override
            public void setObject( String object )
            {
                final List<IGridColumn> selectedColumns;
                // A null or empty submission clears every visible column instead of failing.
                if ( Strings.isEmpty( object ) )
                {
                    selectedColumns = Lists.newArrayList();
                }
                else
                {
                    // The splitter trims and skips blanks, so " 2, ,5" yields "2" and "5". The
                    // copy into a new list forces each lookup to run now, so a bad index throws
                    // here before the settings change.
                    selectedColumns = Lists.newArrayList( Iterables.transform(
                            Splitter.on( STRING_VALUES_DELIMITER ).omitEmptyStrings().trimResults().split( object ),
                            new Function<String, IGridColumn>()
                            {
                                @Override
                                public IGridColumn apply( String columnIndex )
                                {
                                    return findColumnByIndex( columnIndex );
                                }
                            } ) );
                }
                // Replaces the whole visible list, so the submitted order becomes the column
                // order.
                getGridSettings().setVisibleColumns( selectedColumns );
            }
        } );
        add(selectedColumns);
        
        // Both the hidden field and the "sortingColumns" element get this path-based name. The
        // getInputName override below makes the field read its request parameter under that same
        // name.
        final String sortingColumnFieldsName = getPath() + ":" + SORTING_COLUMN_NAME;
        final HiddenField<String> sortingColumn = new HiddenField<String>( SORTING_COLUMN_NAME, new Model<String>()
        {
            @Override
            public String getObject()
            {
                // No sorting key gives a null value, which leaves the field empty.
                String sortingColumnKey = getGridSettings().getSortingColumnKey();
                if ( Strings.isEmpty( sortingColumnKey ) )
                {
                    return null;
                }
                else
                {
                    // The key is matched case-insensitively by findGridColumn, which throws
                    // NotGridColumnsException when nothing matches. A matched column that is not
                    // among the available options gives null here.
                    Integer sortingColumnIndex = findColumnIndex( findGridColumn( sortingColumnKey ) );
                    return sortingColumnIndex == null ? null : sortingColumnIndex.toString();
                }
            }
            
            @Override
            public void setObject( String object )
            {
                // The submitted index is mapped back to that column's identifier; an empty value
                // clears the sorting key.
                getGridSettings().setSortingColumnKey(
                        Strings.isEmpty( object ) ? null : findColumnByIndex( object ).getColumnIdentifier() );
            }
        } )
        {
            @Override
            public String getInputName()
            {
                return sortingColumnFieldsName;
            }
        };
        sortingColumn.add( new NameAttributeWriter( sortingColumnFieldsName ) );
        add(sortingColumn);
        
        add(new Label( "availableColumnsListTitle", WicketUtility.getInstance().getTranslation(
                "tableLayout.availableColumnsListTitle" ) ));
        add(new Label( "selectedColumnsListTitle", WicketUtility.getInstance().getTranslation(
                "tableLayout.selectedColumnsListTitle" ) ));
        
        WebComponent select = new WebComponent( "sortingColumns" );
        // Gets the same name attribute as the hidden sorting field, so both share one input name.
        select.add( new NameAttributeWriter( sortingColumnFieldsName ) );
        add( select );
        
        availableColumnsControl = new CMultipleSelectableListBoxImpl<IGridColumn>( "listview" )
        {
            @Override
            protected WMultipleSelectableListBox<IGridColumn> createWrappedComponent( String id )
            {
                return new WMultipleSelectableListBox<IGridColumn>( id )
                {
                    @Override
                    protected WComponent<IOption<IGridColumn>> createOptionComponent( String id,
                            final IModel<IOption<IGridColumn>> model, int index )
                    {
                        WComponent<IOption<IGridColumn>> optionComponent =
                                super.createOptionComponent( id, model, index );
                        // Each option is marked "notSortable" when getValue returns true, which
                        // happens when its column is null or reports itself as not sortable.
                        optionComponent.add( new BaseAttributeModifier( "notSortable",
                                BaseAttributeModifier.removeAttributeIfFalseAdapter(
                                new IValueHolder<Boolean>()
                                {
                                    
                                    @Override
                                    public Boolean getValue()
                                    {
                                        IGridColumn gridColumn = model.getObject().getValue();
                                        if ( gridColumn != null && gridColumn.isSortableColumn() )
                                        {
                                            return false;
                                        }
                                        return true;
                                    }
                                } ) ) );
                        return optionComponent;
                    }
                    
                };
            }
            
        };
        availableColumnsControl.setTreeMode( true );
        // The first getObject builds the options and stores them with setObject, so later calls
        // return that same list. This keeps the indexes written into the hidden fields pointing at
        // the same columns between render and submit.
        availableColumnsControl.setAvailableOptions( new ListModel<IOption<IGridColumn>>()
        {
            @Override
            public List<IOption<IGridColumn>> getObject()
            {
                List<IOption<IGridColumn>> options = super.getObject();
                if ( options == null )
                {
                    options = getAvailableColumnOptions();
                    setObject( options );
                }
                return options;
            };
        } );
        availableColumnsControl.setValueRenderer( new DefaultOptionRenderer<IGridColumn>()
        {
            @Override
            protected String representForDisplaying( IGridColumn object )
            {
                // Options are labelled with the translated column title.
                return object.getColumnTitle().getTranslation();
            }
        } );
        add( availableColumnsControl.getWrappedComponent() );
        
        Label sortBy = new Label( "sortBy", WicketUtility.getInstance().getTranslation( "tableLayout.sortBy" ) + ":" );
        add(sortBy);
        
        
        final CRadioGroupImpl<Boolean> sortingDirection = new CRadioGroupImpl<Boolean>( "radio" );
        sortingDirection.setModel( new Model<Boolean>()
        {
            @Override
            public Boolean getObject()
            {
                return getGridSettings().isAscendingSorting();
            }
            
            @Override
            public void setObject( Boolean object )
            {
                getGridSettings().setAscendingSorting( object );
            }
        } );
        // The radio group offers exactly two values, true for ascending and false for descending.
        sortingDirection.setAvailableValues( Arrays.asList( true, false ) );
        sortingDirection.setValueRenderer( new DefaultOptionRenderer<Boolean>()
        {
            @Override
            public String representForDisplaying( Boolean object )
            {
                // Returns translation keys rather than text; the flag set on the renderer below
                // has them localized for display.
                return object ? "modalPanel.frontend.dialog.filtersetting.bookmark.ascending.order"
                        : "modalPanel.frontend.dialog.filtersetting.bookmark.descending.order";
            }
        }.setLocalizeDisplayingRepresentation( true ) );
        add( sortingDirection.getWrappedComponent() );
        
        Label hierarchicalViewTitle = new Label( "hierarchicalViewTitle", WicketUtility.getInstance().getTranslation(
                "tableLayout.showHierarchy" ) )
        {
            @Override
            public boolean isVisible()
            {
                // The title, like the checkbox below, is shown only when the service supports both
                // tree mode and grid mode.
                if ( getSearchPanelSettingsService().isTreeModeSupported()
                        && getSearchPanelSettingsService().isGridModeSupported() )
                {
                    return true;
                }
                return false;
            }
        };
        add( hierarchicalViewTitle );
        
        final CCheckBoxImpl checkBox = new CCheckBoxImpl( "hierarchicalView" )
        {
            @Override
            protected WCheckBox createWrappedComponent( String id )
            {
                return new WCheckBox( id )
                {
                    @Override
                    public boolean isVisible()
                    {
                        if ( getSearchPanelSettingsService().isTreeModeSupported()
                                && getSearchPanelSettingsService().isGridModeSupported() )
                        {
                            return true;
                        }
                        return false;
                    }
                };
            }
        };
        // The checkbox reads and writes the tree-mode flag directly on the current settings
        // object.
        checkBox.setModel( new Model<Boolean>()
        {
            @Override
            public Boolean getObject()
            {
                return getGridSettings().isTreeModeEnabled();
            }
            
            @Override
            public void setObject( Boolean object )
            {
                getGridSettings().setTreeModeEnabled( object );
            }
        } );
        add( checkBox.getWrappedComponent() );
        
        final CButtonImpl<IButton> reset = new CButtonImpl<IButton>( "resetToDefault" );
        reset.setObjectToModel( new Button( "button.reset.to.default", false )
        {
            @Override
            protected void onClick()
            {
                // The defaults are written into the existing settings object, with a flag taken
                // from whether the current user is external. Every model above reads through
                // getGridSettings, so they pick up the new values.
                getSearchPanelSettingsService()
                        .loadDefaultGridSearchPanelSettings( getGridSettings(), CurrentUser.get().isExternal() );
                // Discard any pending raw input so the components show the freshly loaded defaults.
                selectedColumns.clearInput();
                sortingColumn.clearInput();
                ((WRadioGroup)sortingDirection.getWrappedComponent()).clearInput();
                checkBox.getWrappedComponent().clearInput();
            }
        } );
        add( reset.getWrappedComponent() );
    }
    
    /**
     * Creates {@link WNewGridSettings} with the specified parameters.
     * 
     * @param id
     *            wicket ID.
     * @param settings
     *            layout settings model object to initialized with.
     */
    public WNewGridSettings( String id, final GridSearchPanelSettings settings )
    {
        // Wraps a plain settings object in a simple model and delegates to the model-based
        // constructor.
        this( id, new Model<GridSearchPanelSettings>( settings ) );
    }
    
    /**
     * All the inner models fetch the settings through this call on each access instead of holding
     * a reference, so they always act on the panel's current model object.
     */
    protected final GridSearchPanelSettings getGridSettings()
    {
        return (GridSearchPanelSettings)getDefaultModelObject();
    }
    
    /**
     * Parses the string and picks that position from the available values. Any runtime failure,
     * such as "abc" or "7" when only five options exist, is rethrown as InfrastructureException
     * with the bad index in its message.
     */
    private IGridColumn findColumnByIndex( String stringIndex )
    {
        try
        {
            return availableColumnsControl.getAvailableValues().get( Integer.parseInt( stringIndex ) );
        }
        catch ( RuntimeException e )
        {
            throw new InfrastructureException( new TranslatableLabel( "Could not resolve one of the selected column by the following index: "
                    + stringIndex, false ), e );
        }
    }
    
    /**
     * Discovers a table column position within available columns list by the
     * <code>column</code>.
     * 
     * @param column
     *            specified column to find it's position within available columns.
     * @return an zero-based index of the specified column within availableColumns list. Or null if
     *         specified column is not found within the list.
     */
    private Integer findColumnIndex( IGridColumn column )
    {
        // indexOf compares with the columns' equals, so a visible column must equal an available
        // one to get an index.
        int columnIndex = availableColumnsControl.getAvailableValues().indexOf( column );
        if ( columnIndex == -1 )
        {
            Log.getLogger( getClass() ).warn(
                    "Could not resolve an index of the selected column with id: {}", column.getColumnIdentifier() );
            return null;
        }
        return columnIndex;
    }
    
    /**
     * Searches the service's available columns first and the visible columns second, returning the
     * first case-insensitive identifier match. It throws NotGridColumnsException if neither list
     * matches.
     */
    private IGridColumn findGridColumn( final String id )
    {
        for ( IGridColumn column : getSearchPanelSettingsService().getAvailableColumns() )
        {
            IGridColumn foundColumn = findGridColumn( column, id );
            if ( foundColumn != null )
            {
                return foundColumn;
            }
        }
        for ( IGridColumn column : getGridSettings().getVisibleColumns() )
        {
            IGridColumn foundColumn = findGridColumn( column, id );
            if ( foundColumn != null )
            {
                return foundColumn;
            }
        }
        throw new NotGridColumnsException();
    }
    
    /**
     * Compares identifiers ignoring case and returns null on a mismatch so the caller keeps
     * scanning.
     */
    private IGridColumn findGridColumn( IGridColumn column, String id )
    {
        if ( column.getColumnIdentifier().equalsIgnoreCase( id ) )
        {
            return column;
        }
        return null;
    }
    
    public void setSearchPanelSettingsService( ISearchPanelSettingsService searchPanelSettingsService )
    {
        this.searchPanelSettingsService = searchPanelSettingsService;
    }
    
    public ISearchPanelSettingsService getSearchPanelSettingsService()
    {
        return searchPanelSettingsService;
    }
    
    /**
     * Lists.transform gives a lazy view that would build a new Option on every access. Copying it
     * into an ArrayList creates each option once, so the parent links set below stay attached.
     */
    protected List<IOption<IGridColumn>> getAvailableColumnOptions()
    {
        List<IOption<IGridColumn>> availableColumnOptions =
                Lists.newArrayList( Lists.transform( getSearchPanelSettingsService().getAvailableColumns(),
                        new Function<IGridColumn, IOption<IGridColumn>>()
                        {
                            @Override
                            public IOption<IGridColumn> apply( IGridColumn column )
                            {
                                return new Option<IGridColumn>( column );
                            }
                        } ) );
        for ( final IOption<IGridColumn> option : availableColumnOptions )
        {
            // Parents are found by exact, case-sensitive identifier match among the same options,
            // which is a linear scan for each option. For example, a column with parent "a" gets
            // the option whose identifier is "a".
            final String parentIdentifier = option.getValue().getParentIdentifier();
            IOption<IGridColumn> parent = null;
            if ( !Strings.isEmpty( parentIdentifier ) )
            {
                Optional<IOption<IGridColumn>> optionalParent = Iterables.tryFind( availableColumnOptions,
                        new Predicate<IOption<IGridColumn>>()
                        {
                            @Override
                            public boolean apply( IOption<IGridColumn> someOption )
                            {
                                return parentIdentifier.equals( someOption.getValue().getColumnIdentifier() );
                            }
                        } );
                if ( optionalParent.isPresent() )
                {
                    parent = optionalParent.get();
                }
                else
                {
                    // A parent identifier with no matching option is only logged, and that option
                    // keeps a null parent and appears at the top level.
                    Log.getLogger( getClass() ).warn(
                            "For the column with id '{}' - could not find a parent column with id '{}'.",
                            option.getValue().getColumnIdentifier(), parentIdentifier );
                }
            }
            ( (Option<IGridColumn>)option ).setParent( parent );
        }
        // Options keep the service's column order, and that order is what the index strings in the
        // hidden fields refer to.
        return availableColumnOptions;
    }
    
}

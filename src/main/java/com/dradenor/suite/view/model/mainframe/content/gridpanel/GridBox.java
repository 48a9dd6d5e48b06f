package com.dradenor.suite.view.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.components.box.BaseBox;
import com.dradenor.suite.view.model.components.box.IBox;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.search.ISearchEngine;
import com.dradenor.suite.view.wicket.components.dropdownbutton.IDropDownButton;
import com.dradenor.suite.view.wicket.dojo.attribute.DradenorRoleAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.List;

import org.apache.wicket.model.Model;

/**
 * Reads the grid and table layout menu from either a search engine or a grid panel holder. Exactly
 * one of the two fields is set, and the search engine takes precedence when both could apply.
 */
public abstract class GridBox extends BaseBox {

	/** The Search engine. */
	private ISearchEngine searchEngine;

	/** The grid control. */
	private CGrid gridControl;

	/** The grid panel holder. */
	private IValueHolder<IGridPanel> gridPanelHolder;

	/**
	 * Instantiates a new grid box.
	 *
	 * @param gridPanelHolder
	 *            the grid panel holder
	 */
	public GridBox(IValueHolder<IGridPanel> gridPanelHolder) {
		// The holder is kept only when its panel has no search engine. Otherwise the engine is
		// copied out and the holder is dropped, so getGridPanel() then returns null.
		if (gridPanelHolder.getValue().getSearchEngine() == null) {
			this.gridPanelHolder = gridPanelHolder;
		} else {
			this.searchEngine = gridPanelHolder.getValue().getSearchEngine();
		}
		// Subclass overrides of init() run before subclass fields are initialized, because this
		// call is made from the superclass constructor.
		init();
	}

	/**
	 * Instantiates a new grid box.
	 *
	 * @param searchEngine
	 *            the search engine
	 */
	public GridBox(ISearchEngine searchEngine) {
		this.searchEngine = searchEngine;
		init();
	}

	/**
	 * Initializes title, title detail, presentation mode and the grid control.
	 */
	protected void init() {
		setTitle(new TranslatableLabel("gridBox.caption"));

		// The detail text is computed on each translation, so the shown row count follows the
		// current grid instead of the count at construction.
		setTitleDetail(new TranslatableLabel(new CustomTranslationHolder() {
			public String getTranslation() {
				return String.valueOf(getGrid().getSearchResultRowsCount());
			}
		}));

		setPresentationMode(IBox.PresentationMode.STATIC);

		// Must stay last in init(): the grid control captures the model, which resolves getGrid()
		// lazily through whichever source was set.
		gridControl = createGridControl();
	}

	/**
	 * Creates the grid control.
	 *
	 * @return the grid control
	 */
	protected CGrid createGridControl() {
		CGrid gridControl = new CGridImpl();
		// The model resolves the grid on every getObject() call, so a panel or engine swapping its
		// grid is picked up without rebuilding the control.
		gridControl.setModel(new Model<IGrid>() {
			/** {@inheritDoc} */
			@Override
			public IGrid getObject() {
				return getGrid();
			}
		});
		ControlUtility.addRenderingBehavior(gridControl, new DradenorRoleAttributeWriter("grid"));
		return gridControl;
	}

	/** {@inheritDoc} */
	@Override
	protected IDropDownButton createLayoutButton() {
		return new IDropDownButton() {

			/** {@inheritDoc} */
			@Override
			public IMenu getMenu() {
				return getTableLayoutMenu();
			}

			/** {@inheritDoc} */
			@Override
			public TranslatableLabel getCaption() {
				return new TranslatableLabel("tableLayout.button.title");
			}
		};
	}

	/** {@inheritDoc} */
	@Override
	public abstract List<IToolbarButton> getToolbarButtons();

	/** {@inheritDoc} */
	@Override
	public CControl getContentControl() {
		return gridControl;
	}

	/**
	 * Gets the search engine.
	 *
	 * @return the search engine
	 */
	protected ISearchEngine getSearchEngine() {
		return searchEngine;
	}

	/**
	 * Gets the grid panel.
	 *
	 * @return the grid panel
	 */
	protected IGridPanel getGridPanel() {
		return gridPanelHolder == null ? null : gridPanelHolder.getValue();
	}

	/**
	 * Gets the grid.
	 *
	 * @return the grid
	 */
	protected final IGrid getGrid() {
		// If neither source is set, getGridPanel() returns null and this throws
		// NullPointerException.
		return getSearchEngine() == null ? getGridPanel().getGrid() : getSearchEngine().getGrid();
	}

	/**
	 * Gets the table layout menu.
	 *
	 * @return the table layout menu
	 */
	protected final IMenu getTableLayoutMenu() {
		return getSearchEngine() == null ? getGridPanel().getTableLayoutMenu() : getSearchEngine().getTableLayoutMenu();
	}
}

package com.dradenor.suite.modules.md.frontend.controls.select.single;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.exception.business.ObjectIsMarkedAsDeletedException;
import com.dradenor.suite.modules.container.domain.Container;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;

/**
 * Base class for single selection modal panels which select a container.
 * A selected container that is marked as deleted is rejected; otherwise it is passed to
 * {@link #onContainerSelected(Container)}.
 * @param <C> type of the selectable container
 */
public abstract class AddContainerSingleSelectionModalPanel<C extends Container>
	extends NewEntitySingleSelectionModalPanel<C> {

	protected AddContainerSingleSelectionModalPanel(IMSearchEngine searchEngine) {
		super(searchEngine);
	}

	@Override
	protected void processSelectedObject(Object selectedObject) {
		try {
			C entity = getSelectedEntity(selectedObject);
			// A null entity means nothing was selected, so the method does nothing and no callback
			// runs.
			if (entity != null) {
				if (entity.isDeleted()) {
					throw new ObjectIsMarkedAsDeletedException(
							new TranslatableLabel("exception.business.SelectedObjectMarkedDeleted")
					);
				} else {
					onContainerSelected(entity);
				}
			}
		} catch (NoSuchObjectException ex) {
			throw new NoSuchObjectException(new TranslatableLabel("exception.business.SelectedObjectDeleted"), ex);
		}
	}

	/**
	 * Called only for a non-null container that is not marked as deleted.
	 */
	protected abstract void onContainerSelected(C container);

}

/*
 * Provides a single-selection dialog that turns a row picked from a search grid into a domain
 * object. show initialises the panel, refreshes the grid and opens it as a modal dialog on the
 * main frame reached through the base search engine; close shuts that dialog. getSelectedEntity
 * converts the picked row, loading it by id when it is an IdEntity, and then rejects criteria that
 * expect a text answer.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.modalpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.frontend.model.search.impl.BaseSearchEngineImpl;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.exception.business.WrongObjectSelectedException;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.services.newapproach.HistorizableLoader;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.ModalPanelDialogFactory;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;

public class EVAQuestionChapterSingleSelectModalPanel extends NewEntitySingleSelectionModalPanel<DomainObject> {

	private BaseSearchEngineImpl baseSearchEngine;

	public EVAQuestionChapterSingleSelectModalPanel(IMSearchEngine searchEngine, BaseSearchEngineImpl baseSearchEngine) {
		super(searchEngine);
		this.baseSearchEngine = baseSearchEngine;
	}

	@Override
	public void show(IMFormPanel owner) {
		init();

		// The grid is refreshed after init and before the dialog opens, so it is reloaded on every
		// show.
		getGrid().refresh();
		baseSearchEngine.getMainFrameHolder().getMainFrame()
				.showModalDialog(ModalPanelDialogFactory.createModalPanelDialog(this));
	}

	public void close() {
		baseSearchEngine.getMainFrameHolder().getMainFrame().closeModalDialog();
	}

	@Override
	protected DomainObject getSelectedEntity(Object selectedObject) {
		DomainObject domainObject = null;
		if (selectedObject != null) {
			if (selectedObject instanceof DomainObject) {
				domainObject = (DomainObject) selectedObject;
			}

			// For an IdEntity, the class is looked up by entity name and the object is loaded by
			// id. This replaces any value set by the DomainObject branch above. Historizable
			// classes load their last released version instead.
			if (selectedObject instanceof IdEntity) {
				IdEntity selectedEntity = (IdEntity) selectedObject;
				Class entityClass = MetadataUtil.getStaticEntityByName(selectedEntity.getEntityName()).getEntityClass();
				Loader<DomainObject> loader = (Loader<DomainObject>) getnServiceRegister().getService(entityClass,
						Loader.class);

				if (IHistorizable.class.isAssignableFrom(entityClass)) {
					domainObject = (DomainObject) ((HistorizableLoader) loader).loadLastReleased(selectedEntity.getId());
				} else {
					domainObject = loader.load(selectedEntity.getId());
				}
			}
		}
		
		// This runs for every result. Null, and rows that are neither DomainObject nor IdEntity,
		// pass through as null.
		checkBusinessRules(domainObject);
		
		return domainObject;
	}

	private void checkBusinessRules(DomainObject domainObject) {
		// A Criterion whose isExpectedTextAnswer is true throws WrongObjectSelectedException
		// instead of being returned.
		if ((Object) domainObject instanceof Criterion) {
			if (((Criterion) (Object) domainObject).isExpectedTextAnswer()) {
				throw new WrongObjectSelectedException();
			}
		}
	}

}

/*
 * Dialog that lets the user pick questions, or parts of complex questions, from a grid and turns
 * each pick into a question filter on a second search engine. The select handler reloads each
 * selected row's domain object through a Loader service found by the row's entity name, then hands
 * questions and constituents to that engine. The dialog closes afterward even when a row fails.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters.questionfilters;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.QLFQuestionFilteringSearchEngineImpl;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class QLFQuestionFilterMultiSelectModalPanel extends NewEntitySingleSelectionModalPanel<DomainObject> {

	/**
	 * Receives the filter items built from the selection; the engine that backs the dialog's own
	 * grid goes to the superclass instead.
	 */
	private QLFQuestionFilteringSearchEngineImpl questionFilteringSearchEngine;

	public QLFQuestionFilterMultiSelectModalPanel(IMSearchEngine searchEngine,
			QLFQuestionFilteringSearchEngineImpl questionFilteringSearchEngine) {
		super(searchEngine);
		this.questionFilteringSearchEngine = questionFilteringSearchEngine;
		setTitle(new TranslatableLabel("qlf.qiestionFilter.dialog.title"));
	}

	@Override
	public void onSelectButtonClick() {
		// The finally block closes the dialog even when looking up, loading or casting a row
		// throws, so a failed selection never leaves it open; rows handled before the failure keep
		// their filters.
		try {
			List<? extends IMGridRow> selectedRows = getGrid().getSelectedRows();
			if (selectedRows != null && !selectedRows.isEmpty()) {
				for (IMGridRow gridRow : selectedRows) {
					IdEntity idEntity = (IdEntity) gridRow.getObject();
					Loader loader = getnServiceRegister().getService(
							MetadataUtil.getStaticEntityByName(idEntity.getEntityName()).getEntityClass(),
							Loader.class);
					Object loadObject = loader.load(idEntity.getId());
					// A plain question becomes a whole-question filter, marked by the null
					// constituent. Rows that load to any other type are skipped.
					if (loadObject instanceof QLFQuestion) {
						this.questionFilteringSearchEngine.addQuestionFilterItem((QLFQuestion) loadObject, null);
					} else if (loadObject instanceof Constituent) {
						IdEntity idEntityParent = (IdEntity) gridRow.getParent().getObject();
						Loader loaderParent = getnServiceRegister().getService(
								MetadataUtil.getStaticEntityByName(idEntityParent.getEntityName()).getEntityClass(),
								Loader.class);
						Object objectParent = loaderParent.load(idEntityParent.getId());
						QLFComplexQuestion complexQuestion = (QLFComplexQuestion) objectParent;
						this.questionFilteringSearchEngine.addQuestionFilterItem(complexQuestion,
								(Constituent) loadObject);
					}
				}
			}
		} finally {
			close();
		}
	}

	@Transactional(readOnly = true)
	@Override
	protected QLFAbstractQuestion getSelectedEntity(Object selectedObject) {
		// These checks run only with assertions enabled; without them a non-IdEntity argument
		// fails at the cast below.
		assert selectedObject != null;
		assert selectedObject instanceof IdEntity;
		assert getnServiceRegister() != null;

		IdEntity idEntity = (IdEntity) selectedObject;

		Loader loader = getnServiceRegister().getService(
				MetadataUtil.getStaticEntityByName(idEntity.getEntityName()).getEntityClass(),
				Loader.class);
		IDomainObject loadedObject = loader.load(idEntity.getId());

		// Returns null rather than throwing when the row loads to something that is not a
		// question, such as a constituent.
		return (loadedObject instanceof QLFAbstractQuestion) ? (QLFAbstractQuestion) loadedObject : null;
	}

	public String getCode() {
		return "qlfBaseQuestion#historyDescription.historizableObjectPointer#code";
	}

	public String getName() {
		return "qlfBaseQuestion#name";
	}

}

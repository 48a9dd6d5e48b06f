/*
 * Modal dialog for picking a single question. getSelectedEntity passes its work to Spring's
 * AnnotationTransactionAspect, together with a closure and the join point static part ajc$tjp_0,
 * so the load runs inside a read-only transaction. The body resolves entity metadata from the
 * selected IdEntity's name, asks the service register for that entity's Loader and loads by id.
 * The static initializer must set ajc$tjp_0 before any call reaches the aspect.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class QLFQuestionColumnSingleSelectModalPanel extends NewEntitySingleSelectionModalPanel<QLFAbstractQuestion> {
	/**
	 * Describes the execution of getSelectedEntity. It is set once in the static initializer and
	 * passed to the aspect on every call.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;

	static {
		ajc$preClinit();
	}

	public QLFQuestionColumnSingleSelectModalPanel(IMSearchEngine searchEngine) {
		super(searchEngine);
		setTitle(new TranslatableLabel("qlf.questionColumn.dialog.title"));
	}

	@Transactional(readOnly = true)
	@Override
	protected QLFAbstractQuestion getSelectedEntity(Object selectedObject) {
		// The closure carries this and selectedObject. The aspect opens the transaction, then runs
		// getSelectedEntity_aroundBody0 through the closure and returns its result.
		return (QLFAbstractQuestion) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new QLFQuestionColumnSingleSelectModalPanel$AjcClosure1(new Object[] {this, selectedObject}), ajc$tjp_0);
	}

	public String getCode() {
		// Property path to the question's code, reached through historyDescription and its
		// historizableObjectPointer, with segments joined by '#'.
		return "qlfBaseQuestion#historyDescription.historizableObjectPointer#code";
	}

	public String getName() {
		return "qlfBaseQuestion#name";
	}

	// loads the selected question; runs inside the read-only transaction of getSelectedEntity
	static final QLFAbstractQuestion getSelectedEntity_aroundBody0(QLFQuestionColumnSingleSelectModalPanel panel, Object selectedObject) {
		if (selectedObject != null) {
			// Asserts only run when assertions are enabled. Otherwise a non-IdEntity fails at the
			// cast below with a ClassCastException.
			assert selectedObject instanceof IdEntity;
			assert panel.getnServiceRegister() != null;

			IdEntity idEntity = (IdEntity) selectedObject;
			IEntity entity = MetadataUtil.getStaticEntityByName(idEntity.getEntityName());

			Loader loader = panel.getnServiceRegister().getService(entity.getEntityClass(), Loader.class);
			IDomainObject objectRef = loader.load(idEntity.getId());
			// Anything loaded that is not a question yields null instead of a cast failure.
			return objectRef instanceof QLFAbstractQuestion ? (QLFAbstractQuestion) objectRef : null;
		} else {
			return null;
		}
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("QLFQuestionColumnSingleSelectModalPanel.java", QLFQuestionColumnSingleSelectModalPanel.class);
		// Records the getSelectedEntity signature (name, declaring class, parameter and return
		// type) for the join point passed to the aspect.
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getSelectedEntity", "com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.QLFQuestionColumnSingleSelectModalPanel",
				"java.lang.Object", "selectedObject", "", "com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion"), 27);
	}
}

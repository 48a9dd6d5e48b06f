/*
 * Builds Hibernate subquery projections that show a chapter's values in a grid row whose main
 * entity is a child chapter, a question or a complex question.
 * createCriteriaFromMainDisplayingEntity chooses how the chapter is linked to the row. For a child
 * chapter it matches the row's parentPointer, and for either question type it matches the row's
 * chapterPointer. getProjection then turns that criteria into the value named by projectionField.
 * Both methods return null when their key matches none of their cases.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns;

import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CompositeProjection;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapter;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

/**
 * Hibernate column with projection for {@link QLFChapter} properties.
 */
public class QLFChapterHibernateDataSourceColumn extends QLFHibernateDataSourceColumn<QLFChapter> {

	private static final String CHAPTER_FIELD = "chapter";
	private static final String CODE_FIELD = "code";
	private static final String HEADLINE_FIELD = "headline";
	private static final String DESCRIPTION_FIELD = "description";
	private static final String STATUS_FIELD = "status";

	public QLFChapterHibernateDataSourceColumn() {
	}

	public QLFChapterHibernateDataSourceColumn(String property) {
		super(property);
	}

	@Override
	protected DetachedCriteria createCriteriaFromMainDisplayingEntity(CriteriaSpecificationProxy criteria, String alias) {
		// equals is called on the constant, so a null mainDisplayingEntity returns null rather
		// than throwing.
		if (CHILD_CHAPTER_KEY.equals(mainDisplayingEntity)) {
			return createCriteriaFromChildChapter(criteria, alias);
		} else if (QUESTION_KEY.equals(mainDisplayingEntity)) {
			return createCriteriaFromQuestion(criteria, alias);
		} else if (COMPLEX_QUESTION_KEY.equals(mainDisplayingEntity)) {
			return createCriteriaFromQuestion(criteria, alias);
		}

		return null;
	}

	@Override
	protected Projection getProjection(DetachedCriteria chapterCriteria, CriteriaSpecificationProxy criteria) {
		// The "chapter" field yields two values through a CompositeProjection: the code subquery
		// and then the headline translation.
		if (CHAPTER_FIELD.equals(projectionField)) {
			List<Projection> projectionsList = new ArrayList<Projection>();

			// This joins from the chapter to its historizable object pointer, which holds the
			// code. With the default alias "qlfCh", the join alias is "qlfChHOP" and the projected
			// property is "qlfChHOP.code".
			DetachedCriteria hopCriteria = chapterCriteria.createCriteria("historyDescription.historizableObjectPointer",
					chapterCriteria.getAlias() + "HOP");
			hopCriteria.setProjection(Projections.property(hopCriteria.getAlias() + "." + CODE_FIELD));
			projectionsList.add(AdvancedProjections.subquery(hopCriteria));

			// The headline needs its own chapter criteria because chapterCriteria already carries
			// the code join. The new criteria's alias gets a "2" suffix, for example "qlfCh2", so
			// it stays distinct from the first one.
			projectionsList.add(getMultilanguageProjection(criteria,
					createCriteriaFromMainDisplayingEntity(criteria, chapterCriteria.getAlias() + "2"), HEADLINE_FIELD));
			return new CompositeProjection(projectionsList);
		} else if (CODE_FIELD.equals(projectionField)) {
			DetachedCriteria hopCriteria = chapterCriteria.createCriteria("historyDescription.historizableObjectPointer",
					chapterCriteria.getAlias() + "HOP");
			hopCriteria.setProjection(Projections.property(hopCriteria.getAlias() + "." + CODE_FIELD));
			return AdvancedProjections.subquery(hopCriteria);
		} else if (HEADLINE_FIELD.equals(projectionField)) {
			return getMultilanguageProjection(criteria, chapterCriteria, projectionField);
		} else if (DESCRIPTION_FIELD.equals(projectionField)) {
			return getMultilanguageProjection(criteria, chapterCriteria, projectionField);
		} else if (STATUS_FIELD.equals(projectionField)) {
			// Status is read straight from the chapter's historyDescription. The projection is set
			// on chapterCriteria itself, so that criteria becomes the status subquery.
			chapterCriteria.setProjection(Projections.property(chapterCriteria.getAlias() + ".historyDescription."
					+ projectionField));
			return AdvancedProjections.subquery(chapterCriteria);
		}

		// Any projectionField outside the five constants gives no projection.
		return null;
	}

	/**
	 * Creates criteria for {@link QLFChapter} from {@link QLFChapter} to match all parent chapters.
	 *
	 * @param criteria {@link QLFChapter} criteria
	 * @param alias new criteria alias
	 * @return created criteria
	 */
	private DetachedCriteria createCriteriaFromChildChapter(CriteriaSpecificationProxy criteria, String alias) {
		DetachedCriteria chapterCriteria = DetachedCriteria.forClass(QLFChapter.class, alias);

		// This matches the chapter whose historizable pointer id equals the row chapter's
		// parentPointer id.
		chapterCriteria.add(Restrictions.eqProperty(chapterCriteria.getAlias()
				+ ".historyDescription.historizableObjectPointer.id", criteria.getAlias() + ".parentPointer.id"));

		return chapterCriteria;
	}

	/**
	 * Creates criteria for {@link QLFChapter} from {@link QLFQuestion} or {@link QLFComplexQuestion} to match all parent
	 * Chapters.
	 *
	 * @param criteria {@link QLFQuestion} or {@link QLFComplexQuestion} criteria
	 * @param alias new criteria alias
	 * @return created criteria
	 */
	private DetachedCriteria createCriteriaFromQuestion(CriteriaSpecificationProxy criteria, String alias) {
		DetachedCriteria chapterCriteria = DetachedCriteria.forClass(QLFChapter.class, alias);

		// This matches the chapter whose historizable pointer id equals the question's
		// chapterPointer id.
		chapterCriteria.add(Restrictions.eqProperty(chapterCriteria.getAlias()
				+ ".historyDescription.historizableObjectPointer.id", criteria.getAlias() + ".chapterPointer.id"));
		return chapterCriteria;
	}

	@Override
	protected String getEntityAlias() {
		// The base class builds subquery aliases from this prefix, for example
		// "qlfChtransNameAlias1" and "qlfChml2". Changing it renames every alias of this column.
		return "qlfCh";
	}
}

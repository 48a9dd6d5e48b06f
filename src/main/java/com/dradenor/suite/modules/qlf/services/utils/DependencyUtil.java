/*
 * Resolves and tests dependencies between questionnaire questions, where a dependency points at
 * another question and stores a value: an entity id, a possible-answer code, or a regular
 * expression. The public methods read the depended-on question's expected answer format and pick
 * one of three inner strategies from it. Each strategy turns the stored value into the selected
 * object, a display string, or a yes/no test against a given answer. Entity lookups go through the
 * injected service register, so an instance must be configured by Spring (it is @Configurable)
 * before entity-backed dependencies are resolved. A static helper collects the question pointers a
 * set of dependencies reaches, directly or indirectly.
 */
package com.dradenor.suite.modules.qlf.services.utils;

import com.google.common.collect.Sets;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.HierarchicalBasicEntity;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.util.RegularExpressionUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.md.domain.MasterDataEntity;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IText;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IDependency;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class DependencyUtil {

	@Autowired
	@Qualifier("nServiceRegister")
	private NServiceRegister nServiceRegister;
	
	private Logger logger = Log.getLogger(getClass());

	/**
	 * Walks dependencies depth first, adding each depended-on pointer and then recursing into the
	 * dependencies of that pointer's question. Example: A depends on B and B depends on C gives
	 * {B, C}. The HashSet drops pointers that are equal. Every getDependsOn() is cast to
	 * QLFQuestionPointer and dereferenced, so a null or other pointer type throws here.
	 */
	public static Set<IHistorizableObjectPointer> getDependsOnPointers(Set<IDependency> dependencies) {
		Set<IHistorizableObjectPointer> dependsOnSet = Sets.newHashSet();

		for(IDependency dependency : dependencies) {
			dependsOnSet.add(dependency.getDependsOn());
			dependsOnSet.addAll(getDependsOnPointers(((QLFQuestionPointer) dependency.getDependsOn()).getQuestion().getDependsOnQuestions()));
		}
		return dependsOnSet;
	}

	/**
	 * Returns null when the dependency has no target or its format is none of the three handled
	 * kinds; otherwise a loaded entity, the matching possible answer, or the regular expression
	 * string.
	 */
	public Object getSelectedObject(IDependency dependency) {
		SelectedAnswerStrategy<?> strategy = getStrategy(dependency);
		if(strategy != null) {
			return strategy.getSelectedAnswer(dependency);
		}
		return null;
	}

	/**
	 * Same strategy choice as getSelectedObject, but yields display text; null only when no
	 * strategy fits.
	 */
	public String getSelectedObjectRepresentation(IDependency dependency) {
		SelectedAnswerStrategy<?> strategy = getStrategy(dependency);
		if(strategy != null) {
			return strategy.getSelectedAnswerRepresentation(dependency);
		}
		return null;
	}

	/**
	 * An answer that is null or has null content never matches. Otherwise the strategy for the
	 * dependency's format decides, and an answer of the wrong concrete type for that strategy
	 * gives false.
	 */
	public boolean answerMatchesDependency(IAbstractAnswer abstractAnswer, IDependency dependency) {
		if (abstractAnswer != null && abstractAnswer.getAnswer() != null) {
			SelectedAnswerStrategy strategy = getStrategy(dependency);
			return strategy.answerMatchesDependency(abstractAnswer, dependency);
		}
		return false;
	}

	/**
	 * Builds a fresh strategy on each call. The instanceof checks run in order, so a constraint
	 * implementing several of these interfaces gets the first that fits. A null constraint gives
	 * null.
	 */
	private SelectedAnswerStrategy<?> getStrategy(IDependency dependency) {
		IAnswerConstraint constraint = getDependsOnConstraint(dependency);
		if(constraint instanceof IObjectSelection) {
			return new EntityAnswerStrategy();
		} else if(constraint instanceof ISetOfPossibleAnswers) {
			return new PossibleAnswerStrategy();
		} else if(constraint instanceof IText) {
			return new TextAnswerStrategy();
		}
		return null;
	}

	/**
	 * A dependency without a target short-circuits to null, which getStrategy treats as having no
	 * strategy.
	 */
	private IAnswerConstraint getDependsOnConstraint(IDependency dependency) {
		if(dependency.getDependsOn() == null)
			return null;
		return ((QLFQuestionPointer) dependency.getDependsOn()).getQuestion().getExpectedFormatForAnswer();
	}

	/**
	 * Base for the three format-specific handlers. As an inner class it uses the outer instance's
	 * service register and logger, and its private constructor keeps subclasses within this class.
	 */
	abstract class SelectedAnswerStrategy<T> {
		private SelectedAnswerStrategy() {}

		public abstract T getSelectedAnswer(IDependency dependency);

		public abstract String getSelectedAnswerRepresentation(IDependency dependency);

		public abstract boolean answerMatchesDependency(IAbstractAnswer abstractAnswer, IDependency dependency);

		/**
		 * Parses the stored id, asks the register for the Loader bound to the entity class, and
		 * casts the loaded object to MasterDataEntity. For example, idValue "42" with Region.class
		 * passes 42 to the Region loader.
		 */
		@Transactional(readOnly = true)
		protected MasterDataEntity loadSelectedEntity(Class entityClass, String idValue) {
			Long id = parseIdValue(idValue);
			final Loader service = nServiceRegister.getService(entityClass, Loader.class);
			return (MasterDataEntity) service.load(id);
		}

		/**
		 * A stored value that is not a decimal long is logged and rethrown unchecked, so callers
		 * never receive a null id. This includes null, since Long.parseLong throws
		 * NumberFormatException for null too.
		 */
		private Long parseIdValue(String idValue) {
			try {
				Long id = Long.parseLong(idValue);
				return id;
			} catch(NumberFormatException e) {
				logger.error("Error in database state! Value is supposed to be a valid long number!");
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Handles object-selection questions, where the dependency value is the id of the selected
	 * entity and display text comes from per-class representers.
	 */
	private class EntityAnswerStrategy extends SelectedAnswerStrategy<IBasicEntity> {

		/**
		 * Keyed by exact runtime class, and HashMap.get does not look at superclasses, so an
		 * entity whose class is a subclass of one of these three keys finds no representer.
		 */
		private final Map<Class<? extends IBasicEntity>, EntityRepresenter> representerMap = new HashMap<Class<? extends IBasicEntity>, EntityRepresenter>();

		private EntityAnswerStrategy() {
			super();
			representerMap.put(MaterialGroup.class, new MaterialGroupRepresenter());
			representerMap.put(Organization.class, new OrganizationRepresenter());
			representerMap.put(Region.class, new RegionRepresenter());
		}

		@Override
		public IBasicEntity getSelectedAnswer(IDependency dependency) {
			IObjectSelection objectSelection = (IObjectSelection) getDependsOnConstraint(dependency);
			Class<?> entityClass = objectSelection.getTypeOfSelectedObject().getEntityClass();
			return loadSelectedEntity(entityClass, dependency.getValue());
		}

		@Override
		public String getSelectedAnswerRepresentation(IDependency dependency) {
			IBasicEntity entity = getSelectedAnswer(dependency);
			boolean includeChildren = dependency.isIncludeChildren();
			return getRepresentation(entity, includeChildren);
		}

		/**
		 * Without a representer the text is empty, or only the postfix when includeChildren is
		 * set. Example: a Region with code 10 and name North, with includeChildren true, gives
		 * "10, North + " followed by the translated postfix label.
		 */
		private String getRepresentation(IBasicEntity entity, boolean includeChildren) {
			StringBuilder representationBuilder = new StringBuilder();
			EntityRepresenter<IBasicEntity> representer = getRepresenter(entity);
			if(representer != null) {
				representationBuilder.append(representer.getRepresentation(entity));
			}
			if(includeChildren) {
				representationBuilder.append(getIncludeChildrenPostfix());
			}
			return representationBuilder.toString();
		}

		private EntityRepresenter<IBasicEntity> getRepresenter(IBasicEntity entity) {
			return representerMap.get(entity.getClass());
		}

		private String getIncludeChildrenPostfix() {
			return new StringBuilder(" + ").append(new TranslatableLabel("qlf.dependency.include.children.postfix").getTranslation()).toString();
		}

		/**
		 * DELIMETER separates the code from the translated name in each concrete representer.
		 */
		private abstract class EntityRepresenter<E extends IBasicEntity> {
			protected static final String DELIMETER = ", ";

			public abstract String getRepresentation(E entity);
		}

		/**
		 * The Region, Organization and MaterialGroup representers all format as code, delimiter,
		 * translated name; String.valueOf turns a null code into the text "null".
		 */
		private class RegionRepresenter extends EntityRepresenter<Region> {
			@Override
			public String getRepresentation(Region entity) {
				return new StringBuilder(String.valueOf(entity.getCode())).append(DELIMETER).append(entity.getName().getTranslation()).toString();
			}
		}

		private class OrganizationRepresenter extends EntityRepresenter<Organization> {
			@Override
			public String getRepresentation(Organization entity) {
				return new StringBuilder(String.valueOf(entity.getCode())).append(DELIMETER).append(entity.getName().getTranslation()).toString();
			}
		}

		private class MaterialGroupRepresenter extends EntityRepresenter<MaterialGroup> {
			@Override
			public String getRepresentation(MaterialGroup entity) {
				return new StringBuilder(String.valueOf(entity.getCode())).append(DELIMETER).append(entity.getName().getTranslation()).toString();
			}
		}

		/**
		 * Matches when the answered entity equals the selected one. With includeChildren set and a
		 * hierarchical answer, it also matches when the selected entity is any ancestor of the
		 * answer. getSelectedObject goes through the outer class, which builds a new strategy and
		 * loads the entity again on each call.
		 */
		@Override
		public boolean answerMatchesDependency(IAbstractAnswer abstractAnswer, IDependency dependency) {
			if(abstractAnswer instanceof QLFObjectAnswer) {
				IBasicEntity entityAnswer = ((QLFObjectAnswer) abstractAnswer).getAnswer();
				if(getSelectedObject(dependency).equals(entityAnswer))
					return true;
				if(dependency.isIncludeChildren() && entityAnswer instanceof HierarchicalBasicEntity)
					return isObjectParentOf(getSelectedObject(dependency), (HierarchicalBasicEntity) entityAnswer);
			}
			return false;
		}

		/**
		 * Climbs the parent chain one level per call until a parent equals potentialParent or the
		 * chain ends at null. The child itself is never compared, only its ancestors.
		 */
		private boolean isObjectParentOf(Object potentialParent, HierarchicalBasicEntity potentialChild) {
			if(potentialChild.getParent() != null) {
				if(potentialChild.getParent().equals(potentialParent)) {
					return true;
				} else {
					return isObjectParentOf(potentialParent, potentialChild.getParent());
				}
			}
			return false;
		}
	}

	/**
	 * Handles set-of-possible-answers questions, where the dependency value is the code of one
	 * possible answer, compared as the code's toString().
	 */
	private class PossibleAnswerStrategy extends SelectedAnswerStrategy<IPossibleAnswer> {

		@Override
		public IPossibleAnswer getSelectedAnswer(IDependency dependency) {
			ISetOfPossibleAnswers possibleAnswers = (ISetOfPossibleAnswers) getDependsOnConstraint(dependency);
			Set<IPossibleAnswer> possibleAnswerCollection = possibleAnswers.getPossibleAnswers();
			String selectedAnswerCode = dependency.getValue();
			for(IPossibleAnswer possibleAnswer : possibleAnswerCollection) {
				if(possibleAnswer.getCode().toString().equals(selectedAnswerCode)) {
					return possibleAnswer;
				}
			}
			return null;
		}

		@Override
		public String getSelectedAnswerRepresentation(IDependency dependency) {
			IPossibleAnswer possibleAnswer = getSelectedAnswer(dependency);
			// A missing match yields an empty string rather than null.
			return possibleAnswer != null ? getRepresentation(possibleAnswer) : "";
		}

		private String getRepresentation(IPossibleAnswer possibleAnswer) {
			return possibleAnswer.getTitle().getTranslation();
		}

		@Override
		public boolean answerMatchesDependency(IAbstractAnswer abstractAnswer, IDependency dependency) {
			if(abstractAnswer instanceof QLFSelectedAnswer) {
				if(dependency.getValue().equals(((QLFSelectedAnswer) abstractAnswer).getAnswer().getCode().toString())) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Handles text questions, where the dependency holds a regular expression instead of a value.
	 */
	private class TextAnswerStrategy extends SelectedAnswerStrategy<String> {
		@Override
		public String getSelectedAnswer(IDependency dependency) {
			return dependency.getRegularExpression();
		}

		/**
		 * @param dependency
		 *            the dependency
		 * @return the representation of the regular expression
		 */
		@Override
		public String getSelectedAnswerRepresentation(IDependency dependency) {
			return dependency.getRegularExpression() != null ? dependency.getRegularExpression() : "";
		}

		@Override
		public boolean answerMatchesDependency(IAbstractAnswer abstractAnswer, IDependency dependency) {
			if(abstractAnswer instanceof QLFCharacterAnswer) {
				String regularExpression = dependency.getRegularExpression();
				String answer = abstractAnswer.isAnsweredNotEmpty() ? abstractAnswer.getAnswer().toString() : "";
				return RegularExpressionUtil.matches(regularExpression, answer);
			}
			return false;
		}
	}
}

/*
 * Validates a classification type and throws ValidationBusinessException with a translatable
 * message key at the first problem found. A type needs at least one class. When scorecards are
 * allowed, each class needs both bounds with min below max. Ordered by minimum, the classes must
 * also form adjacent intervals, where each class's maximum equals the next class's minimum.
 */
package com.dradenor.suite.modules.cla.services;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.dto.ClaClassDTO;
import com.dradenor.suite.modules.cla.dto.ClaTypeDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ClaTypeValidationUtil {

	public static final String CLA_VALIDATION_EXCEPTION_PREFIX = "cla.validation.exception.";

	public static void validate(ClaTypeDTO typeDTO) {

		if (typeDTO.getClasses().size() < 1) {
			throw new ValidationBusinessException(
					new TranslatableLabel("claType.validation.exception.no.classes"));
		}
		// Without scorecards the bounds are not checked at all, so classes may leave min and max
		// empty.
		if (typeDTO.isAllowScorecard()) {
			for (ClaClassDTO classDTO : typeDTO.getClasses()) {
				checkClassMinMaxValuesNotEmpty(classDTO);
				checkClassMaxGreaterThanMinResult(classDTO);
			}
			// Runs only after every class has passed the per-class checks, so the sort and the
			// comparisons below see non-null bounds.
			validateClassResultIntervals(typeDTO.getClasses());
		}

	}

	public static void checkClassMaxGreaterThanMinResult(ClaClassDTO claClassDTO) {
		// Equal bounds are rejected as well, because the test is >=.
		if (claClassDTO.getMinResult().intValue() >= claClassDTO.getMaxResult().intValue()) {
			throw new ValidationBusinessException(new TranslatableLabel(
					"claType.validation.exception.classes.min.greater.than.max"));
		}

	}

	static List<ClaClassDTO> getSortedByMinResultClassesDTO(Collection<ClaClassDTO> classesCollection) {
		// Sorts a copy, so the caller's collection keeps its order.
		List<ClaClassDTO> sortedClasses = new ArrayList<>(classesCollection);
		Collections.sort(sortedClasses, new Comparator<ClaClassDTO>() {
			@Override
			public int compare(ClaClassDTO o1, ClaClassDTO o2) {
				// A null minimum aborts the sort with the same empty-value message that
				// checkClassMinMaxValuesNotEmpty uses.
				if (null != o1.getMinResult() && null != o2.getMinResult()) {
					return o1.getMinResult().compareTo(o2.getMinResult());
				} else {
					throw new ValidationBusinessException(
							new TranslatableLabel("claType.validation.exception.classes.empty.min.or.max.value"));
				}
			}
		});
		return sortedClasses;
	}

	public static List<ClaClass> getSortedByMinResultClasses(Collection<ClaClass> classesCollection) {
		// Orders domain classes by ascending minimum, working on a copy of the input.
		List<ClaClass> sortedClasses = new ArrayList<>(classesCollection);
		Collections.sort(sortedClasses, new Comparator<ClaClass>() {
			@Override
			public int compare(ClaClass o1, ClaClass o2) {
				return o1.getMinResult().compareTo(o2.getMinResult());
			}
		});
		return sortedClasses;
	}

	static void validateClassResultIntervals(Collection<ClaClassDTO> classesCollection) {
		List<ClaClassDTO> classes = getSortedByMinResultClassesDTO(classesCollection);
		// Compares each neighbouring pair. For example, [0,10] followed by [10,20] passes, while
		// [0,10] followed by [12,20] leaves a gap and fails. With one class the loop does not run.
		for (int i = 0; i < classes.size() - 1; i++) {
			ClaClassDTO classA = classes.get(i);
			ClaClassDTO classB = classes.get(i + 1);
			if (!classA.getMaxResult().equals(classB.getMinResult()) || classA.getMinResult().equals(classA.getMaxResult())
					|| classB.getMinResult().equals(classB.getMaxResult())) {
				// The message is filled with the translated names of the two classes in the
				// failing pair.
				TranslatableLabel tl = new TranslatableLabel(
						"claType.validation.exception.classes.min.max.form.incorrect.intervals")
								.setSubstitutor(new SimpleSubstitutor(classA.getName().getTranslation(),
										classB.getName().getTranslation()));

				throw new ValidationBusinessException(tl);
			}
		}
	}

	public static void checkClassMinMaxValuesNotEmpty(ClaClassDTO claClassDTO) {
		if (null == claClassDTO.getMinResult() || null == claClassDTO.getMaxResult()) {
			throw new ValidationBusinessException(
					new TranslatableLabel("claType.validation.exception.classes.empty.min.or.max.value"));
		}
	}

}

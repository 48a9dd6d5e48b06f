/*
 * Fills a questionnaire answer from a supplier's master data, but only when the question's
 * business-object attribute belongs to the SUPPLIER business class. prefill reads the attribute's
 * property from the supplier through FieldAccessor and converts it according to the answer type.
 * Character and date answers take the raw value, and number answers get a BigDecimal scaled to the
 * question's decimals. Selected answers are matched by translated title, and object answers get an
 * entity id and class, then are completed by answerCompletionUtil. The supplier comes from the
 * constructor, and answerCompletionUtil is injected through @Configurable.
 */
package com.dradenor.suite.modules.qlf.services.utils.answer;

import com.dradenor.suite.datasource.FieldAccessor;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.domain.SupplierTypeEntity;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.AnswerCompletionUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFDateAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.question.QLFAttribute;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.services.utils.SelectedBooleanAnswer;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class PrefillFromSupplierMasterDataStrategy extends AnswerPrefillStrategy {
	@Autowired
	AnswerCompletionUtil answerCompletionUtil;

	/**
	 * May be null, in which case prefill leaves every answer untouched.
	 */
	Supplier supplier;

	public PrefillFromSupplierMasterDataStrategy(Supplier supplier) {
		this.supplier = supplier;
	}

	@Override
	public void prefill(IAbstractAnswer answer) {
		// Assumes the answer's question is a QLFQuestion; its attribute decides both the business
		// class checked below and the property name read from the supplier.
		QLFAttribute qLFAttribute = ((QLFQuestion) answer.getQuestion()).getBusinessObjectAttribute();

		switch (qLFAttribute.getBusinessObject().getBusinessClass()) {
		case SUPPLIER:
			if (supplier != null) {
				FieldAccessor fieldAccessor = new FieldAccessor(supplier);
				Object o = fieldAccessor.getPropertyValue(qLFAttribute.getAttributeName());
				// A null property value leaves the answer as it was, so existing content is not
				// cleared.
				if (o != null) {
					// Scale stays 0 unless the QLFNumber constraint declares decimals, which are
					// then passed to NumberUtil for the conversion.
					int scale = 0;
					if (answer instanceof QLFCharacterAnswer || answer instanceof QLFDateAnswer)
						answer.setAnswer(o);
					if (answer instanceof QLFNumberAnswer) {
						if (((QLFNumber) answer.getQuestion().getExpectedFormatForAnswer()).getDecimals() != null)
							scale = ((QLFNumber) answer.getQuestion().getExpectedFormatForAnswer()).getDecimals();
						answer.setAnswer(NumberUtil.convertObjectToBigDecimal(o, scale));
					}
					if (answer instanceof QLFSelectedAnswer) {
						String valueFromMasterdata = getStringValueForSelectedAnswer(o);

						// Titles are compared case-insensitively, and the loop does not stop at a
						// match, so if several titles match, the last one in sorted order is set.
						for (IPossibleAnswer ia : ((QLFSetOfPossibleAnswers) answer.getQuestion().getExpectedFormatForAnswer()).getSortedPossibleAnswers()) {
							if (ia.getTitle().getTranslation().toLowerCase().equals(valueFromMasterdata.toLowerCase()))
								answer.setAnswer(ia);
						}
					}
					// Assumes the property value is a DomainObject; its id and runtime class must
					// be set before completeObjectAnswer runs.
					if (answer instanceof QLFObjectAnswer) {
						((QLFObjectAnswer) answer).setEntityID(((DomainObject) o).getId());
						((QLFObjectAnswer) answer).setEntityClass(o.getClass());
						answerCompletionUtil.completeObjectAnswer((QLFObjectAnswer) answer);
					}

				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the text matched against possible-answer titles. A SupplierTypeEntity yields its
	 * multilingual type name as is, while other values first become a translation key that
	 * WicketUtility then translates. For true the key is the class name of
	 * SelectedBooleanAnswer.YES, then ".", then YES.toString().
	 */
	private String getStringValueForSelectedAnswer(Object o) {
		String propertyString = "";
		if (o instanceof SupplierTypeEntity) {
			propertyString = ((SupplierTypeEntity) o).getMlTypeName().getTranslation();
		} else {
			if (o instanceof Boolean) {
				if ((Boolean) o)
					propertyString = SelectedBooleanAnswer.YES.getClass().getName() + "." + SelectedBooleanAnswer.YES.toString();
				else
					propertyString = SelectedBooleanAnswer.NO.getClass().getName() + "." + SelectedBooleanAnswer.NO.toString();
			} else {
				propertyString = o.getClass().getName() + "." + o.toString();
			}
			return WicketUtility.getInstance().getTranslation(propertyString);
		}
		return propertyString;
	}

}

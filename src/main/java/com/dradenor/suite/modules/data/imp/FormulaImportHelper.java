/*
 * Rewrites variable codes inside a formula string, mapping each old code to the code registered
 * for the entity type. Empty or blank formulas are returned unchanged. The rewrite runs in two
 * passes through shared placeholder codes, so no new code is ever mistaken for an old one.
 */
package com.dradenor.suite.modules.data.imp;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.dradenor.suite.kernel.calculation.VariableHelper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FormulaImportHelper {

	private static final String TMP_CODE_PREFIX = "$tmp_code_";
	private VariableHelper variableHelper = new VariableHelper();

	public String replaceOldCodes(String formula, CodeRegistry registry, Class<?> entityType) {
		return replaceOldCodes(formula, registry, entityType, new HashSet<String>());
	}

	public String replaceOldCodes(String formula, CodeRegistry registry, Class<?> entityType,
			Set<String> excludedCodes) {
		Preconditions.checkNotNull(formula);
		Preconditions.checkNotNull(registry);
		Preconditions.checkNotNull(entityType);
		Preconditions.checkNotNull(excludedCodes);

		if (noReplaceNeeded(formula)) {
			return formula;
		}

		return replace(formula, registry, entityType, excludedCodes);
	}

	/**
	 * The two passes prevent chained substitution. Suppose the registry maps A to B and B to C.
	 * Replacing directly could turn A into B and then that B into C. Instead, A becomes
	 * $tmp_code_0 and B becomes $tmp_code_1, and only then are the placeholders replaced with B
	 * and C.
	 */
	private String replace(String formula, CodeRegistry registry, Class<?> entityType, Set<String> excludedCodes) {
		Map<String, String> tmpCodeMap = Maps.newHashMap();
		String formulaWithTmpCodes = replaceCodesWithTmpCodes(formula, registry, entityType, excludedCodes, tmpCodeMap);
		return replaceTmpCodesWithNewCodes(formulaWithTmpCodes, tmpCodeMap);
	}

	private String replaceTmpCodesWithNewCodes(String formulaWithTmpCodes, Map<String, String> tmpCodeMap) {
		Set<String> wrappedCodes = variableHelper.findVariables(formulaWithTmpCodes, false);
		String newFormula = formulaWithTmpCodes;
		for (String wrappedCode : wrappedCodes) {
			String code = variableHelper.extractCode(wrappedCode);
			// Only placeholders written by the first pass are swapped here; codes that were
			// excluded still carry their original text.
			if (code.startsWith(TMP_CODE_PREFIX)) {
				String newCode = tmpCodeMap.get(code);
				String newWrappedCode = wrappedCode.replace(code, newCode);
				newFormula = newFormula.replace(wrappedCode, newWrappedCode);
			}
		}
		return newFormula;
	}

	private String replaceCodesWithTmpCodes(String formula, CodeRegistry registry, Class<?> entityType,
			Set<String> excludedCodes, Map<String, String> tmpCodeMap) {
		Set<String> wrappedCodes = variableHelper.findVariables(formula, false);
		int tmpCodeCount = 0;
		String newFormula = formula;
		for (String wrappedCode : wrappedCodes) {
			String code = variableHelper.extractCode(wrappedCode);
			// Excluded codes keep their original text and use up no placeholder number.
			if (excludedCodes.contains(code)) {
				continue;
			}

			String newCode = registry.getRegisteredCode(entityType, code);
			// The counter starts at 0 for each formula, so placeholders are unique within one
			// call, such as $tmp_code_0 and $tmp_code_1.
			String tmpCode = new StringBuilder(TMP_CODE_PREFIX).append(tmpCodeCount++).toString();
			tmpCodeMap.put(tmpCode, newCode);
			String tmpWrappedCode = wrappedCode.toLowerCase().replace(code, tmpCode);
			newFormula = newFormula.replace(wrappedCode, tmpWrappedCode);
		}
		return newFormula;
	}

	/**
	 * True only for an empty or whitespace-only formula.
	 */
	private boolean noReplaceNeeded(String formula) {
		if (!formula.isEmpty() && !formula.trim().isEmpty()) {
			return false;
		}
		return true;
	}
}

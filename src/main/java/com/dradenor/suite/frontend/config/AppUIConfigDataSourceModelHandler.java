/*
 * Builds the tree model for the configuration view. Definitions are sorted by category key and
 * then by order. Each one that is not suite-only becomes a property DTO with a display value,
 * placed under a category DTO. A special category collects every raw application property whose
 * name did not come from such a definition. Display values are formatted by data type and
 * translated. The result is the collection of category DTOs, each holding its properties under the
 * child column name returned by getChildColumnName.
 */
package com.dradenor.suite.frontend.config;

import com.dradenor.suite.common.config.AppUIConfigDefinitionStorage;
import com.dradenor.suite.common.config.AppUIConfigFormatterUtil;
import com.dradenor.suite.common.config.AppUIConfigPropertyCategory;
import com.dradenor.suite.common.config.AppUIConfigPropertyDefinition;
import com.dradenor.suite.common.config.AppUIConfigPropertyDefinition.DataType;
import com.dradenor.suite.common.config.AppUIConfigPropertyDefinition.Visibility;
import com.dradenor.suite.common.config.ApplicationConfiguration;
import com.dradenor.suite.frontend.config.dto.AppUIConfigCategoryDTO;
import com.dradenor.suite.frontend.config.dto.AppUIConfigPropertyDTO;
import com.dradenor.suite.kernel.object.datasource.IObjectDataSourceModelHandlerHierarchical;
import com.dradenor.suite.modules.config.AppUIConfigTranslationUtil;
import com.dradenor.suite.modules.config.spring.AppUIConfigService;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class AppUIConfigDataSourceModelHandler implements IObjectDataSourceModelHandlerHierarchical {

    @Autowired
    private AppUIConfigService appUIConfigService;
    @Autowired
    private AppUIConfigDefinitionStorage appUIConfigDefinitionStorage;
    @Autowired
    private AppUIConfigTranslationUtil appUIConfigTranslationUtil;
    @Autowired
    private ApplicationConfiguration applicationConfiguration;

    @Transactional(readOnly = true)
    @Override
    public Collection<?> getDataSourceModel() {
	// The definitions are copied into a new list, so the sort only rearranges this list.
	final List<AppUIConfigPropertyDefinition> defs = new ArrayList<AppUIConfigPropertyDefinition>(appUIConfigDefinitionStorage.getAllDefinitions());

	Collections.sort(defs, new Comparator<AppUIConfigPropertyDefinition>() {
	    @Override
	    public int compare(AppUIConfigPropertyDefinition o1, AppUIConfigPropertyDefinition o2) {
		// Sorts by category translation key, then by order within a category, so each category DTO
		// receives its properties in display order; for orders 2 and 5 the result is 2 - 5 = -3,
		// and 2 comes first.
		final int value = o1.getCategory().getTranslationKey().compareTo(o2.getCategory().getTranslationKey());
		return (value == 0) ? o1.getOrder() - o2.getOrder() : value;
	    }

	});

	final Map<String, AppUIConfigCategoryDTO> categories = new HashMap<String, AppUIConfigCategoryDTO>();
	// Only names that are not suite-only are recorded, so a suite-only name that also appears in
	// the application properties is listed in the special category.
	final Set<String> allPropNames = new HashSet<String>();

	for (int i = 0; i < defs.size(); i++) {
	    final AppUIConfigPropertyDefinition def = defs.get(i);

	    if (def.getVisibility() != Visibility.SUITE_ONLY) {
		allPropNames.add(def.getName());

		String key;
		Object v = appUIConfigService.getValue(def.getName());
		// A BLOB's content is never shown: the value is an empty string when unset and a
		// translated placeholder text otherwise.
		if (def.getType() == DataType.BLOB) {
		    key = (v == null) ? "" : WicketUtility.getInstance().getTranslation("appuiconfig.blob.value.property");
		} else {
		    key = AppUIConfigFormatterUtil.format(v, def);
		    // For booleans, the formatter's result is used as a translation key, and null stays
		    // null.
		    if (def.getType() == DataType.BOOLEAN) {
			key = (key == null) ? null : WicketUtility.getInstance().getTranslation(key);
		    }
		}
		final AppUIConfigPropertyCategory defCategory = def.getCategory();
		final String categTranslation = appUIConfigTranslationUtil.translateAppUIConfigCategoryName(defCategory);

		// Categories are created the first time they are used, keyed by translation key, so each
		// category DTO is built once and shared by later definitions in it.
		AppUIConfigCategoryDTO categoryDTO = categories.get(defCategory.getTranslationKey());
		if (categoryDTO == null) {
		    categoryDTO = new AppUIConfigCategoryDTO(defCategory.getTranslationKey(), categTranslation, false);
		    categories.put(defCategory.getTranslationKey(), categoryDTO);
		}
		final String keyTranslation = appUIConfigTranslationUtil.translateAppUIConfigPropertyName(def);
		final String dscTranslation = appUIConfigTranslationUtil.translateAppUIConfigPropertyDescription(def);
		// The first argument is the position in the sorted list, so the numbers have gaps wherever
		// suite-only definitions were skipped.
		final AppUIConfigPropertyDTO propertyDTO = new AppUIConfigPropertyDTO(i, categoryDTO, keyTranslation, dscTranslation, def.getName(), key, false);
		categoryDTO.getChildren().add(propertyDTO);
	    }
	}

	final String specialCategKeyCode = "appuiconfig.special.category.name";
	final String specialCategTranslation = WicketUtility.getInstance().getTranslation(specialCategKeyCode);
	// The special category is the only one built with the true flag.
	final AppUIConfigCategoryDTO specialCategoryDTO = new AppUIConfigCategoryDTO(specialCategKeyCode, specialCategTranslation, true);
	categories.put(specialCategKeyCode, specialCategoryDTO);

	final Map<String, String> allProps = applicationConfiguration.getProperties();
	// A separate counter restarts at 0, so numbers in the special category can match numbers of
	// regular properties.
	int i = 0;
	for (String keyProp : allProps.keySet()) {
	    if (!allPropNames.contains(keyProp)) {
		// For a property with no definition, the raw key serves as both display name and name, the
		// description is empty, and the raw string value is shown untranslated.
		final AppUIConfigPropertyDTO propertyDTO = new AppUIConfigPropertyDTO(i++, specialCategoryDTO, keyProp, "", keyProp, allProps.get(keyProp), true);
		specialCategoryDTO.getChildren().add(propertyDTO);
	    }
	}

	// The order of categories follows HashMap iteration, not the sort; only the order of
	// properties within each category follows the sort.
	return categories.values();
    }

    @Override
    public String getChildColumnName() {
	// Must match the children collection that category DTOs are filled through above.
	return "children";
    }
}

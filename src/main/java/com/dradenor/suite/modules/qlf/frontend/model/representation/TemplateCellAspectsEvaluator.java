/*
 * Attaches display transformations to grid cells of template columns so that stored raw values
 * appear as translated text. A static map, filled once at class load, ties three column-identifier
 * suffixes to a transformation: one for 0/1 flags and one per enum type, mapping each constant's
 * name to its translation key. evaluate picks the transformation by suffix and adds it to the
 * cell's aspect store as a TransformativeAspect; a column matching no suffix gets nothing.
 */
package com.dradenor.suite.modules.qlf.frontend.model.representation;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.modules.qlf.domain.process.enums.SeriesEndCondition;
import com.dradenor.suite.modules.qlf.domain.process.template.enums.AdhocRenewal;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.HashMap;
import java.util.Map;

public class TemplateCellAspectsEvaluator implements ICellAspectsEvaluator {

    private static final String ACTIVE_KEY = "template.active";
    private static final String ADHOC_RENEWAL_KEY = "template.adhocRenewal";
    private static final String END_CONDITION_KEY = "template.endCondition";

    /**
     * Shared by all instances and only read after the static block has run.
     */
    private static final Map<String, ITransformation> ASPECT_MAP = new HashMap<>();
    
    static {
        ASPECT_MAP.put(ACTIVE_KEY, getBooleanTransformation());
        ASPECT_MAP.put(ADHOC_RENEWAL_KEY, getEnumITransformation(AdhocRenewal.class));
        ASPECT_MAP.put(END_CONDITION_KEY, getEnumITransformation(SeriesEndCondition.class));
    }
    
    @Override
    public void evaluate(ICellData analyzableObject, IMAspectsStore targetStore) {
        // The identifier must be non-null, since it is tested with endsWith.
        String columnIdentifier = analyzableObject.getColumn().getColumnIdentifier();
        ITransformation transformation = getTransformationForColumn(columnIdentifier);
        if (transformation != null) {
            targetStore.add(new TransformativeAspect(transformation));
        }
    }

    /**
     * Only "0" and "1" are mapped; any other value, such as "2" or null, is passed through
     * unchanged.
     */
    private static ITransformation getBooleanTransformation() {
        Map<String, String> translationKeyMap = new HashMap<>();
        translationKeyMap.put("0", "false");
        translationKeyMap.put("1", "true");
        return new TemplateTransformation(translationKeyMap);
    }
    
    /**
     * Keys are the constant names from Enum.name(), so a cell must hold the exact name; each value
     * is the key EnumTranslationUtil generates for that constant.
     */
    private static ITransformation getEnumITransformation(Class<? extends Enum> enumClass) {
        Enum[] enumValues = enumClass.getEnumConstants();
        Map<String, String> translationKeyMap = new HashMap<>();
        for (Enum enumValue : enumValues) {
            translationKeyMap.put(enumValue.name(), EnumTranslationUtil.generateTranslationKey(enumValue));
        }
        return new TemplateTransformation(translationKeyMap);
    }
    
    private ITransformation getTransformationForColumn(String columnIdentifier) {
        // Matches by suffix, so an identifier ending in template.active gets the boolean
        // transformation; no key is a suffix of another, so at most one key matches and the map's
        // iteration order does not change the result.
        for (String key : ASPECT_MAP.keySet()) {
            if (columnIdentifier.endsWith(key)) {
                return ASPECT_MAP.get(key);
            }
        }
        return null;
    }
    
    /**
     * Holds the lookup from raw cell value to translation key; the reference is kept as given, and
     * the maps built in this class are not changed after construction.
     */
    private static class TemplateTransformation implements ITransformation {

        private final Map<String, String> translationKeyMap;

        public TemplateTransformation(Map<String, String> translationKeyMap) {
            this.translationKeyMap = translationKeyMap;
        }
        
        public String transform(String initialData) {
            // Falls die übergebenen daten einem key in der Map entsprechen, wird der Wert angezeigt.
            String translationKey = this.translationKeyMap.get(initialData);
            if (translationKey != null) {
                // The translation is fetched on each call, not when the map is built.
                return WicketUtility.getInstance().getTranslation(translationKey);
            }

            // Values not in the map, including null, are returned as given.
            return initialData;
        }
    }

}

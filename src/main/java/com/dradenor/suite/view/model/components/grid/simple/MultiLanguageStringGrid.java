/*
 * Shows multilanguage strings with one row per string and one column per language, where a
 * column's field name is a language code. The constructor fills codeToLanguageMap from the given
 * languages and uses its keys as the field names. It then sets the caption mapper and builds the
 * headers, whose captions depend on that mapper. Each cell looks up the language for its column
 * code and asks the string for that translation. Set collections are wrapped in HoldingSet before
 * they reach the superclass.
 */
package com.dradenor.suite.view.model.components.grid.simple;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.common.util.stl.HoldingSet;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.view.model.components.grid.IMHeaderItem;
import com.dradenor.suite.view.model.components.grid.SimpleHeaderItem;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MultiLanguageStringGrid<MS extends IMultilanguageString> extends AbstractCollectionGrid<MS> {
    /**
     * Keys are language codes. Iteration order is the map's own, not the order of the input list.
     * Duplicate codes keep the last language, and a null code makes put throw
     * NullPointerException.
     */
    private Map<String, Language> codeToLanguageMap = new ConcurrentHashMap<String, Language>();

    public MultiLanguageStringGrid(Collection<MS> mlStrings, List<Language> actualLanguages, ICaptionMapper captionMapper) {
        super(mlStrings);
        initCodeToLanguageMap(actualLanguages, this.codeToLanguageMap);
        // The array is sized from the key set, so two languages sharing a code produce a single
        // column.
        String[] fieldNames = new String[this.codeToLanguageMap.keySet().size()];
        this.codeToLanguageMap.keySet().toArray(fieldNames);
        setFieldNameList(fieldNames);
        // Must precede setHeaderItems, since buildHeaderItems reads the caption mapper.
        setCaptionMapper(captionMapper);
        setHeaderItems(buildHeaderItems());
    }

    protected List<IMHeaderItem> buildHeaderItems() {
        List<IMHeaderItem> result = new ArrayList<IMHeaderItem>(getFieldNameList().length);
        for (String fieldName : getFieldNameList()) {
            result.add(new SimpleHeaderItem(fieldName, getCaptionMapper().getCaptionByKey(fieldName), this));
        }
        return result;
    }

    protected void initCodeToLanguageMap(List<Language> languages, Map<String, Language> targetCodeToLanguageMap) {
        for (Language language : languages) {
            targetCodeToLanguageMap.put(language.getCode(), language);
        }
    }

    @Override
    protected Object getValueByPropertyResolver(MS mlString, String currentLanguageCode) {
        // The field name is the language code, so the column's code selects which translation the
        // cell shows.
        return mlString.getTranslation(codeToLanguageMap.get(currentLanguageCode));
    }

    @Override
    public void setObjectCollection(Collection<MS> objectCollection) {
        Collection transformedCollection = objectCollection;
        // Only Set inputs are wrapped in HoldingSet; lists and other collections pass through
        // unchanged.
        if (objectCollection instanceof Set) {
            transformedCollection = new HoldingSet((Set) objectCollection);
        }
        super.setObjectCollection(transformedCollection);
    }
}

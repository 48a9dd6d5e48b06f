/*
 * Turns the grid configuration held in a search engine's cache into an export configuration of
 * ordered ids. Each supplier column becomes its supplier id and position. Each question row
 * becomes the id of its question's historizable object pointer and its position. If the cache or
 * its configuration is absent, an empty export configuration with no columns or rows set is
 * returned.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Collections2;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.export.OrderedElement;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.export.SupplierComparisonExportConfiguration;

import java.util.Collection;
import java.util.Collections;

import javax.annotation.Nullable;

import org.springframework.stereotype.Service;

@Service
public class SupplierComparisonGridToExportConfigurationPrepareService {

    public SupplierComparisonExportConfiguration prepare(SupplierComparisonSearchEngine searchEngine) {

        SupplierComparisonExportConfiguration supplierComparisonExportConfiguration = new SupplierComparisonExportConfiguration();

        if(searchEngine.cachableStorage != null && searchEngine.cachableStorage.configuration != null) {
            // Collections2.transform returns a live view, so apply runs each time the export
            // configuration iterates it. A null column collection is replaced by an empty set,
            // which gives no columns.
            supplierComparisonExportConfiguration.setColumns(Collections2.transform((Collection) Optional.fromNullable(searchEngine.cachableStorage.configuration.getSupplierColumns()).or(Collections.emptySet()), new Function<IColumnSupplierIdentifier, OrderedElement>() {
                @Override
                public OrderedElement apply(IColumnSupplierIdentifier input) {
                    return new OrderedElement(input.getSupplier().getId(), input.getPosition());
                }
            }));

            supplierComparisonExportConfiguration.setRows(Collections2.transform((Collection) Optional.fromNullable(searchEngine.cachableStorage.configuration.getQuestionRows()).or(Collections.emptySet()), new Function<IQuestionRowIdentifier, OrderedElement>() {
                @Nullable
                @Override
                public OrderedElement apply(@Nullable IQuestionRowIdentifier input) {
                    // Rows are keyed by the history pointer's id, not by the question object's own
                    // id, and a null row collection likewise becomes empty.
                    return new OrderedElement(input.getQuestion().getHistoryDescription().getHistorizableObjectPointer().getId(), input.getPosition());
                }
            }));
        }


        return supplierComparisonExportConfiguration;
    }

}

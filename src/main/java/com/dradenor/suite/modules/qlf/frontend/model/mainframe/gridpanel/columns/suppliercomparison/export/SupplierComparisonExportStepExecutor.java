/*
 * Builds the grid configuration that a supplier comparison export runs with, from XML settings
 * passed in the step context. applySettings gives the search engine a controller whose load
 * callback calls buildSupplierComparisonGridConfiguration with the captured context. That method
 * unmarshals the "settings" text into ordered columns (supplier ids) and rows (question pointer
 * ids), loads those entities and tags each with its position. Question pointers are loaded with
 * historization filters disabled and the last released slice view on, and the saved filters are
 * restored afterwards. The marshaller must be injected before a configuration is loaded, and
 * subclasses provide the search engine.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.export;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.forks.obj.Context;
import com.dradenor.suite.forks.obj.impl.BigStringValue;
import com.dradenor.suite.forks.obj.impl.MapValue;
import com.dradenor.suite.forks.oper.export.BaseSearchEngineExportStepExecutor;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.ISupplierComparisonGridConfiguration;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.ISupplierComparisonGridController;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.SupplierComparisonSearchEngine;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Filter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.xml.transform.StringSource;

public abstract class SupplierComparisonExportStepExecutor extends BaseSearchEngineExportStepExecutor<SupplierComparisonSearchEngine> {

    /**
     * Injected through setMarshaller; turns the XML text of the "settings" parameter into a
     * SupplierComparisonExportConfiguration.
     */
    private Jaxb2Marshaller marshaller;

    @Autowired
    protected HistorizableObjectUtil historizableObjectUtil;

    @Override
    protected void applySettings(Context<MapValue> context, SupplierComparisonSearchEngine searchEngine) {
        // Nothing is read here: the context is captured, and settings are parsed only when the
        // engine calls loadConfiguation, once per call.
        searchEngine.setGridController(new ISupplierComparisonGridController() {
            @Override
            public ISupplierComparisonGridConfiguration loadConfiguation() {
                return buildSupplierComparisonGridConfiguration(context);
            }

            @Override
            public void saveGridConfiguraion() {
                // will not be used...
            }
        });
    }

    @Transactional(readOnly = true)
    private ISupplierComparisonGridConfiguration buildSupplierComparisonGridConfiguration(Context<MapValue> context) {
        @SuppressWarnings("unchecked")
        final Map<String, Object> params = (Map<String, Object>) (Map) context.getInValue().getValue();

        final BigStringValue exportSettings = (BigStringValue) params.get("settings");

        // A null entry and a blank string fail the same way, so the marshaller only ever sees
        // non-blank text.
        if (exportSettings == null || StringUtil.isNullOrBlank(exportSettings.getValue())) {
            throw new InfrastructureException();
        }

        final SupplierComparisonExportConfiguration config =
                (SupplierComparisonExportConfiguration) marshaller.unmarshal(new StringSource(exportSettings.getValue()));

        // map the supplier ids to their column positions
        final Map<Long, Long> supplierPositions = new HashMap<Long, Long>();
        // Because put overwrites, a supplier id listed twice keeps the order of its last entry;
        // for example columns (7, 0), (3, 1), (7, 2) give {7=2, 3=1}.
        for (final OrderedElement supplier : config.getColumns()) {
            supplierPositions.put(supplier.getId(), supplier.getOrder());
        }

        // map the question pointer ids to their row positions
        final Map<Long, Long> questionPositions = new HashMap<Long, Long>();
        // Duplicate question pointer ids are handled like duplicate supplier ids: the last order
        // wins.
        for (final OrderedElement question : config.getRows()) {
            questionPositions.put(question.getId(), question.getOrder());
        }

        // With no columns the DAO is not called at all. Otherwise this is a lazy Guava view, and
        // apply runs only when the view is copied into the result set at the end.
        Collection<SimpleColumnSupplierIdentifier> columnSupplierIdentifiers =
                supplierPositions.isEmpty() ? Collections.<SimpleColumnSupplierIdentifier>emptySet() :
                Collections2.transform(DAOImpl.createDAO(Supplier.class).load(Lists.newArrayList(supplierPositions.keySet())),
                        new Function<Supplier, SimpleColumnSupplierIdentifier>() {
                            @Override
                            public SimpleColumnSupplierIdentifier apply(Supplier from) {
                                SimpleColumnSupplierIdentifier columnSupplierIdentifier = new SimpleColumnSupplierIdentifier(from);
                                // The position is looked up by the loaded supplier's own id; with
                                // the map {7=0, 3=1}, supplier 3 gets position 1.
                                columnSupplierIdentifier.setPosition(supplierPositions.get(from.getId()));
                                return columnSupplierIdentifier;
                            }
                        });

        Collection<SimpleQuestionRowIdentifier> questionRowIdentifiers = Collections.<SimpleQuestionRowIdentifier>emptySet();
        if (!questionPositions.isEmpty()) {
            // disableFilters returns the filters that were active, and the same list is handed
            // back to enableFilters once loading is done.
            final List<Filter> filters = historizableObjectUtil.disableFilters();
            historizableObjectUtil.enableViewLastReleasedSlice();
            // The transform view is copied into a set at once, so apply runs while the filters are
            // still off, as does the load call itself.
            questionRowIdentifiers =
                    Sets.newHashSet(Collections2.transform(DAOImpl.createDAO(QLFQuestionPointer.class).load(Lists.newArrayList(questionPositions.keySet())),
                            new Function<QLFQuestionPointer, SimpleQuestionRowIdentifier>() {
                                @Override
                                public SimpleQuestionRowIdentifier apply(QLFQuestionPointer from) {
                                    SimpleQuestionRowIdentifier questionRowIdentifier = new SimpleQuestionRowIdentifier(from);
                                    // The result is discarded; the call is made inside the window
                                    // where filters are off and the last released slice view is
                                    // on.
                                    from.getQuestion(); // touches the pointed question
                                    questionRowIdentifier.setPosition(questionPositions.get(from.getId()));
                                    return questionRowIdentifier;
                                }
                            }));
            // Runs only after Sets.newHashSet has iterated the view, so every apply call has
            // already run with filters off.
            historizableObjectUtil.enableFilters(filters);
        }

        // Copying into hash sets is what forces the lazy column transform to run.
        return new SimpleSupplierComparisonGridConfiguration(Sets.newHashSet(columnSupplierIdentifiers),
                Sets.newHashSet(questionRowIdentifiers));
    }

    /**
     * Only checks that the key exists, so a present but null or blank value passes here and fails
     * later in buildSupplierComparisonGridConfiguration.
     */
    protected void validate(MapValue params) {
        @SuppressWarnings("unchecked")
        final Map<String, Object> mapValue = (Map<String, Object>) (Map) params.getValue();
        if (!mapValue.containsKey("settings")) {
            throw new InfrastructureException();
        }
    }
    
    /**
     * Ignores the context and returns the engine from the subclass's no-argument getter.
     */
    @Override
    protected SupplierComparisonSearchEngine getSearchEngine(final Context<MapValue> context) {
        return getSearchEngine();
    }

    @Required
    public void setMarshaller(final Jaxb2Marshaller marshaller) {
        this.marshaller = marshaller;
    }

    /**
     * Subclasses supply the engine; the context-based override returns it unchanged.
     */
    public abstract SupplierComparisonSearchEngine getSearchEngine();

}

/*
 * Builds the display text of one grid cell and keeps the aspect store used to render it. getData
 * converts the cell's object to a string, picking a converter from the column's data presentation
 * and the object's runtime class, then passes that string through every transformative aspect in
 * the store. Hidden cells return the hidden label instead. The store is rebuilt from the cell's
 * own aspects at construction and on each reevaluateAspectsStore call, and only reevaluation also
 * applies the registry's representers.
 */
package com.dradenor.suite.view.model.components.grid.representation.data.view;

import com.dradenor.suite.kernel.converter.impl.ConverterLocatorImpl;
import com.dradenor.suite.kernel.converter.impl.DefaultConverter;
import com.dradenor.suite.kernel.converter.impl.NumberConverter;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.AspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.data.column.IColumnDataPresentation;
import com.dradenor.suite.view.model.components.grid.representation.data.column.NumberColumnDataPresentation;
import com.dradenor.suite.view.model.components.grid.representation.data.column.StringColumnDataPresentation;
import com.dradenor.suite.view.model.components.grid.representation.representer.registry.IRepresentersRegistry;
import com.dradenor.suite.view.wicket.utils.converters.base.SRMNumberConverter;
import com.dradenor.suite.view.wicket.utils.locator.WicketConverterRegister;

import org.apache.wicket.util.convert.IConverter;

public class VCellImpl implements VCell {

    private ICellData cellData;
    private IRepresentersRegistry representersRegistry;
    /**
     * Reevaluation replaces this store rather than clearing it, so a reference taken earlier from
     * getAspectsStore keeps pointing at the old store.
     */
    private IMAspectsStore aspectsStore;

    public VCellImpl(ICellData cellData) {
        // The cell data must be set first because createAspectsStore reads it; a null cellData
        // fails there with a NullPointerException.
        setCellData(cellData);

        // create new aspects store and apply all aspects from grid cell
        this.aspectsStore = createAspectsStore();
    }

    @Override
    public void reevaluateAspectsStore() {
        // start over with fresh new aspects store
        this.aspectsStore = createAspectsStore();

        // apply all representers (since all current aspects have been erased)
        if (getRepresentersRegistry() != null) {
            // Representers fill the freshly built store; without a registry the store holds only
            // the cell's own aspects, the same state the constructor leaves.
            getRepresentersRegistry().evaluateRepresentation(getCellData(), this.aspectsStore);
        }
    }

    @Override
    public final boolean isVisible() {
        return getCellData().getCell().isVisible();
    }

    @Override
    public String getData() {
        if (isVisible()) {
            // Convert data object to string
            String result = getConvertedDataObject();

            // transformations - each transformative aspect in the store
            for (TransformativeAspect transformativeAspect : getAspectsStore().get(TransformativeAspect.class)) {
                // Transformations chain in the store's iteration order: each one receives the
                // previous result, so with two aspects the second transforms the first one's
                // output.
                result = transformativeAspect.getValue().transform(result);
            }

            return result;
        } else {
            // Hidden cells skip both conversion and transformations.
            return HiddenLabel.getHiddenTranslation();
        }
    }

    @Override
    public void onDoubleClick() {
        getCellData().getCell().dblClick();
    }

    @Override
    public IAspectsStore getAspectsStore() {
        return aspectsStore;
    }

    public ICellData getCellData() {
        return cellData;
    }

    public IRepresentersRegistry getRepresentersRegistry() {
        return representersRegistry;
    }

    // setters
    //--------
    public VCellImpl setCellData(ICellData cellData) {
        this.cellData = cellData;
        return this;
    }

    public VCellImpl setRepresentersRegistry(IRepresentersRegistry representersRegistry) {
        this.representersRegistry = representersRegistry;
        return this;
    }

    // factories & services
    //---------------------
    protected final IMAspectsStore createAspectsStore() {
        // Each call yields a new store seeded from the grid cell's aspect store.
        return new AspectsStore(getCellData().getCell().getAspectsStore());
    }

    protected String getConvertedDataObject() {
        Object dataObject = getCellData().getCell().getObject();

        return getConvertedDataObject(dataObject);
    }

    protected String getConvertedDataObject(Object dataObject) {

        // To String
        //----------
        if (dataObject != null) {
            // get column data presentation & Wicket's converter
            IColumnDataPresentation columnDataPresentation = getCellData().getColumn().getDataPresentation();

            IConverter converter = getConverter(dataObject.getClass());
            // special cases: number column presentation & SRM common number converter
            if (columnDataPresentation instanceof NumberColumnDataPresentation && converter instanceof SRMNumberConverter) {
                NumberColumnDataPresentation numberColumnDataPresentation = (NumberColumnDataPresentation) columnDataPresentation;
                com.dradenor.suite.kernel.converter.IConverter internalConverter = new ConverterLocatorImpl().getConverter(dataObject.getClass());

                if ((Object) internalConverter instanceof NumberConverter) {
                    NumberConverter newNumberConverter;

                    try {
                        // The column's digit limits go onto a clone, so the converter instance
                        // returned by the locator is left unchanged.
                        newNumberConverter = (NumberConverter) ((NumberConverter) (Object) internalConverter).clone();
                    } catch (CloneNotSupportedException e) {
                        // A clone failure surfaces as an unchecked exception instead of falling
                        // back to another format.
                        throw new RuntimeException(e);
                    }

                    // All four limits are copied as they are, including unset nulls.
                    newNumberConverter.setMinimumIntegerDigits(numberColumnDataPresentation.getMinimumIntegerDigits());
                    newNumberConverter.setMaximumIntegerDigits(numberColumnDataPresentation.getMaximumIntegerDigits());
                    newNumberConverter.setMinimumFractionDigits(numberColumnDataPresentation.getMinimumFractionDigits());
                    newNumberConverter.setMaximumFractionDigits(numberColumnDataPresentation.getMaximumFractionDigits());

                    // This formats for the current user, whereas the generic path below uses the
                    // system locale; the cast assumes the object is a Number.
                    return newNumberConverter.convertToString((Number) dataObject, CurrentUser.get());
                }
            } // special cases: text column presentation
            else if (columnDataPresentation instanceof StringColumnDataPresentation) {
                // Text columns bypass the Wicket converter and are formatted by DefaultConverter
                // for the current user.
                return new DefaultConverter().convertToString(dataObject, CurrentUser.get());
            }

            // Fallback for every other case, formatted with the system locale rather than the
            // user's.
            return converter.convertToString(dataObject, Language.SYSTEM_LOCALE);
        }

        return null;
    }

    protected IConverter getConverter(Class convertingObjectType) {
        // Delegates to the converter locator held by WicketConverterRegister; subclasses can
        // override this to supply a different converter.
        return WicketConverterRegister.getConverterLocator().getConverter(convertingObjectType);
    }
}

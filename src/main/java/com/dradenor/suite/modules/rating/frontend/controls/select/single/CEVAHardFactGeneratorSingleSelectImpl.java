/*
 * Single-select control for EVAHardFactGenerator objects that replaces the display text of a
 * selected value. Its main constructor installs a value representer that unwraps the value and
 * turns the resulting domain object into a string through DomainObjectConversionUtil. The other
 * constructors default the wicket id to "control" and the panel bean name.
 */
package com.dradenor.suite.modules.rating.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.modules.rating.domain.generator.EVAHardFactGenerator;
import com.dradenor.suite.view.controls.select.representer.SimpleValueRepresenter;

public class CEVAHardFactGeneratorSingleSelectImpl extends CEntitySingleSelectImpl<EVAHardFactGenerator, NewEntitySingleSelectionModalPanel<EVAHardFactGenerator>> {

    public CEVAHardFactGeneratorSingleSelectImpl(String wicketId, String modalPanelBeanName) {
        super(wicketId, modalPanelBeanName);
        // Created once per control instance and captured by the anonymous representer, so every
        // representation this control produces goes through the same converter.
        DomainObjectConversionUtil conversionUtil = new DomainObjectConversionUtil();
        setValueRepresenter(new SimpleValueRepresenter<EVAHardFactGenerator>() {
            @Override
            public String getRepresentation(EVAHardFactGenerator value) {
                // Unwraps first so the text comes from the underlying domain object; the cast
                // throws ClassCastException if the unwrapped value is not an IDomainObject.
                return conversionUtil.convertDomainObjectToString((IDomainObject) DomainObjectUtil.unwrap(value));
            }
        });
    }

    public CEVAHardFactGeneratorSingleSelectImpl(String modalPanelBeanName) {
        this("control", modalPanelBeanName);
    }

    public CEVAHardFactGeneratorSingleSelectImpl() {
        this("control", "evaHardFactGeneratorSingleSelectModalPanel");
    }

    @Override
    protected Class getTypeOfSelectableObject() {
        return EVAHardFactGenerator.class;
    }

}

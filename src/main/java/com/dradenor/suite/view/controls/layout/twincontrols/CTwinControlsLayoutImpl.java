/*
 * Arranges at most two CMControl children side by side. It exposes their width split, an optional
 * translated dividing label and the label key as attributes of the wrapped component. Value
 * holders compute these attributes from the current fields, so setter calls take effect whenever
 * the attributes are next read. Each predefined mode maps to a configurer. Activating a mode runs
 * that configurer's configureLayout on this layout, and each added control goes through the
 * configureControl of the mode current at that time.
 */
package com.dradenor.suite.view.controls.layout.twincontrols;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincontrols.configurer.DefaultModeConfigurer;
import com.dradenor.suite.view.controls.layout.twincontrols.configurer.IPredefinedModeConfigurer;
import com.dradenor.suite.view.controls.layout.twincontrols.configurer.IntegerModeConfigurer;
import com.dradenor.suite.view.controls.layout.twincontrols.configurer.PoboxModeConfigurer;
import com.dradenor.suite.view.controls.layout.twincontrols.configurer.StreetModeConfigurer;
import com.dradenor.suite.view.controls.layout.twincontrols.configurer.ZipModeConfigurer;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.wicket.Component;
import org.apache.wicket.util.string.Strings;

public class CTwinControlsLayoutImpl extends CAutoControlsContainerImpl<CMControl> implements CMTwinControlsLayout {
    public static final int DEFAULT_FIRST_CONTROL_WIDTH_PERCENT = 50;

    private String dividingLabelKey;
    private int firstControlWidthPercent = DEFAULT_FIRST_CONTROL_WIDTH_PERCENT;
    private CMTwinControlsLayout.PredefinedMode predefinedMode = PredefinedMode.DEFAULT;

    /**
     * Lookup table for activatePredefinedMode and configureControl, filled once from the
     * constructor; getPredefinedModeConfigurer rejects any mode missing from it.
     */
    private Map<CMTwinControlsLayout.PredefinedMode, IPredefinedModeConfigurer> predefinedModeConfigurers = new ConcurrentHashMap<>();

    public CTwinControlsLayoutImpl(String wicketId) {
        super(wicketId, DojoType.DOUBLE_FIELD.getName());

        initPredefinedModeConfigurersMap(predefinedModeConfigurers);

        getWrappedComponent().add(new BaseAttributeModifier("layout", new IValueHolder<String>() {
            @Override
            public String getValue() {
                // Example: a first width of 30 gives 30:70; the parts always sum to 100 because
                // the setter keeps the width within 0 to 100.
                return getFirstControlWidthPercent() + ":" + (100 - getFirstControlWidthPercent());
            }
        }));

        getWrappedComponent().add(new BaseAttributeModifier<String>("dividingText", new IValueHolder<String>() {
            @Override
            public String getValue() {
                return WicketUtility.getInstance().getTranslation(getDividingLabelKey());
            }
        }) {
            @Override
            public boolean isEnabled(Component component) {
                // dividingText is written only when a non-empty label key is set, while
                // dividingTextId below has no such check and returns the raw key even when it is
                // null or empty.
                return !Strings.isEmpty(getDividingLabelKey());
            }
        });

        getWrappedComponent().add(new BaseAttributeModifier("dividingTextId", new IValueHolder<String>() {
            @Override
            public String getValue() {
                return getDividingLabelKey();
            }
        }));
    }

    public CTwinControlsLayoutImpl() {
        this("control");
    }

    /**
     * Protected so subclasses can add or replace configurers; the constructor calls it on the very
     * map the lookups use.
     */
    protected void initPredefinedModeConfigurersMap(Map<PredefinedMode, IPredefinedModeConfigurer> predefinedModeConfigurersMap) {
        predefinedModeConfigurersMap.put(PredefinedMode.DEFAULT, new DefaultModeConfigurer());
        predefinedModeConfigurersMap.put(PredefinedMode.ZIP, new ZipModeConfigurer());
        predefinedModeConfigurersMap.put(PredefinedMode.STREET, new StreetModeConfigurer());
        predefinedModeConfigurersMap.put(PredefinedMode.POBOX, new PoboxModeConfigurer());
        predefinedModeConfigurersMap.put(PredefinedMode.INTEGER, new IntegerModeConfigurer());
    }

    @Override
    public CMAutoControlsContainer<CMControl> addControl(CMControl control) {
        // Example: with two controls already present, a third add throws
        // UnsupportedOperationException before the superclass sees it; the count comes from
        // getControls.
        if (getControls().size() == 2) {
            // this layout holds at most two controls
            throw new UnsupportedOperationException("Can't perform adding of third control: " + "this layout should contain maximum two controls.");
        }
        return super.addControl(control);
    }

    @Override
    protected void configureControl(CMControl control) {
        super.configureControl(control);
        // Runs after the base configuration with the mode current at this moment; a mode without a
        // configurer fails with IllegalArgumentException.
        getPredefinedModeConfigurer(getCurrentPredefinedMode()).configureControl(control);
    }

    @Override
    public CMTwinControlsLayout setDividingLabelKey(String dividingLabelKey) {
        this.dividingLabelKey = dividingLabelKey;
        return this;
    }

    @Override
    public String getDividingLabelKey() {
        return dividingLabelKey;
    }

    @Override
    public CMTwinControlsLayout setFirstControlWidthPercent(int widthPercent) {
        // Values outside 0 to 100 are rejected and the previous width is kept.
        if (widthPercent < 0 || widthPercent > 100) {
            throw new IllegalArgumentException("");
        }
        firstControlWidthPercent = widthPercent;
        return this;
    }

    @Override
    public int getFirstControlWidthPercent() {
        return firstControlWidthPercent;
    }

    @Override
    public CMTwinControlsLayout activatePredefinedMode(CMTwinControlsLayout.PredefinedMode mode) {
        // The lookup comes first, so an unknown mode throws before predefinedMode changes;
        // configureLayout runs while getCurrentPredefinedMode still returns the previous mode.
        getPredefinedModeConfigurer(mode).configureLayout(this);
        predefinedMode = mode;
        return this;
    }

    @Override
    public CMTwinControlsLayout.PredefinedMode getCurrentPredefinedMode() {
        return predefinedMode;
    }

    @Override
    public CMTwinControlsLayout deactivateCurrentPredefinedMode() {
        activatePredefinedMode(PredefinedMode.DEFAULT);
        return this;
    }

    protected final IPredefinedModeConfigurer getPredefinedModeConfigurer(CMTwinControlsLayout.PredefinedMode mode) {
        // A mode with no configurer fails with IllegalArgumentException, while a null mode throws
        // NullPointerException from ConcurrentHashMap.containsKey.
        if (predefinedModeConfigurers.containsKey(mode)) {
            return predefinedModeConfigurers.get(mode);
        }
        throw new IllegalArgumentException("Unsupported PredefinedMode: " + mode);
    }
}

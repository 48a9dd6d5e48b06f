package com.dradenor.suite.view.controls.select.single.openable;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.controls.select.single.CSingleSelectImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.ISelectionModalPanel;

/**
 * Controller implementation of an openable select control to pick a single object.
 *
 * @param <V> the type of the object that should be picked
 * @param <FMP> the form modal panel used by this control to select a single object
 *
 */
public abstract class COpenableSingleSelectImpl<V, FMP extends ISelectionModalPanel> extends CSingleSelectImpl<V>
    implements COpenableSingleSelect<V> {


    /**
     * The form modal panel which allows the user to select an object.
     */
    private FMP formModalPanel;


    /**
     * @param wicketId the wicket id of the controller
     * @param dojoType the dojo type of the controller
     */
    protected COpenableSingleSelectImpl(String wicketId, String dojoType) {
        super(wicketId, dojoType);

        // The command resolves the panel and the form panel only when clicked, so
        // createFormModalPanel is not called while the subclass is still being constructed.
        setSelectButtonClickingCommand(new ICommand() {

            @Override
            public void execute() {
                getFormModalPanel().show(findFormPanel());
            }

        });
    }


    /**
     * @param wicketId the wicket id of the controller
     */
    protected COpenableSingleSelectImpl(String wicketId) {
        this(wicketId, CSingleSelectImpl.DOJO_TYPE.getName());
    }


    /**
     * For internal use only.
     */
    protected COpenableSingleSelectImpl() {
        this("control");
    }


    /**
     * Creates the form modal panel used to select the object.
     *
     * @return the modal panel
     */
    protected abstract FMP createFormModalPanel();


    /**
     * Creates the panel lazily on first use and then always returns the same instance; a panel set
     * through setFormModalPanel is returned instead of a new one.
     */
    protected final FMP getFormModalPanel() {
        if (formModalPanel == null) {
            setFormModalPanel(createFormModalPanel());
        }
        return formModalPanel;
    }


    protected void setFormModalPanel(FMP formModalPanel) {
        this.formModalPanel = formModalPanel;
    }


    /**
     * Looks up the enclosing form panel from this control, so the control must already be attached
     * inside a form panel when the button is clicked.
     */
    protected IMFormPanel findFormPanel() {
        return ControlUtility.findFormPanel(this);
    }

}

package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.open;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.IOpenObjectIdentity;
import com.dradenor.suite.kernel.util.StringUtil;

/**
 * This is a composite open object identity, which cosists of open object code.
 * <p/>
 */
public class CodeOpenObjectIdentity implements IOpenObjectIdentity<String> {
    /**
     * Open entity code.
     */
    private String code;
    /**
     * Open entity class.
     */
    private Class objectClass;

    /**
     * Constructor.
     *
     * @param code        open object code
     * @param objectClass open object class type
     */
    public CodeOpenObjectIdentity(final String code, final Class objectClass) {
        // A blank code is rejected as well as null, so getOpenObject never returns an empty or
        // whitespace-only string. The object class is not checked and may be null.
        if (StringUtil.isNullOrBlank(code)) {
            throw new IllegalArgumentException("Open code entity cannot be null");
        }
        this.code = code;
        this.objectClass = objectClass;
    }

    /**
     * Private constructor, to disable running constructor without parameter.
     */
    private CodeOpenObjectIdentity() {
        // Unreachable from outside, so every instance goes through the code check above.
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getOpenObject() {
        return code;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class getOpenObjectType() {
        return objectClass;
    }
}

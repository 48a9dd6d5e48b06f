/*
 * Null-object descriptor; callers reading getData must handle null.
 */
package com.dradenor.suite.view.model.common.image.descriptor;

/**
 * Descriptor of no image: it has no data.
 */
public class VoidImageDescriptor extends BaseImageDescriptor {

    @Override
    public String getData() {
        return null;
    }

}

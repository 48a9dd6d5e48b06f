/*
 * Jackson serializer for IMenuItem values that writes no JSON for them: both serialize and
 * serializeWithType return without calling the generator. Overriding serializeWithType as well
 * keeps the item silent when polymorphic type handling is active, because Jackson calls that
 * method instead of serialize in that case.
 */
package com.dradenor.suite.view.wicket.components.json.serializer;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.dradenor.suite.view.model.components.menu.IMenuItem;

import java.io.IOException;

/**
 * Serializer implementation that writes nothing for menu items.
 * 
 */
public class EmptySerializer extends StdSerializer<IMenuItem> {

    public EmptySerializer() {
        super(IMenuItem.class);
    }

    /**
     * @see StdSerializer#serialize(Object, JsonGenerator, SerializerProvider)
     */
    @Override
    public void serialize(final IMenuItem menuItem, final JsonGenerator jgen, final SerializerProvider provider) 
                                                                    throws IOException, JsonGenerationException {
        // Intentionally writes nothing
        
    }

    /**
     * @see StdSerializer#serializeWithType(Object, JsonGenerator, SerializerProvider, TypeSerializer)
     */
    @Override
    public void serializeWithType(final IMenuItem value, final JsonGenerator jgen, 
                                        final SerializerProvider provider, final TypeSerializer typeSer)
                                throws IOException, JsonProcessingException {
        // Intentionally writes nothing
        
    }

}

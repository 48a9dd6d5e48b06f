// Stand-in for a Serializer of the Melnenix message bus library (com.melnenix.msgbus), which no
// registry serves: the pull servlet clients and the sync servlet name it by class (SERIALIZER) to
// read the VSM DTOs (com.melnenix.vsm.sync.dto, com.melnenix.framework.sync.dto) sent as XStream XML.
// Only those DTOs and plain JDK value, locale and collection types may be read.
package com.melnenix.msgbus.impl;

import com.melnenix.msgbus.intf.Serializer;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.xml.datatype.XMLGregorianCalendar;

public class XStreamSerializer implements Serializer {

    @Override
    public Object deserialize(InputStream in) throws Exception {
        XStream xstream = new XStream();
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.allowTypeHierarchy(Collection.class);
        xstream.allowTypeHierarchy(Map.class);
        xstream.allowTypeHierarchy(Date.class);
        xstream.allowTypeHierarchy(XMLGregorianCalendar.class);
        xstream.allowTypes(new Class[] { String.class, BigDecimal.class, Locale.class });
        xstream.allowTypesByWildcard(new String[] { "com.melnenix.vsm.sync.dto.**", "com.melnenix.framework.sync.dto.**" });
        return xstream.fromXML(in);
    }
}

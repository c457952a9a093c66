// Stand-in for the small bean container the SDK's feature/ package was built against (com.h2 "springframework"
// port): one <bean> element of config.xml.
package com.h2.org.springframework.beans;

import java.util.ArrayList;
import java.util.List;

public class Bean {

    /** One <property name value|ref> of the bean. */
    public static final class Property {
        public final String name;
        public final String value;
        public final String ref;

        public Property(String name, String value, String ref) {
            this.name = name;
            this.value = value;
            this.ref = ref;
        }
    }

    private final String mId;
    private final String mClassName;
    private final List<Property> mProperties = new ArrayList<Property>();

    public Bean(String id, String className) {
        mId = id;
        mClassName = className;
    }

    public String getId() {
        return mId;
    }

    public String getClassName() {
        return mClassName;
    }

    public List<Property> getProperties() {
        return mProperties;
    }
}

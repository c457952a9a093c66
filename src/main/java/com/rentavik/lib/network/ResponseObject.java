package com.rentavik.lib.network;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents extension of {@link HashMap} to allow make retrieve values from
 * map at all inner levels.
 */
public final class ResponseObject extends HashMap<String, Object> {
	
	/**
	 * Serial version UID. 
	 */
	private static final long serialVersionUID = -5778096122792330226L;

	/**
	 * Set while a lookup runs, so that srcMap.get on this object falls back to plain HashMap.get
	 * instead of starting the nested search again.
	 */
	private boolean mSuperGet;
	
	/**
	 * Construct new instance of object.
	 */
	public ResponseObject() {
		super();
	}
	
	/**
	 * Construct new instance of object that contains copy of mappings.
	 * @param mapping the mapping source container.
	 */
	public ResponseObject(final Map<String, ?> mapping) {
		super(mapping);
	}
	
	/**
	 * {@inheritDoc}
	 */
    @Override
    public Object get(Object key) {
        return mSuperGet ? super.get(key) : getValueFromMap(key, this);
    }
    
    /**
     * A direct hit wins. Otherwise map-valued entries are searched in iteration order, recursively,
     * until one yields a match, and null means no match. A key stored with a null value counts as missing.
     */
    private Object getValueFromMap(Object key, Map<?, ?> srcMap) {
        mSuperGet = true;
        Object toRet = srcMap.get(key);
        if (toRet == null) {
            for (Entry<?, ?> entry : srcMap.entrySet()) {
                if (entry.getValue() instanceof Map<?, ?>) {
                    toRet = getValueFromMap(key, (Map<?, ?>) entry.getValue());
                    if (toRet != null) {
                        break;
                    }
                }
            }
        }
        mSuperGet = false;
        return toRet;
    }
}

/*
 * Builds JavaScript snippets that call into the script-side bridge object named at construction.
 * Each result is a self-invoking function wrapping one call, ready to be evaluated in the ad's
 * page. Values are inserted as text and quoted unless their text already starts with a brace.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import java.util.Iterator;
import java.util.Map;

final class JavascriptEventFactory
{
    private final String mBridgeName;

    JavascriptEventFactory(String bridgeName)
    {
        mBridgeName = bridgeName;
    }

    String createErrorEvent(String action, String message)
    {
        // The message comes first and the action second in the generated call, e.g. action
        // "expand" and message "x" with bridge b give
        // (function(){b.fireErrorEvent('x','expand');})().
        return "(function(){" + mBridgeName + ".fireErrorEvent('" + message + "','" +
            action + "');})()";
    }

    String createSimpleChangeEvent(String property, Object value)
    {
        StringBuilder event = new StringBuilder("(function(){");
        event.append(mBridgeName);
        event.append(".fireChangeEvent({").append(property).append(":");
        // A value whose text starts with a brace is written as a raw object literal; anything else
        // is quoted, so a lowercased DEFAULT state yields fireChangeEvent({state:'default'}).
        boolean addStrings = !value.toString().startsWith("{");
        if(addStrings)
        {
            event.append("'");
        }
        event.append(value);
        if(addStrings)
        {
            event.append("'");
        }
        event.append("});})()");
        return event.toString();
    }

    String createReadyEvent()
    {
        return "(function(){" + mBridgeName + ".fireReadyEvent();})()";
    }

    String createChangeEvent(Map<String, Object> props)
    {
        StringBuilder js = new StringBuilder("(function(){");
        js.append(mBridgeName);
        js.append(".fireChangeEvent({");
        //loop over the custom properties and add to the end of JS string
        //being transformed to JS object.
        Iterator<Map.Entry<String, Object>> it = props.entrySet().iterator();
        // Entries follow the map's iteration order, with a comma between entries but none after
        // the last; an empty map yields fireChangeEvent({}).
        while (it.hasNext())
        {
            Map.Entry<String, Object> pair = it.next();
            String value = pair.getValue().toString();

            js.append(pair.getKey()).append(": ");
            // Value in the form of "{...}" means an object, so do not add strings
            boolean addStrings = !value.startsWith("{");
            if (addStrings)
            {
                js.append("'");
            }
            js.append(value);

            if (addStrings)
            {
                js.append("'");
            }

            if (it.hasNext())
            {
                js.append(",");
            }
        }
        js.append("});})()");

        return js.toString();
    }
}

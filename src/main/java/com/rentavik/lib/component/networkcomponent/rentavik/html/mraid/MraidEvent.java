/*
 * Base for bridge events: subclasses implement fireEvent, may use checkArgs to require arguments
 * and may override cleanUp.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

abstract class MraidEvent
{

    protected static boolean checkArgs(Object[] args)
    {
        return args != null && args.length > 0;
    }

    abstract void fireEvent(MraidView view, Object[] args);

    protected void cleanUp()
    {
        //default implementation is no-op
    }
}

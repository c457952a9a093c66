package com.rentavik.lib.component.networkcomponent.rentavik.html;

/**
 * Wraps creative content before it is loaded into a web view.
 */
public interface IWrappedContentProvider {

    String prepareWrappedContent(String content);

    void destroy();
}

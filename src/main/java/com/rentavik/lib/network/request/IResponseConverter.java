package com.rentavik.lib.network.request;

/**
 * Converts a raw server response to an object of the target type.
 *
 */
interface IResponseConverter<T> {

    /**
     * Converts the server response to an object.
     *
     * @param response server response to parse
     * @return converted response object
     */
    T convertResponse(String response);

}

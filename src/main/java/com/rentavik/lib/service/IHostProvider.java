/*
 * Supplies two tiers of host lists, level one and level two.
 */
package com.rentavik.lib.service;

import java.util.List;

public interface IHostProvider {

    List<String> getLevelOneHosts();
    List<String> getLevelTwoHosts();

}

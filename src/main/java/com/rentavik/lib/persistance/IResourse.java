package com.rentavik.lib.persistance;

/** ExternalResurse is used for a provision access to the any external initialized resources.
 */
public interface IResourse<T> {

  /** Used for getting resources.
   * 	@param key - key of resource.
   *  @return obtained resource.
   */
  public T getResource(String key);

}

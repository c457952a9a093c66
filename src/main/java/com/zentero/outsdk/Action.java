package com.zentero.outsdk;

/**功能模块业务流程入口**/
public interface Action {

    /**
     * 功能模块/业务流程的入口，一切业务流程在该方法中开始
     *
     */
    void execute();
}

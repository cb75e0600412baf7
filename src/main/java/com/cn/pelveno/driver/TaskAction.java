/*
 * Declares one action with no arguments and no result, run through execute.
 */
package com.cn.pelveno.driver;

interface TaskAction {
    void execute();
}

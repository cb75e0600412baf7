/*
 * Declares an empty final class with no fields or methods.
 */
package com.cn.pelveno.driver;

public final class ResourceStub
{
}

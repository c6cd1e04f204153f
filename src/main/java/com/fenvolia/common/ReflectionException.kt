/*
 * Unchecked exception that Util.queryInto throws in place of reflection failures.
 */
package com.fenvolia.common

class ReflectionException(message: String) : RuntimeException(message)

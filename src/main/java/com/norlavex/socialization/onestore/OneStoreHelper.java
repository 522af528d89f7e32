/*
 * Declares an empty class with no fields or methods.
 */
package com.norlavex.socialization.onestore;

public class OneStoreHelper {

}

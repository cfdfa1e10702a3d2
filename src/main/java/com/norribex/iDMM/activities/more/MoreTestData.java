/*
 * Declares an empty public class with no fields or methods.
 */
package com.norribex.iDMM.activities.more;

public class MoreTestData {

}

/*
 * Declares an empty class with no fields or methods.
 */
package com.norribex.iDMM.manager;

public class EngineerManager {
}

/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.velrotro.bluetooth.model;

public class ControlMessage {

}

/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalvirio.app;

public class DataBindingTriggerClass {}

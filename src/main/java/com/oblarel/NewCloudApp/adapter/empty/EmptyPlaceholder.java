/*
 * Declares an empty public class with no fields or methods.
 */
package com.oblarel.NewCloudApp.adapter.empty;

public class EmptyPlaceholder{}

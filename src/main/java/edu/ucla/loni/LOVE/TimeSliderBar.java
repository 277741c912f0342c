/*
 * Declares an empty public class with no fields or methods.
 */
package edu.ucla.loni.LOVE;

public class TimeSliderBar
{
}

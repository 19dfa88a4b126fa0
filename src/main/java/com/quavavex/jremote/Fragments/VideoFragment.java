/*
 * Declares an empty VideoFragment class with no fields or methods.
 */
package com.quavavex.jremote.Fragments;

public class VideoFragment {
}

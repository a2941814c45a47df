package com.google.android.play.core.review;

/** Stand-in for Play review's handle of one review flow. */
public class ReviewInfo {
}

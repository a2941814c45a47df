package com.adjust.sdk;

/** Stand-in for Adjust's log levels (ad attribution service). */
public enum LogLevel {
    DEBUG, WARN, ERROR
}

/* Stand-in for Fast-Android-Networking's request priority (kept for the builder's signature). */
package com.androidnetworking.common;

public enum Priority { LOW, MEDIUM, HIGH, IMMEDIATE }

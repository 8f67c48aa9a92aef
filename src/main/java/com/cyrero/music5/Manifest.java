package com.cyrero.music5;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.cyrero.music5.permission.C2D_MESSAGE";
    }
}

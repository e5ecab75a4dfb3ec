/*
 * Holds the package's C2D_MESSAGE permission name as a string constant that code can reference.
 */
package com.briravik.status.posts;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.briravik.status.posts.permission.C2D_MESSAGE";
    }
}

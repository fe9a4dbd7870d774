/*
 * Stand-in for the media selector library com.devil.library.media, which no registry here serves.
 * Only the members that the app calls; written for this project, not the real library.
 */
package com.devil.library.media.enumtype;

public enum DVMediaType {
    PHOTO, VIDEO
}

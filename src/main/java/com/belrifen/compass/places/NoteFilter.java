/*
 * Holds the tag list that NoteFilterTask builds and that the notes filter dialog shows.
 */
package com.belrifen.compass.places;

import java.util.List;

/** The tags that the notes can be filtered by, sorted ignoring case. */
final class NoteFilter {
    final List tags;

    NoteFilter(List tags) {
        this.tags = tags;
    }
}

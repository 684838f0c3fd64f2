/*
 * Lets the activity toggle and read a tab's edit mode.
 */
package com.tordelix.app.views.collection;

public interface EditingFragment {
    void toggleEditMode();

    boolean isEditMode();
}

/*
 * Keeps one task row's title and action button views for reuse when the row is recycled.
 */
package com.tordelix.app.views.home;

import android.widget.Button;
import android.widget.TextView;

class TaskCenterFragment$TaskAdapter$ViewHolder {
    Button actionButton;
    TextView title;
}

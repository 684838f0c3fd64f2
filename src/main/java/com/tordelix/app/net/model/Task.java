/*
 * Lombok data holder for one task entry, with four public constants holding fixed values one to
 * four for comparing with id.
 */
package com.tordelix.app.net.model;

import lombok.Data;

@Data
public class Task {
    public static final int TASK_SIGIN_ID = 1;
    public static final int TASK_INVITE_ID = 2;
    public static final int TASK_FOLLOW_US_ID = 3;
    public static final int TASK_FILL_USER_INFO = 4;
    private int id;
    private String icon;
    private String title;
    private String award;
    private String link;
    private boolean done;
}

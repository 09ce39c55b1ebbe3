/*
 * Four possible outcomes of a follow-up, running from archiving through email and written
 * reminders to opening an investigation.
 */
package one.widebox.dsejims2.enums;

/**
 * 跟进结果
 */

public enum FollowResults {

    ARCHIVE,
    EMAIL_REMINDER,
    WRITTEN_REMINDER,
    START_INVESTIGATION;
}

/*
 * Four follow-up outcomes, from archiving, through two reminder kinds, to opening an
 * investigation.
 */
package one.widebox.dsejims.enums;

public enum FollowResults {
   ARCHIVE,EMAIL_REMINDER, WRITTEN_REMINDER, START_INVESTIGATION;
}

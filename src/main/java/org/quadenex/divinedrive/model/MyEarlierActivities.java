/*
 * Inherits every member of UserActivity and declares none of its own.
 */
package org.quadenex.divinedrive.model;

public class MyEarlierActivities extends UserActivity {
}

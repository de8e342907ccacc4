/*
 * Inherits every member of UserLogout and declares none of its own.
 */
package org.quadenex.divinedrive.model;

public class CheckAccessToken extends UserLogout {
}

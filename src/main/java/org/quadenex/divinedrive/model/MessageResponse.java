/*
 * Declares no members, so an instance carries no data beyond Object's.
 */
package org.quadenex.divinedrive.model;

public class MessageResponse {
}

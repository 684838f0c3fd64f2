package com.tordelix.app.event;

/**
 * Has no fields, so only its type carries meaning to receivers.
 */
public class WantHaveEvent {
}

package com.tordelix.app.net.model;

/**
 * Result of a request whose reply carries no payload; EmptyResultParse hands one of these to
 * onSuccess.
 */
public class EmptyResult {
}

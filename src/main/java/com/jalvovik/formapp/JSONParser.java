package com.jalvovik.formapp;

/**
 * Held by the upload tasks beside their JSON fields. The form server answers by status code
 * alone (ServerUtilities.post), so no task has a reply body to parse.
 */
public class JSONParser {
}

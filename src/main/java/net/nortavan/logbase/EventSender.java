/*
 * Uploads to baseUrl with the application credentials, returning whether it succeeded.
 */
package net.nortavan.logbase;

interface EventSender {
    boolean send(String baseUrl, String applicationId, String secretKey);
}

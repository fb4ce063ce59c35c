// Stand-in for the Facebook SDK (a sign-in service that is not rebuilt): only what FacebookAccount calls.
package com.facebook;

/**
 * Only GET exists here. The Facebook SDK also has POST and DELETE.
 */
public enum HttpMethod { GET }

// Stand-in for the Facebook SDK's FacebookException: a bare type.
package com.facebook;

public class FacebookException extends RuntimeException {
}

// Stand-in for the Facebook SDK's FacebookRequestError: a bare type.
package com.facebook;

public class FacebookRequestError {
}

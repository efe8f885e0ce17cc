// Stand-in for Audience Network's Ad: what every ad view is.
package com.facebook.ads;

public interface Ad {
}
